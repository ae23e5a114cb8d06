package statistics;

import org.apache.commons.math3.stat.ranking.NaNStrategy;
import org.apache.commons.math3.stat.ranking.NaturalRanking;
import org.apache.commons.math3.stat.ranking.TiesStrategy;

import peaks.DoubleArrayCorrelator;

/**
 * Correlation coefficients of two equally long series.
 */
public class Correlator {

	public static double pearsonCorrelation(double[] a, double[] b) throws Exception {
		return new DoubleArrayCorrelator(a, b).getCorrelation();
	}

	/** Pearson's r of the ranks; tied values share their average rank */
	public static double spearmanCorrelation(double[] a, double[] b) throws Exception {
		NaturalRanking ranking = new NaturalRanking(NaNStrategy.FIXED, TiesStrategy.AVERAGE);
		return pearsonCorrelation(ranking.rank(a), ranking.rank(b));
	}
}
