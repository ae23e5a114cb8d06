package statistics;

/**
 * Krippendorff's alpha: the metric gives the disagreement of two values (IntervalMetric: the
 * squared difference). alpha = 1 - observed / expected disagreement, over the values that can be
 * paired within an item. NaN counts as a missing rating.
 */
public class Alpha extends Agreement {

	public Alpha(Metric metric) {
		super(metric);
	}

	public double agreement(double[][] ratings) {
		int items = ratings[0].length;

		double observed = 0;
		int n = 0;
		double[] pairable = new double[ratings.length * items];
		for (int i = 0; i < items; i++) {
			int m = 0;
			for (double[] r : ratings)
				if (!Double.isNaN(r[i])) m++;
			if (m < 2) continue;
			double d = 0;
			for (double[] ra : ratings)
				for (double[] rb : ratings)
					if (ra != rb && !Double.isNaN(ra[i]) && !Double.isNaN(rb[i]))
						d += metric.weight(ra[i], rb[i]);
			observed += d / (m - 1);
			for (double[] r : ratings)
				if (!Double.isNaN(r[i])) pairable[n++] = r[i];
		}
		observed /= n;

		double expected = 0;
		for (int a = 0; a < n; a++)
			for (int b = 0; b < n; b++)
				if (a != b) expected += metric.weight(pairable[a], pairable[b]);
		expected /= (double) n * (n - 1);

		return 1 - observed / expected;
	}
}
