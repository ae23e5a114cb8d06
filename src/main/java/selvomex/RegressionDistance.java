package selvomex;

import peaks.WekaWrapper;

import weka.classifiers.functions.LinearRegression;

/**class to calculate a  distance matrix where the euclidean distance of the vectors shall be weighted
 * with the coefficients of a multi dimensional regression.
 */
public class RegressionDistance extends Distance {
	/**reference to a calculated regression entity
	 * 
	 */
	private LinearRegression reg;
	/**reflects the weights conducted by the data logic itself
	 * 
	 */
	private double[] w;

	/**calculate a weighted distance matrix with a lineare regression on the given data
	 * the method tries to estimate its own set of weights regarding the target values of 
	 * the estimation.
	 * 
	 * @param data
	 * @param weights
	 * @param target
	 * @throws Exception
	 */
	public RegressionDistance(final double data[][], final double[] weights, final double[] target)
			throws Exception {
		//do we have enough datas?
		if (data.length != weights.length) {
			throw new Exception("FtsNr is inequal to NrOfWeights"
					+ data.length + " " + weights.length);
		}
		//do we have enough received targets?
		if (data[0].length != target.length) {
			throw new Exception("FtsFrameNr is inequal to NrOfTargets");
		}
		//store some known aspects
		calcDist(data, weights, target, true);
		this.names = new String[target.length];
		for(int i=0; i<target.length; i++){
			this.names[i] = target[i] + "";
		}
	}

	
	/**
	 * @param data
	 * @param weights
	 * @param target
	 * @param names1
	 * @throws Exception
	 */
	public RegressionDistance(final double data[][], final double[] weights,
			final double[] target, final String[] names1) throws Exception {
		if (data.length != weights.length) {
			throw new Exception("FtsNr is inequal to NrOfWeights");
		}
		if (data[0].length != target.length) {
			throw new Exception("FtsFrameNr is inequal to NrOfTargets");
		}
		calcDist(data, weights, target, true);
		this.names = names1;
	}
	
	
	/** if you already have the set of weights given by some other method
	 * you can refuse any further processing of the regression weighting while dealing with the given information
	 * @param data
	 * @param weights
	 * @param target
	 * @param names1
	 * @throws Exception
	 */
	public RegressionDistance(final double data[][], final double[] weights,
			final double[] target,final String[] names1,final boolean adjust) throws Exception {
		if (data.length != weights.length) {
			throw new Exception("FtsNr is inequal to NrOfWeights");
		}
		if (target != null && data[0].length != target.length) {
			throw new Exception("FtsFrameNr is inequal to NrOfTargets");
		}
		calcDist(data, weights, target, adjust);
		this.names = names1;
	}

	
	/** calculates the given matrix and stores the weights (supposedly) from the optimization 
	 * 
	 * @param data
	 * @param weights
	 * @param target
	 * @param adjust
	 * @throws Exception
	 */
	private void calcDist(final double data[][], final double[] weights,
			final double[] target, final boolean adjust) throws Exception {
		final double[] newWeights;
		//this prevents us to hand through some external weighting like we are forced in some other case
		//but receive a datafield nonetheless
		if (adjust) {
			newWeights = this.adjustWeights(data, weights, target);
		} else {
			newWeights = weights;
			this.w = weights;
		}
		//lets launch the calculation of the new distances
		this.distField = new double[data[0].length][data[0].length];
		for (int i = 0; i < data[0].length; i++) {
			for (int j = i + 1; j < data[0].length; j++) {
				this.distField[i][j] = 0;
				for (int k = 0; k < weights.length; k++) {
					this.distField[i][j] += Math.pow((newWeights[k]
							* (data[k][i] - data[k][j])), 2);
				}
				this.distField[i][j] = Math.sqrt(this.distField[i][j]);
				this.distField[j][i] = this.distField[i][j];
			}
			this.distField[i][i] = 0.0;
		}
	}

	/**get the target values and let them be estimated by a regression class from weka,
	 * then reobtain the coefficients from the regression for further use
	 * 
	 * @param data
	 * @param weights
	 * @param target
	 * @return newWeights the weights from the regression
	 * @throws Exception
	 */
	private double[] adjustWeights(final double[][] data,
			final double[] weights, final double[] target)
			throws Exception {
		this.w = new double[weights.length];
		//count the number of 0 weights
		int zeros = 0;
		for (int i = 0; i < w.length; i++) {
			if (weights[i] == 0.) {
				zeros++;
			}
		}
		final double[][] refData = new double[data.length - zeros][data[0].length];
		//copy all datas without 0 weight into the reference data
		zeros = 0;
		for (int i = 0; i < w.length; i++) {
			if (weights[i] != 0.) {
				for (int j = 0; j < data[0].length; j++) {
					refData[i-zeros][j] = data[i][j];
				}
			} else {
				zeros++;
			}
		}
		//launch the regression for the calculation
		final WekaWrapper weka1 = new WekaWrapper(refData, target);
		this.reg = new LinearRegression();
		weka1.evaluateSelf(this.reg);
		final double[] coeff = this.reg.coefficients();
		zeros = 0;
		//get the regression coefficients into the new weight position
		for (int i = 0; i < this.w.length; i++) {
			if (weights[i] == 0.) {
				w[i] = 0.;
				zeros++;
			} else {
				w[i] = coeff[i-zeros];
			}
		}
		return this.w;
	}

	/* (non-Javadoc)
	 * @see selvomex.Distance#toString()
	 */
	public String toString() {
		String result = super.toString();
		result += "\n\nRegression Coefficients:\n";
		for (final double weight : this.w) {
			result += weight + " ";
		}
		result += "\n";
		return result;
	}
}
