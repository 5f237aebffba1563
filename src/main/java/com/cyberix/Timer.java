package com.cyberix;

/**
 * Stop watch for loading times, in milliseconds.
 */
class Timer {
	private static long startzeit;

	static void start() {
		startzeit = System.currentTimeMillis();
	}

	static long stop() {
		return System.currentTimeMillis() - startzeit;
	}
}
