/*
 * Sets up least-squares linear regression as a Problem for an optimizer. The parameters x are
 * weights on the columns of data, and the cost is the sum over the rows of the squared difference
 * (row·x − y). gradient supplies the exact derivative of that cost, and getCorrelation measures
 * how well the predictions follow y.
 */
package SOLVOVIO;

import SOLVOVIO_2.Axis;
import SOLVOVIO_2.Point;
import peaks.DoubleArrayCorrelator;

public class RegressionDescent extends Problem {

	double data[][];

	double y[];

	public RegressionDescent(double data[][], double y[], int evaluations, double threshold) {
		// The number of parameters comes from the first row's width, so data must have at least
		// one row and all rows must be at least that wide.
		super(data[0].length, evaluations);
		this.data = data;
		this.y = y;
		title = "Regression Descent";
		this.threshold = threshold;
	}
	
	public void setStartingPoint(Point p) {
		startingPoint = p;
	}
	
	public void setAxes(Axis[] axes) {
		this.axes = axes;
	}

	/**
	 * Residual of row i: with x=(1,2), row (3,4) and y=10 it is 3+8−10=1.
	 */
	private double klammer(Point point, int i) {
		double klammer = -y[i];
		for (int j = 0; j < data[0].length; j++) {
			klammer += point.x[j] * data[i][j];
		}
		return klammer;
	}

	@Override
	public double costFunction(Point point) {
		double revan = 0.0;
		for (int i = 0; i < data.length; i++) {
			double klammer = klammer(point, i);
			revan += (klammer * klammer);
		}
		return revan;
	}

	/**
	 * Calculates the gradient of the squared-error cost function at the given point
	 */
	@Override
	public boolean gradient(Point point) {
		// The gradient is cleared first because the loop below only adds to it.
		for (int j = 0; j < data[0].length; j++) {
			point.gradient[j] = 0.0;
		}
		for (int i = 0; i < data.length; i++) {
			double klammer = klammer(point, i);
			// partial derivative of klammer^2 for each parameter
			for (int j = 0; j < data[0].length; j++) {
				// The derivative of r² for weight j is 2·r·data[i][j], summed over all rows.
				point.gradient[j] += (2.0 * klammer * data[i][j]);
			}
		}
		return true;
	}
	
	public double getCorrelation(Point point) throws Exception {
		// Computes the same sums as klammer, but without subtracting y.
		double[] predictions = new double[data.length];
		for (int i=0; i<data.length; i++) {
			predictions[i] = 0.0;
			for (int j=0; j<data[0].length; j++) {
				predictions[i] += (point.x[j] * data[i][j]);
			}
		}
		DoubleArrayCorrelator corr= new DoubleArrayCorrelator(predictions,y);
		return corr.getCorrelation();
	}

	
	
}
