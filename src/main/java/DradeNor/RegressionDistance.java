package DradeNor;

import peaks.WekaWrapper;

import weka.classifiers.functions.LinearRegression;

/**
 * 
 * Saves the Distance Field of a set of points in space by a linear regression of the attributes.
 * 
 */
public class RegressionDistance extends Distance {

	// the used regression
	private LinearRegression reg;

	// the adjusted weights
	private double[] w;

	/**
	 * Constructor
	 * 
	 * @param data --- [FtsNr][NrOfPoints]
	 * @param weights --- [FtsNr]
	 * @param target --- [NrOfPoints]
	 */
	public RegressionDistance(double[][] data, double[] weights, double[] target) throws Exception {
		if (data.length!=weights.length) throw new Exception("FtsNr is inequal to NrOfWeights"+data.length+" "+weights.length);
		if (data[0].length!=target.length) throw new Exception("FtsFrameNr is inequal to NrOfTargets");
		calcDist(data, weights, target, true);
		names = new String[target.length];
		for (int i = 0; i < target.length; i++) {
			names[i] = "" + target[i];
		}
	}

	/**
	 * Constructor
	 * 
	 * @param data --- [FtsNr][NrOfPoints]
	 * @param weights --- [FtsNr]
	 * @param target --- [NrOfPoints]
	 * @param names
	 */
	public RegressionDistance(double[][] data, double[] weights, double[] target, String[] names) throws Exception {
		if (data.length!=weights.length) throw new Exception("FtsNr is inequal to NrOfWeights");
		if (data[0].length!=target.length) throw new Exception("FtsFrameNr is inequal to NrOfTargets");
		calcDist(data, weights, target, true);
		this.names = names;
	}

	/**
	 * Constructor
	 * 
	 * @param data --- [FtsNr][NrOfPoints]
	 * @param weights --- [FtsNr]
	 * @param target --- [NrOfPoints]
	 * @param names
	 * @param adjust whether the weights are adjusted by a linear regression
	 */
	public RegressionDistance(double[][] data, double[] weights, double[] target, String[] names, boolean adjust) throws Exception {
		if (data.length!=weights.length) throw new Exception("FtsNr is inequal to NrOfWeights");
		if (target!=null) {
			if (data[0].length!=target.length) throw new Exception("FtsFrameNr is inequal to NrOfTargets");
		}
		calcDist(data, weights, target, adjust);
		this.names = names;
	}

	/**
	 * calculates the Distance
	 * 
	 * @param data
	 * @param weights
	 * @param target
	 */
	private void calcDist(double[][] data, double[] weights, double[] target,
			boolean adjust) throws Exception{
		double[] newWeights = null;
		if (adjust) newWeights = adjustWeights(data, weights, target);
		else {
			newWeights = weights;
			w = weights;
		}
		distField = new double[data[0].length][data[0].length];
		for (int i = 0; i < data[0].length; i++) {
			for (int j = i + 1; j < data[0].length; j++) {
				distField[i][j] = 0;
				for (int k = 0; k < weights.length; k++) {
					distField[i][j] += Math.pow(newWeights[k]
							* (data[k][i] - data[k][j]), 2);
				}
				distField[i][j] = Math.sqrt(distField[i][j]);
				distField[j][i] = distField[i][j];
			}
			distField[i][i] = 0;
		}

	}

	/**
	 * calculate the adjusted weights
	 * 
	 * @param data
	 * @param weights
	 * @param target
	 * @return the adjusted weights
	 */
	private double[] adjustWeights(double[][] data, double[] weights,
			double[] target) throws Exception{
		w = new double[weights.length];


		int zeros = 0; 
		for (int i = 0; i < w.length; i++) {
			if (weights[i]==0) zeros++;
		}
		double[][] refData = new double[data.length-zeros][data[0].length];

		zeros = 0;
		for (int i = 0; i < w.length; i++) {
			if (weights[i]!=0) {
				for (int j = 0; j < data[0].length; j++) {
					refData[i-zeros][j] = data[i][j];
				}
			}
			else zeros++;
		}
		
		WekaWrapper weka = new WekaWrapper(refData, target);
		reg = new LinearRegression();
		weka.evaluateSelf(reg);

		double[] coeff = reg.coefficients();
		zeros = 0;
		for (int i = 0; i < w.length; i++) {
			if (weights[i]==0) {
				w[i] = 0;
				zeros++;
			}
			else w[i] = coeff[i-zeros];
		}
		return w;
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\n\nRegression Coefficients:\n";
		for (double weight : w) {
			result += weight + " ";
		}
		result += "\n";
		return result;

	}

}
