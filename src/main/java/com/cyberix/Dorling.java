/*
 * Lays the areas out as circles (a center plus a radius each) and moves them a little on every
 * relax call, so that overlapping circles push apart and circles of topological neighbours that
 * lie apart pull together. init stores the start centers and the largest radius, and reset0 can
 * put those centers back. relax rebuilds a two-axis tree of the current centers, looks up the
 * circles near each one, and sets a damped step from the capped push and pull. It then moves every
 * area that is not fixed and grows the bounding box. init must run before relax. The many fields
 * act as working state that relax, addPoint and getPoint share through one call chain.
 */
package com.cyberix;

public class Dorling extends Cartogram
{
	public Topo topo;
	/**
	 * RATIO and RESTRATIO weight the pull and the push when a circle is pushed. FRICTION scales
	 * each step, so a step is 0.25 times the summed force.
	 */
	private static final double RATIO = 0.4;
	private static final double RESTRATIO = 0.6;
	private static final double FRICTION = 0.25;

	/**
	 * Set on the first relax so that the first logged displacement reads 100, and later ones read
	 * as a share of it.
	 */
	private double displacementFactor;

	/**
	 * Index of the area being inserted or processed. addPoint and getPoint read it, so it must be
	 * set before each call to them.
	 */
	private int body = 0;
	private int nb = 0;
	private int other = 0;
	/**
	 * Count of hits that getPoint has written into list, starting from index 1.
	 */
	private int number = 0;
	/**
	 * Last tree slot in use. addPoint takes the next slot for each new child.
	 */
	private int endPointer = 0;

	/**
	 * Largest radius. It widens the neighbour search and is the starting cap for a step.
	 */
	private double widest = 0;
	private double closest = 0;
	private double xrepel = 0;
	private double yrepel = 0;
	private double xattract = 0;
	private double yattract = 0;
	/**
	 * Used in two ways: as the half-width of the search window while getPoint runs, and as a
	 * distance between centers otherwise.
	 */
	private double dist = 0;
	private double attractionFactor = 0;
	private double xd = 0;
	private double yd = 0;
	private double overlap = 0;
	private double totalRadius = 0;
	private double totalDist = 0;
	private double repdst = 0;
	private double xtotal = 0;
	private double ytotal = 0;
	private double atrdst = 0;

	/**
	 * Tree slots are used from index 1 up. A left or right of 0 means no child, and an id of 0
	 * marks an unfilled node, so a node holds its area index plus 1.
	 */
	private Leaf tree[];

	/**
	 * Holds getPoint results as tree ids, which are area indexes plus 1, from slot 1 up to number.
	 */
	private int list[];
	/**
	 * Step of each area for the current relax. It is zeroed at the start of every relax.
	 */
	private double xVector[];
	private double yVector[];
	private double xCenter[];
	private double yCenter[];
	/**
	 * Centers as they were at init, which reset0 puts back.
	 */
	private double xCenter0[];
	private double yCenter0[];

	/**
	 * Node of the tree that alternates between the x and y axes. left holds coordinates greater
	 * than or equal to the node's, and right holds smaller ones.
	 */
	private static class Leaf
	{
		public int id;
		public double xpos;
		public double ypos;
		public int left;
		public int right;
		Leaf () {}
	}

	
	/**
	 * attractionFactor starts at 1 unless the three-argument init sets it.
	 */
	Dorling (Topo topoIn)
	{
		topo = topoIn;
		attractionFactor = 1;
	}

	/**
	 * Sets the pull scale before the shared set-up runs.
	 */
	void init (Geometry geom, Dataset dataset, double attractionFactorIn)
	{
		this.attractionFactor = attractionFactorIn;
		this.init (geom, dataset);
	}

	void init (Geometry geom, Dataset dataset)
	{
		super.init (geom, dataset, "Circle");
		this.topo.liesTopo ();
		// Slot 0 is not used. Each area fills exactly one node, so nobs + 1 slots are enough.
		tree = new Leaf[Globals.nobs+1];
		list = new int[Globals.nobs+1];
		xVector = new double[Globals.nobs];
		yVector = new double[Globals.nobs];
		xCenter = new double[Globals.nobs];
		yCenter = new double[Globals.nobs];
		xCenter0 = new double[Globals.nobs];
		yCenter0 = new double[Globals.nobs];
		for (int i=0; i<Globals.nobs; i++)
		{
			// Leaf objects are made once here. relax reuses them by clearing id.
			tree[i+1] = new Leaf ();
			xCenter[i] = geometrie.gebiet[i].getFCenter().x;
			yCenter[i] = geometrie.gebiet[i].getFCenter().y;
			xCenter0[i] = xCenter[i];
			yCenter0[i] = yCenter[i];
		}

		double t_r;
		this.totalDist = 0;
		this.totalRadius = 0;
		double xmin=1.e10, ymin=xmin, xmax=-xmin, ymax=-ymin;
		double zsum = 0.d;
		for (int i=0; i<Globals.nobs; i++)
		{
			if (!Double.isNaN (super.absValue.wert[i]))
			{
				zsum += super.absValue.wert[i];
			}
			else
			{
				this.geometrie.gebiet[i].setRadius (0.d);
			}
			if (this.xCenter[i]<xmin)	xmin = this.xCenter[i];
			if (this.yCenter[i]<ymin)	ymin = this.yCenter[i];
			if (this.xCenter[i]>xmax)	xmax = this.xCenter[i];
			if (this.xCenter[i]>ymax)	ymax = this.yCenter[i];

			for (int j=0; j<topo.gebiet[i].neighbours; j++)
			{
				other = topo.gebiet[i].neighbour[j];
				// other < i counts each neighbour pair once.
				if (other<i)
				{
					xd = xCenter[i]-xCenter[other];
					yd = yCenter[i]-yCenter[other];
					totalDist += distance(xd, yd);
					// Sum of the radii of circles whose areas equal the two values, r = sqrt(v/π).
					// For example, v = π gives 1. Pairs with a NaN value are skipped below.
					t_r = Math.sqrt (absValue.wert[i]/Math.PI) + Math.sqrt
						(absValue.wert[other]/Math.PI);
					if (!Double.isNaN (t_r))
					{
						totalRadius += t_r;
					}
				}
			}
		}

		double flae = 0;
		for (int i=0; i<Globals.nobs; i++)
		{
			flae += this.geometrie.gebiet[i].getArea ();
		}

		// widest is taken only over areas with a value. NaN areas get radius 0 again.
		this.widest = 0;
		for (int i=0; i<Globals.nobs; i++)
		{
			if (!Double.isNaN (super.absValue.wert[i]))
			{
				double r = this.geometrie.gebiet[i].getRadius ();
				if (r > widest)	widest = r;
			}
			else
			{
				this.geometrie.gebiet[i].setRadius (0.d);
			}
		}
		this.geometrie.resetLabels ();
	}

	/**
	 * Moves every center back to its init position, cast to float.
	 */
	void reset0 ()
	{
		for (int i=0; i<Globals.nobs; i++)
		{
			this.geometrie.gebiet[i].setfCenter (new FPoint ((float) (this.xCenter0[i]), (float)
				(this.yCenter0[i])));
		}
		this.geometrie.resetLabels();
	}

	/**
	 * Runs one step of the layout and returns the same geometry, now moved. It is synchronized so
	 * that two steps never share the working fields.
	 */
	synchronized Geometry relax ()
	{
		iteration++;
		this.widest = 0;
		for (this.body=0; this.body<Globals.nobs; this.body++)
		{
			// id 0 marks a slot as empty, so the tree can be rebuilt from the new centers.
			this.tree[this.body+1].id = 0;
			if (this.geometrie.gebiet[this.body].getRadius () > this.widest)	{
				this.widest = this.geometrie.gebiet[this.body].getRadius ();
			}
			this.xVector[this.body] = 0;
			this.yVector[this.body] = 0;
		}
		for (int i=0; i<Globals.nobs; i++)
		{
			this.xCenter[i] = this.geometrie.gebiet[i].getFCenter().x;
			this.yCenter[i] = this.geometrie.gebiet[i].getFCenter().y;
		}
		// Slot 1 is the root. Setting endPointer to 1 reserves it.
		endPointer = 1;
		for (this.body=0; this.body<Globals.nobs; this.body++)
		{
			// The loop variable is the field body, because addPoint reads it.
			this.addPoint (1,1);
		}
		for (this.body=0; this.body<Globals.nobs; this.body++)
		{
			yrepel = xrepel = yattract = xattract = 0.d;
			// Any circle that overlaps this one has its center within r_body + r_other ≤ r_body +
			// widest, so this window finds all of them.
			this.closest = widest;
			this.number = 0;
			this.dist = this.widest+this.geometrie.gebiet[this.body].getRadius ();
			this.getPoint (1,1);
			if (number > 0)
			{
				// getPoint fills list from index 1 up to number
				for (nb=1; nb<=this.number; nb++)
				{
					// Tree ids are area index plus 1. The search also finds the area itself, which
					// is skipped below.
					this.other = this.list[nb]-1;
					if (other!=this.body)
					{
						this.xd = xCenter[other]-xCenter[this.body];
						this.yd = yCenter[other]-yCenter[this.body];
						this.dist = this.distance (xd, yd);

						// closest becomes the nearest center found and caps the step later.
						if (this.dist < closest)	closest = this.dist;

						// A positive overlap means the circles intersect, and this circle is
						// pushed away by that amount along the unit vector. For example, radii 3
						// and 2 at distance 4 give a push of 1. Distances of 1 or less are skipped
						// so that no near-zero divisor is used.
						this.overlap = this.geometrie.gebiet[this.body].getRadius () +
							this.geometrie.gebiet[other].getRadius ()-this.dist;
						if (this.overlap>0 && this.dist>1.d)
						{
							this.xrepel -= this.overlap*this.xd/this.dist;
							this.yrepel -= this.overlap*this.yd/this.dist;
						}
					}
				}
			}

			for (nb=0; nb<this.topo.gebiet[this.body].neighbours; nb++)
			{
				other = this.topo.gebiet[this.body].neighbour[nb];
				if (other!=this.body)
				{
					this.xd = xCenter[other]-xCenter[this.body];
					this.yd = yCenter[other]-yCenter[this.body];
					this.dist = distance (this.xd, this.yd);
					// The gap d − r1 − r2 between neighbours. Only a positive gap pulls, and it is
					// scaled by the neighbour weight.
					this.overlap = this.dist-this.geometrie.gebiet[this.body].getRadius () -
						this.geometrie.gebiet[other].getRadius ();
					if (this.overlap>0)
					{
						this.overlap *= this.topo.gebiet[this.body].weight[nb];
						xattract += this.overlap*this.xd/this.dist;
						yattract += this.overlap*this.yd/this.dist;
					}
				}
			}

			xattract *= this.attractionFactor;
			yattract *= this.attractionFactor;

			this.atrdst = Math.sqrt (xattract*xattract+yattract*yattract);
			this.repdst = Math.sqrt (this.xrepel*this.xrepel+this.yrepel*this.yrepel);

			// A push longer than closest is shrunk to about closest. For example, a push of 10
			// with closest = 4 is scaled by 4/11.
			if (this.repdst>this.closest)
			{
				this.xrepel = this.closest*this.xrepel/(this.repdst+1);
				this.yrepel = this.closest*this.yrepel/(this.repdst+1);
				this.repdst = this.closest;
			}
			if (this.repdst>0)
			{
				// When pushed, the step is 0.6 of the push plus the pull rescaled to about 0.4
				// times the push length.
				this.xtotal = Dorling.RESTRATIO*this.xrepel + Dorling.RATIO*this.repdst*xattract/ (this.atrdst+1);
				this.ytotal = Dorling.RESTRATIO*this.yrepel + Dorling.RATIO*this.repdst*yattract/ (this.atrdst+1);
			}
			else
			{
				// With no push, the pull alone is capped at about closest, in the same way.
				if (this.atrdst>this.closest)
				{
					xattract = this.closest*xattract/ (this.atrdst+1);
					yattract = this.closest*yattract/ (this.atrdst+1);
				}
				this.xtotal = xattract;
				this.ytotal = yattract;
			}
			// The vector was zeroed at the start, so this is 0.25 times the total.
			this.xVector[this.body] = Dorling.FRICTION* (this.xVector[this.body]+ this.xtotal);
			this.yVector[this.body] = Dorling.FRICTION* (this.yVector[this.body]+ this.ytotal);
		}
		double displacement = 0;
		for (this.body=0; this.body<Globals.nobs; this.body++)
		{
			// The sum includes fixed areas even though they do not move.
			displacement += this.distance (this.xVector[this.body], this.yVector[this.body]);
			// A fixed area (held by a drag) stays where it is.
			if (!this.geometrie.gebiet[this.body].fixed)
			{
				this.geometrie.gebiet[this.body].getFCenter ().x += this.xVector[this.body];
				this.geometrie.gebiet[this.body].getFCenter ().y += this.yVector[this.body];
			}

			// Grows the bounding box to hold the square around each circle, on both corners.
			this.geometrie.box[0].checkPoint ((float) (geometrie.gebiet[this.body].getFCenter ().x +
				this.geometrie.gebiet[this.body].getRadius ()),
				(float) (this.geometrie.gebiet[this.body].getFCenter ().y + this.geometrie.gebiet[this.body].getRadius ()));
			this.geometrie.box[0].checkPoint ((float) (geometrie.gebiet[this.body].getFCenter ().x -
				this.geometrie.gebiet[this.body].getRadius ()),
				(float) (this.geometrie.gebiet[this.body].getFCenter ().y - this.geometrie.gebiet[this.body].getRadius ()));
		}
		if (this.iteration==1)
		{
			// Sets the scale so that the first iteration logs 100.
			this.displacementFactor   = 100.d/displacement;
		}
		Log.showMsg ("#"+this.iteration+": "+My.format (this.displacementFactor*displacement, 7));
		return (this.geometrie);
	}


	//**** Private helperfunctions

	// Create binary space partition binary tree

	private void addPoint (int ipointer, int axis)
	{
		// Inserts area body, going down from node ipointer. Axis 1 compares x and axis 2 compares
		// y, and 3 − axis switches between them at each level. A value greater than or equal to
		// the node's goes left.
		if (this.tree[ipointer].id == 0)
		{
			this.tree[ipointer].id = this.body+1;
			this.tree[ipointer].left = 0;
			this.tree[ipointer].right = 0;
			this.tree[ipointer].xpos = this.geometrie.gebiet[this.body].getFCenter ().x;
			this.tree[ipointer].ypos = this.geometrie.gebiet[this.body].getFCenter ().y;
		}
		else
		{
			if (axis == 1)
			{
				if (this.geometrie.gebiet[this.body].getFCenter ().x >= this.tree[ipointer].xpos)
				{
					if (tree[ipointer].left == 0)
					{
						// The missing child gets the next free slot. The recursion then fills that
						// empty slot.
						this.endPointer ++;
						this.tree[ipointer].left = this.endPointer;
					}
					this.addPoint (this.tree[ipointer].left, 3-axis);
				}
				else
				{
					if (this.tree[ipointer].right == 0)
					{
						this.endPointer ++;
						this.tree[ipointer].right = this.endPointer;
					}
					this.addPoint (this.tree[ipointer].right, 3-axis);
				}
			}
			else
			{
				if (this.geometrie.gebiet[this.body].getFCenter ().y >= this.tree[ipointer].ypos)
				{
					if (this.tree[ipointer].left == 0)
					{
						endPointer ++;
						this.tree[ipointer].left = this.endPointer;
					}
					this.addPoint (this.tree[ipointer].left, 3-axis);
				}
				else
				{
					if (this.tree[ipointer].right == 0)
					{
						this.endPointer ++;
						this.tree[ipointer].right = this.endPointer;
					}
					this.addPoint (this.tree[ipointer].right, 3-axis);
				}
			}
		}
	}

	// traverse tree
	private void getPoint (int jpointer, int axis)
	{

		// Collects into list the id of every node whose center lies in x − dist < xpos ≤ x + dist
		// and the same for y, around area body. The right subtree (smaller values) is visited only
		// if the window reaches below the node. The left subtree is visited only if it reaches at
		// or above it.
		if (jpointer>0 && this.tree[jpointer].id>0)
		{
			if (axis == 1)
			{
				if (this.geometrie.gebiet[this.body].getFCenter ().x-this.dist < this.tree[jpointer].xpos)
				{
					this.getPoint (this.tree[jpointer].right, 3-axis);
				}
				if (this.geometrie.gebiet[this.body].getFCenter ().x+this.dist >= this.tree[jpointer].xpos)
				{
					this.getPoint (this.tree[jpointer].left, 3-axis);
				}
			}
			if (axis == 2)
			{
				if (this.geometrie.gebiet[this.body].getFCenter ().y-this.dist < this.tree[jpointer].ypos)
				{
					this.getPoint (this.tree[jpointer].right, 3-axis);
				}
				if (this.geometrie.gebiet[this.body].getFCenter ().y+this.dist >= this.tree[jpointer].ypos)
				{
					this.getPoint (this.tree[jpointer].left, 3-axis);
				}
			}

			if (this.geometrie.gebiet[this.body].getFCenter ().x-this.dist < this.tree[jpointer].xpos &&
				this.geometrie.gebiet[this.body].getFCenter ().x+this.dist >= this.tree[jpointer].xpos &&
				this.geometrie.gebiet[this.body].getFCenter ().y-this.dist < this.tree[jpointer].ypos &&
				this.geometrie.gebiet[this.body].getFCenter ().y+this.dist >= this.tree[jpointer].ypos)
			{
				this.number++;
				this.list[this.number] = this.tree[jpointer].id;
			}
		}
	}

	/**
	 * Euclidean length of (dx, dy).
	 */
	private double distance (double dx, double dy)
	{
		return Math.sqrt (dx * dx + dy * dy);
	}
}
