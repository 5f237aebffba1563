/*
 * Mutable float point with a squared distance and a text form.
 */
package com.cyberix;

public class FPoint
{
	float x, y;

	FPoint (float x, float y)
	{
		this.x = x;
		this.y = y;
	}

	private FPoint ()
	{
		this.x = 0;
		this.y = 0;
	}

	/**
	 * Squared distance, with no square root.
	 */
	public double distance2 (FPoint p)
	{
		double dx = p.x - x;
		double dy = p.y - y;
		return dx*dx + dy*dy;
	}

	public String toString ()
	{
		return "FPoint[x="+this.x+",y="+this.y+"]";
	}
}
