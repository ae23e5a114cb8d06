package SOLVOVIO;

import SOLVOVIO_2.Axis;
import SOLVOVIO_2.Point;

/**
 * A minimisation problem over dim parameters: the cost of a point and its gradient, the point to
 * start from, the axes of the search space, the cost threshold to stop at and the number of cost
 * evaluations allowed.
 */
public abstract class Problem {

	protected int dim;

	protected int maxEvals;

	protected String title;

	protected double threshold;

	protected Point startingPoint;

	protected Axis[] axes;

	public Problem(int dim, int maxEvals) {
		this.dim = dim;
		this.maxEvals = maxEvals;
	}

	public abstract double costFunction(Point point);

	/** stores the gradient of the cost at the point in point.gradient; false if there is none */
	public abstract boolean gradient(Point point);
}
