package statistics;

/**
 * An agreement coefficient over the ratings of several raters, given as ratings[rater][item].
 */
public abstract class Agreement {

	protected Metric metric;

	public Agreement(Metric metric) {
		this.metric = metric;
	}

	public abstract double agreement(double[][] ratings);
}
