/*
 * Axis-aligned float rectangle used as a bounding box. checkPoint and checkRectangle grow it, and
 * pan, zoomOut and notOutside shift, scale and clamp it. pan and zoomOut change this rectangle and
 * return a new copy.
 */
package com.cyberix;

public class FRectangle implements Cloneable
{
	float xmin, ymin, xmax, ymax;

	/**
	 * Starts empty: mins at Float.MAX_VALUE and maxes at −1e9, so the first checkPoint sets the
	 * bounds.
	 */
	FRectangle ()
	{
		this.reset ();
	}

	FRectangle (float x, float y)
	{
		this (x, y, x, y);
	}

	private FRectangle (FPoint p)
	{
		this (p.x, p.y, p.x, p.y);
	}

	/**
	 * Starts at pMin and grows to include pMax, so the two points may come in either order.
	 */
	FRectangle (FPoint pMin, FPoint pMax)
	{
		this (pMin);
		checkPoint (pMax);
	}

	FRectangle (double xminI, double yminI, double xmaxI, double ymaxI)
	{
		this ((float) xminI, (float) yminI, (float) xmaxI, (float) ymaxI);
	}

	FRectangle (float xminI, float yminI, float xmaxI, float ymaxI)
	{
		this.xmin = xminI;
		this.ymin = yminI;
		this.xmax = xmaxI;
		this.ymax = ymaxI;
	}

	/**
	 * Copies the four floats. It returns null only if cloning fails.
	 */
	public Object clone ()
	{
		FRectangle frect;
		try
        {
			frect = (FRectangle) super.clone ();
		}
		catch (CloneNotSupportedException e)
        {
			frect = null;
		}
		return frect;
	}

	void checkPoint (float x, float y)
	{
		if (x < xmin)	xmin = x;
		if (y < ymin)	ymin = y;
		if (x > xmax)	xmax = x;
		if (y > ymax)	ymax = y;
	}

	void checkPoint (FPoint p)
	{
		this.checkPoint (p.x, p.y);
	}

	void reset ()
	{
		this.xmin = Float.MAX_VALUE;
		this.ymin = Float.MAX_VALUE;
		this.xmax = -1e9f;
		this.ymax = -1e9f;
	}

	/**
	 * Grows this rectangle to the union with rect, then swaps any reversed bounds.
	 */
	void checkRectangle (FRectangle rect)
	{
		if (rect.xmin < this.xmin)	this.xmin = rect.xmin;
		if (rect.ymin < this.ymin)	this.ymin = rect.ymin;
		if (rect.xmax > this.xmax)	this.xmax = rect.xmax;
		if (rect.ymax > this.ymax)	this.ymax = rect.ymax;
		checkMinMax ();
	}

	/**
	 * Shifts by pOld − pNew, opposite to the drag. For example, a drag from (5, 5) to (7, 5) moves
	 * the box by −2 in x.
	 */
	FRectangle pan (FPoint pOld, FPoint pNew)
	{
		float dx = pOld.x - pNew.x;
		float dy = pOld.y - pNew.y;
		this.xmin += dx;
		this.xmax += dx;
		this.ymin += dy;
		this.ymax += dy;
		return new FRectangle (this.xmin , this.ymin, this.xmax, this.ymax);
	}

	/**
	 * Centers the box on p with its size multiplied by f. For example, f = 2 doubles both width
	 * and height.
	 */
	FRectangle zoomOut (double f, FPoint p)
	{
		float ff = (float)f;
		float dx = ff * (this.xmax - this.xmin) / 2.f;
		float dy = ff * (this.ymax - this.ymin) / 2.f;
		this.xmin = p.x - dx;
		this.xmax = p.x + dx;
		this.ymin = p.y - dy;
		this.ymax = p.y + dy;
		return new FRectangle (this.xmin , this.ymin, this.xmax, this.ymax);
	}

	public String toString ()
	{
		return "FRectangle[xmin="+this.xmin+",ymin="+
			this.ymin+",xmax="+this.xmax+",ymax="+this.ymax+"]";
	}
	
	/**
	 * Slides the box inside rectMin while keeping its size, then clips any side that still sticks
	 * out, which happens when it is larger than rectMin.
	 */
	void notOutside (FRectangle rectMin)
	{
		this.checkMinMax ();
		float dx = this.xmax - this.xmin;
		float dy = this.ymax - this.ymin;
		if (this.xmin < rectMin.xmin)	{
			this.xmin = rectMin.xmin;
			this.xmax = this.xmin + dx;
		}
		if (xmax > rectMin.xmax)	{
			xmax = rectMin.xmax;
			xmin = xmax-dx;
		}
		if (ymin < rectMin.ymin)	{
			ymin = rectMin.ymin + 0;
			ymax = ymin + dy;
		}
		if (ymax > rectMin.ymax-0)	{
			ymax = rectMin.ymax - 0;
			ymin = ymax - dy;
		}
		if (this.xmin < rectMin.xmin) this.xmin = rectMin.xmin;
		if (this.xmin < rectMin.xmin) this.xmin = rectMin.xmin;
		if (this.ymin < rectMin.ymin) this.ymin = rectMin.ymin;
		if (this.xmax > rectMin.xmax) this.xmax = rectMin.xmax;
		if (this.ymax > rectMin.ymax) this.ymax = rectMin.ymax;
	}

	/**
	 * Swaps a min and max that are in the wrong order.
	 */
	private void checkMinMax ()
	{
		float temp;
		if (this.xmin > this.xmax)
        {
			temp = this.xmin;
			this.xmin = this.xmax;
			this.xmax = temp;
		}
		if (this.ymin > this.ymax)
        {
			temp = this.ymin;
			this.ymin = this.ymax;
			this.ymax = temp;
		}
	}

}
