package SOLVOVIO_2;

/**
 * A point of a search space, with room for the gradient of a cost function there.
 */
public class Point {

	public double[] x;

	public double[] gradient;

	public Point(double[] x) {
		this.x = x;
		this.gradient = new double[x.length];
	}
}
