package statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import peaks.Utils;

/** the machine-against-raters agreement as Vergleicher computes it (one X feature, several raters) */
public class CategorizerTest {

	@Test
	public void optimalBinsRecoverTheRatersScale() {
		double[][] raters = { { 0, 1, 1, 2, 3, 4, 4, 2 }, { 0, 1, 2, 2, 3, 4, 4, 2 }, { 0, 1, 1, 2, 3, 3, 4, 2 } };
		// a machine score that grows with the raters' mean, but not linearly
		double[] machine = new double[8];
		for (int i = 0; i < 8; i++) machine[i] = Math.exp(raters[0][i] + raters[1][i] + raters[2][i]);

		Kappa kappa5Abs = new Kappa(new CicchettiMetric(0, 5));
		double kappaExperten = kappa5Abs.agreement(raters);
		double kappaEqu = kappa5Abs.agreement(Utils.addRater(raters, Categorizer.categorizeEquidistant(machine, 5)));
		double[] optimal = Categorizer.categorizeOptimal(raters, machine, kappa5Abs, 5);
		double kappaOptimal = kappa5Abs.agreement(Utils.addRater(raters, optimal));
		assertTrue(kappaEqu < kappaExperten);
		assertTrue(kappaOptimal > kappaExperten);
		// the bins follow the first rater's categories
		for (int i = 0; i < 8; i++) assertEquals(raters[0][i], optimal[i], 0);

		assertEquals(3, Categorizer.categorize(new double[] { 30 }, new double[] { 0, 15, 25, 40 })[0], 0);
	}
}
