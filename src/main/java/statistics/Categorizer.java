package statistics;

import java.util.Arrays;
import java.util.TreeSet;

import peaks.Utils;

/**
 * Turns continuous scores into the categories 0..n-1 of a rating scale, so that they can be
 * compared with raters by an Agreement.
 */
public class Categorizer {

	/** the category of a value is the number of bounds (ascending) that are not above it */
	public static double[] categorize(double[] x, double[] bounds) {
		double[] c = new double[x.length];
		for (int i = 0; i < x.length; i++)
			for (double b : bounds)
				if (x[i] >= b) c[i]++;
		return c;
	}

	/** n categories of equal width between the smallest and the largest value */
	public static double[] categorizeEquidistant(double[] x, int n) {
		return categorize(x, equidistantBounds(x, n));
	}

	/**
	 * n categories whose bounds give the best agreement of the categorized values, as one more
	 * rater, with the raters ([rater][item]). Starting from the equidistant bounds, each bound in
	 * turn moves to the value that agrees best, until no move improves the agreement.
	 */
	public static double[] categorizeOptimal(double[][] raters, double[] x, Agreement agreement, int n) {
		TreeSet<Double> set = new TreeSet<Double>();
		for (double v : x) set.add(v);
		set.add(Double.POSITIVE_INFINITY);
		Double[] candidates = set.toArray(new Double[0]);

		double[] bounds = equidistantBounds(x, n);
		double best = agreement.agreement(Utils.addRater(raters, categorize(x, bounds)));
		boolean improved = true;
		while (improved) {
			improved = false;
			for (int k = 0; k < bounds.length; k++) {
				double low = k > 0 ? bounds[k - 1] : Double.NEGATIVE_INFINITY;
				double high = k < bounds.length - 1 ? bounds[k + 1] : Double.POSITIVE_INFINITY;
				for (double c : candidates) {
					if (c < low || c > high || c == bounds[k]) continue;
					double[] trial = bounds.clone();
					trial[k] = c;
					double a = agreement.agreement(Utils.addRater(raters, categorize(x, trial)));
					if (a > best) {
						best = a;
						bounds = trial;
						improved = true;
					}
				}
			}
		}
		return categorize(x, bounds);
	}

	private static double[] equidistantBounds(double[] x, int n) {
		double[] sorted = x.clone();
		Arrays.sort(sorted);
		double min = sorted[0], max = sorted[sorted.length - 1];
		double[] bounds = new double[n - 1];
		for (int k = 1; k < n; k++) bounds[k - 1] = min + k * (max - min) / n;
		return bounds;
	}
}
