package statistics;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Kappa, Alpha and Spearman against published worked examples */
public class AgreementTest {

	/** Fleiss (1971) as worked on Wikipedia: 10 items, 14 raters, 5 categories, kappa = 0.210 */
	@Test
	public void fleissKappa() {
		int[][] counts = { { 0, 0, 0, 0, 14 }, { 0, 2, 6, 4, 2 }, { 0, 0, 3, 5, 6 }, { 0, 3, 9, 2, 0 },
				{ 2, 2, 8, 1, 1 }, { 7, 7, 0, 0, 0 }, { 3, 2, 6, 3, 0 }, { 2, 5, 3, 2, 2 }, { 6, 5, 2, 1, 0 },
				{ 0, 2, 2, 3, 7 } };
		double[][] ratings = new double[14][10];
		for (int i = 0; i < 10; i++)
			for (int c = 0, r = 0; c < 5; c++)
				for (int k = 0; k < counts[i][c]; k++) ratings[r++][i] = c;
		assertEquals(0.210, new Kappa(new NominalMetric()).agreement(ratings), 0.0005);
	}

	/** Krippendorff, "Computing Krippendorff's alpha-reliability" (2011): 4 observers, 12 units */
	@Test
	public void krippendorffAlpha() {
		double n = Double.NaN;
		double[][] ratings = { { 1, 2, 3, 3, 2, 1, 4, 1, 2, n, n, n }, { 1, 2, 3, 3, 2, 2, 4, 1, 2, 5, n, 3 },
				{ n, 3, 3, 3, 2, 3, 4, 2, 2, 5, 1, n }, { 1, 2, 3, 3, 2, 4, 4, 1, 2, 5, 1, n } };
		assertEquals(0.849, new Alpha(new IntervalMetric()).agreement(ratings), 0.0005);
		assertEquals(0.743, new Alpha(new NominalMetric(true)).agreement(ratings), 0.0005);
	}

	/** tied values share their mean rank: ranks 1, 2.5, 2.5, 4 against 1, 3, 2, 4 */
	@Test
	public void spearmanWithTies() throws Exception {
		double rho = Correlator.spearmanCorrelation(new double[] { 10, 20, 20, 30 }, new double[] { 1, 3, 2, 4 });
		assertEquals(4.5 / Math.sqrt(4.5 * 5), rho, 1e-12);
	}
}
