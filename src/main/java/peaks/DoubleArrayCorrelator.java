/*
 * Computes, once in the constructor, the Pearson correlation and the mean absolute difference of
 * two equal-length arrays. Unequal lengths throw, and empty arrays yield NaN for both results.
 */
package peaks;

public class DoubleArrayCorrelator {
	private double correlation;
	private double meanError;

	public DoubleArrayCorrelator(double[] one, double[] two) throws Exception {
		if (one.length != two.length)
			throw new Exception(
					"DoubleArrayCorrelator: Array Length is not Equal!");
		double meanone = 0;
		double meantwo = 0;
		meanError = 0;
		for (int i = 0; i < two.length; i++) {
			meanone += one[i];
			meantwo += two[i];
			meanError += Math.abs(one[i] - two[i]);
		}
		meanError /= one.length;
		meanone /= one.length;
		meantwo /= two.length;
		double crossSum = 0;
		double squareSumOne = 0;
		double squareSumTwo = 0;
		for (int i = 0; i < two.length; i++) {
			crossSum += (one[i] - meanone) * (two[i] - meantwo);
			squareSumOne += (one[i] - meanone) * (one[i] - meanone);
			squareSumTwo += (two[i] - meantwo) * (two[i] - meantwo);
		}
		// Example: {1,2,3} and {2,4,6} give a cross sum of 4 and square sums of 2 and 8, so
		// 4/(√2·√8) = 1; the mean error is (1+2+3)/3 = 2.
		correlation = crossSum / (Math.sqrt(squareSumOne) * Math.sqrt(squareSumTwo));
	}

	public double getCorrelation() {
		return correlation;
	}

	public double getMeanError() {
		return meanError;
	}
}
