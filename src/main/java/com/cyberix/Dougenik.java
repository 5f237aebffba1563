/*
 * Reshapes the areas so that their areas move toward desired sizes taken from the data values.
 * init stores |value × weight factor| as the desired size of each area. Each relax measures each
 * area's current area and center. initCarto then scales the desired sizes to the current total,
 * sets a per-area radius and force, and returns the root-mean-square area error. Every vertex of
 * every part, and of toDraw when there are several parts, is then moved by the summed forces of
 * all centers. The bounding box grows to the new parts, and the first error is the baseline for
 * the logged percentage.
 */
package com.cyberix;

public final class Dougenik extends Cartogram
{
	/**
	 * Absolute current area of each area, refilled on each relax.
	 */
	private double areff[];
	/**
	 * Absolute value times weight factor. Negative values are counted in a warning but used as
	 * positive sizes.
	 */
	private double startGewichte[];
	/**
	 * Error of the first iteration, the 100% mark in the log.
	 */
	private double rmse_start;
	public DougenikTransformer dougenikTransformer;

	/**
	 * Holds per-area force parameters. setDesired must come first, then initCarto on each round
	 * before any cartoTransform.
	 */
	public static class DougenikTransformer
	{
		private double area_now[];
		private double area_desired[];
		private double radius2[] = new double[Globals.nobs];
		private double radius[]  = new double[Globals.nobs];
		private double radius_4[]  = new double[Globals.nobs];
		private double mass[] = new double[Globals.nobs];
		private double insideForceFactor[]  = new double[Globals.nobs];
		private double forceReductionFactor;
		private FPoint centroid[];

		DougenikTransformer()
		{
			area_now = new double[Globals.nobs];
			area_desired = new double[Globals.nobs];
			centroid = new FPoint[Globals.nobs];
		}

		/**
		 * Copies the desired sizes. initCarto later rescales this copy in place on each call.
		 */
		void setDesired(double areaDesired[])
		{
			System.arraycopy(areaDesired, 0, this.area_desired, 0, areaDesired.length);
		}

		/**
		 * Returns sqrt(Σ(desired − current)² / nobs). Areas with a NaN desired size are left out
		 * of the sums but not of the divisor.
		 */
		double initCarto (double[] areas, FPoint[] centroids)
		{
			System.arraycopy(areas, 0, this.area_now, 0, areas.length);

			double total_area = 0.d;
			double total_desired = 0.d;
			for (int i=0; i<Globals.nobs; i++)
			{
				this.centroid[i] = centroids[i];
				if (!Double.isNaN(this.area_desired[i]))
				{
					total_area += this.area_now[i];
					total_desired += this.area_desired[i];
				}
			}
			//normalize
			double norm_factor = total_area / total_desired;
			double err = 0, sizeError = 0;
			for (int i=0; i<Globals.nobs; i++)
			{
				if (!Double.isNaN(area_desired[i]))
				{
					this.area_desired[i] = norm_factor * this.area_desired[i];
					double e = this.area_desired[i] - this.area_now[i];
					err += e*e;
					// r is the radius of a circle with the current area and q the radius for the
					// desired one. mass is (r − q)·r, which is positive when the area is too
					// large. That pulls points toward the center, since cartoTransform subtracts
					// fij times the offset.
					this.radius2[i] = area_now[i]/Math.PI;
					this.radius[i] = Math.sqrt (this.radius2[i]);
					this.radius_4[i] = 4.d*this.radius[i];
					double q = Math.sqrt (this.area_desired[i] / Math.PI);
					this.mass[i] = (this.radius[i]-q)*this.radius[i];
					// insideForceFactor makes the inside force meet the outside one at distance r:
					// both equal (r-q)/r there.
					this.insideForceFactor[i] = (this.radius[i]-q)/ (this.radius2[i]*this.radius[i]);
					// Ratio of the larger to the smaller area, so it is at least 1.
					sizeError += Math.max (this.area_now[i], this.area_desired[i])/
						Math.min (this.area_now[i], this.area_desired[i]);
				}
			}
			double rmse = Math.sqrt (err / Globals.nobs);
			sizeError = sizeError / Globals.nobs;
			//set reduction factor
			this.forceReductionFactor = Math.max (0.1, 1.0/
				((1.0+sizeError)*(1.0+sizeError)));
			return rmse;
		}

		FPoint cartoTransform (FPoint point)
		{
			return cartoTransform (point.x, point.y);
		}

		/**
		 * Each call loops over all nobs centers. A null center is skipped.
		 */
		private FPoint cartoTransform (double xj, double yj)
		{
			double deltax = 0, deltay = 0;
			for (int k=0; k<Globals.nobs; k++)
			{
				if (this.centroid!=null && this.centroid[k]!=null)
				{
					double dx = xj-this.centroid[k].x;
					double dy = yj-this.centroid[k].y;
					double distance2 = dx*dx+dy*dy;
					double fij;
					// Outside radius r, the push is mass/d, so it falls off with distance.
					if (distance2>this.radius2[k])
					{
						fij = this.mass[k]/distance2;
					}
					else
					{
						double dist1 = Math.sqrt (distance2);
						fij=this.insideForceFactor[k]*dist1*(this.radius_4[k]-3*dist1);
					}
					deltax -= fij*dx;
					deltay -= fij*dy;
				}
			}
			// The summed shift is scaled by forceReductionFactor and cast to float.
			return new FPoint ((float) (xj+ deltax*this.forceReductionFactor), (float)
				(yj+deltay*this.forceReductionFactor));
		}
	}

	void init (Geometry geom, Dataset dataset)
	{
		super.init (geom, dataset, "Area");
		this.dougenikTransformer = new DougenikTransformer ();
		this.startGewichte = new double[Globals.nobs];
		this.areff = new double [Globals.nobs];
		// Counts negative values for the warning.
		int ierr = 0;
		for (int i=0; i<Globals.nobs; i++)
		{
			this.startGewichte[i] = Math.abs (this.absValue.wert[i]*
				 Globals.geometries.weightFactors[i]);
			if (absValue.wert[i]<0.d)	ierr++;
		}
		if (ierr>0)	Log.warning (599, (new StringBuffer()).append (ierr).
			append (" negative weights.").toString());
		this.dougenikTransformer.setDesired (this.startGewichte);
	}

	Geometry relax ()
	{
		synchronized (this)
        {
			iteration++;
			// Only areas with a value get a center. The rest stay null, so cartoTransform ignores
			// them.
			FPoint[] centroid = new FPoint[Globals.nobs];
			for (int i=0; i<Globals.nobs; i++)
			{
				//if not NaN
				if (!Double.isNaN (this.startGewichte[i]))
				{
					// The absolute value makes the ring direction of the polygon not matter.
					this.areff[i] = Math.abs (geometrie.gebiet[i].getArea());
					centroid[i] = geometrie.gebiet[i].getFCenter ();
				}
			}

			// Runs before any vertex moves, so all vertices in this round use the same force
			// parameters.
			double rmse = this.dougenikTransformer.initCarto (this.areff, centroid);

			for (int i=0; i<Globals.nobs; i++)
			{
				for (int l=0; l<geometrie.gebiet[i].parts.size(); l++)
				{
					PolygonUmriss pg = (PolygonUmriss) geometrie.gebiet[i].parts.elementAt (l);
					for (int j=0; j<pg.getN(); j++)
					{
						pg.setFPoint (j, this.dougenikTransformer.cartoTransform(pg.getP (j)));
					}
					pg.resetArea ();
					geometrie.box[0].checkRectangle (pg.fBox);
					geometrie.gebiet[i].parts.setElementAt (pg, l);
				}
				// With more than one part, the toDraw outline is moved separately by the same
				// transform.
				if (geometrie.gebiet[i].parts.size()>1)
				{
					PolygonUmriss pg = geometrie.gebiet[i].toDraw;
					for (int j=0; j<pg.getN(); j++)
					{
						pg.setFPoint (j, this.dougenikTransformer.cartoTransform (pg.getP (j)));
					}
					pg.resetArea ();
					geometrie.gebiet[i].toDraw = pg;
				}
			}
			// Sets the baseline on the first iteration, so the log shows the error as a percentage
			// of the first.
			if (iteration == 1)	rmse_start = rmse;
			String msg ="#"+iteration+": rmse = "+My.format (1*rmse, 1)+
				" ("+My.format (100*rmse/rmse_start, 1)+"%)";
			Log.showMsg (msg);
			Log.info (msg);
			return (this.geometrie);
		}
	}
}
