package com.cyberix;

/**
 * Umriss (Teil) eines Gebiets.
 */
abstract class GebietsUmriss implements Cloneable {

	abstract FPoint getFCenter();
}
