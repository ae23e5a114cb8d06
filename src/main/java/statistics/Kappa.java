package statistics;

/**
 * Weighted kappa for several raters (Fleiss' form): the metric gives the agreement weight of two
 * ratings (1 = full agreement). The observed agreement is the mean weight over all pairs of raters
 * of an item, the chance agreement the mean weight over two ratings drawn from all ratings pooled.
 * With the NominalMetric this is Fleiss' kappa.
 */
public class Kappa extends Agreement {

	public Kappa(Metric metric) {
		super(metric);
	}

	public double agreement(double[][] ratings) {
		int raters = ratings.length;
		int items = ratings[0].length;

		double observed = 0;
		for (int i = 0; i < items; i++) {
			double w = 0;
			for (int a = 0; a < raters; a++)
				for (int b = 0; b < raters; b++)
					if (a != b) w += metric.weight(ratings[a][i], ratings[b][i]);
			observed += w / (raters * (raters - 1));
		}
		observed /= items;

		// pooled ratings of all raters: each one against each one
		double expected = 0;
		for (double[] ra : ratings)
			for (double a : ra)
				for (double[] rb : ratings)
					for (double b : rb)
						expected += metric.weight(a, b);
		double n = (double) raters * items;
		expected /= n * n;

		return (observed - expected) / (1 - expected);
	}
}
