package peaks;

public class DoubleArrayCorrelator {
	private double correlation;
	private double MSE;

	public DoubleArrayCorrelator(double[] one, double[] two) throws Exception {
		if (one.length != two.length)
			throw new Exception(
					"DoubleArrayCorrelator: Array Length is not Equal!");
		double meanone = 0;
		double meantwo = 0;
		MSE = 0;
		for (int i = 0; i < two.length; i++) {
			meanone += one[i];
			meantwo += two[i];
			MSE += Math.abs(one[i] - two[i]);
		}
		MSE /= one.length;
		meanone /= one.length;
		meantwo /= two.length;
		double sumone = 0;
		double sumtwo = 0;
		double sumthree = 0;
		for (int i = 0; i < two.length; i++) {
			sumone += (one[i] - meanone) * (two[i] - meantwo);
			sumtwo += (one[i] - meanone) * (one[i] - meanone);
			sumthree += (two[i] - meantwo) * (two[i] - meantwo);
		}
		correlation = sumone / (Math.sqrt(sumtwo) * Math.sqrt(sumthree));
	}

	public double getCorrelation() {
		return correlation;
	}

	public double getMeanError() {
		return MSE;
	}
}
