/*
 * Stand-in for the flanagan maths library's Stat, which no registry serves: only the members the
 * project calls, with the work done by commons-math3.
 */
package flanagan.analysis;

import org.apache.commons.math3.stat.StatUtils;

public class Stat {

	public static double mean(double[] data) {
		return StatUtils.mean(data);
	}

	/** the sample variance (divided by n-1) */
	public static double variance(double[] data) {
		return StatUtils.variance(data);
	}
}
