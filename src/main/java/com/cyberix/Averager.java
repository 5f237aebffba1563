package com.cyberix;

/**
 * Calculates simple averages
 */

public class Averager {
	private int n;
	private double sum;
	private double sumOfSquares;	
	private double minimum;
	private double maximum;

	public Averager() {
		n = 0;
		sum = 0.0;
		sumOfSquares = 0.0;	
		minimum = Double.POSITIVE_INFINITY;
		maximum = Double.NEGATIVE_INFINITY;
	}
	
	/**
	 * NaN counts as missing and does not change n.
	 */
	void addDatum(double x) {
		if (!Double.isNaN(x)) {		// skip missing values
			n++;
			sum += x;
			sumOfSquares += x*x;
			if (x > maximum)
				maximum = x;
			if (x < minimum)
				minimum = x;
		}
	}

	/**
	 * With no data this is 0/0, which gives NaN.
	 */
	double getAverage() {
		return sum/n;
	}

	double getMinimum() {
		return minimum;
	}

	double getMaximum() {
		return maximum;
	}

	double getStandardDeviation() {
		// Population form, dividing by n. For 1, 2, 3 this is sqrt((14 - 12)/3), about 0.816.
		return Math.sqrt((sumOfSquares-sum*sum/n)/n);
	}

	double getMedian(double[] t) {
	/* 
		NaN values are skipped. The values are copied first so that sorting
		does not change the caller's array.
	*/
	
		double[] x0 = new double[t.length];		
		System.arraycopy(t, 0, x0, 0, t.length);
		
		int nobs = 0;
		int missing = 0;		
		for (int i = 0; i < t.length; i++) {
			if (Double.isNaN(t[i]))
				missing++;
			else {
				x0[nobs] = t[i];
				nobs++;
			}
		}
		double[] x = new double[nobs];
		System.arraycopy (x0, 0, x, 0, nobs);
		
		My.sort(x);	
		// If every value is NaN, x is empty and the index below throws.
		int mid = nobs/2;
		if (nobs == 2*mid) // nobs is even
			return (x[mid]+x[mid-1])/2;
		else
			return x[mid];
	}

	double getQuantile(double q, double t[]) {		
		double[] x0 = new double[t.length];		
		System.arraycopy(t, 0, x0, 0, t.length);
		
		int nobs = 0;
		int missing = 0;		
		for (int i = 0; i < t.length; i++) {
			if (Double.isNaN(t[i]))
				missing++;
			else {
				x0[nobs] = t[i];
				nobs++;
			}
		}
		double[] x = new double[nobs];
		System.arraycopy (x0, 0, x, 0, nobs);
		My.sort(x);

		// Interpolates at position q*(nobs-1). For 5 values and q = 0.3 that is 1.2, so z =
		// 0.8*x[1] + 0.2*x[2].
		int n1 = (int)(q * (nobs - 1));
		int n2 = n1 + 1;
		if (n2 >= nobs)
			n2 = nobs - 1;
		double qq = q * (nobs - 1.0);
		double z1 = x[n1];
		double z2 = x[n2];
		double x1 = n1;
		double x2 = n2;
		double z = (qq - x1) * z2 + (x2 - qq) * z1;
		// At q = 1, or with a single value, n2 is clamped to n1 and both weights become 0, so
		// that value is used directly.
		if (Math.abs(q - 1.0) < 0.0001 || n2 == n1)
			z = z1;
		return z;
	}

	double getCoeffVariation() {
		return getStandardDeviation()/getAverage();
	}

	double getNum() {
		return n;
	}

	double getSum() {
		return sum;
	}

	void reset() {
		n = 0;
		sum = 0.0;
		sumOfSquares = 0.0;	
		minimum = Double.POSITIVE_INFINITY;
		maximum = Double.NEGATIVE_INFINITY;
	}	
}
