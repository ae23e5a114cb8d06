package weka.attributeSelection;

import java.util.BitSet;

import weka.core.Capabilities;
import weka.core.Instances;
import weka.core.Utils;
import weka.core.Capabilities.Capability;
import weka.core.matrix.Matrix;

/**
 * Rates a subset of numeric attributes by the multiple correlation R of a least-squares linear
 * regression of the class on them (with intercept). A nominal class with two values is regressed
 * as 0/1. A tiny ridge keeps collinear attributes solvable.
 */
public class RfsSubsetEval extends ASEvaluation implements SubsetEvaluator {
	static final long serialVersionUID = 1;

	private Instances m_data;

	public String globalInfo() {
		return "Rates a subset of attributes by the multiple correlation R of a linear "
			+ "regression of the class on them.";
	}

	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();
		result.enable(Capability.NUMERIC_ATTRIBUTES);
		result.enable(Capability.NUMERIC_CLASS);
		result.enable(Capability.BINARY_CLASS);
		return result;
	}

	public void buildEvaluator(Instances data) throws Exception {
		getCapabilities().testWithFail(data);
		m_data = data;
	}

	public double evaluateSubset(BitSet subset) throws Exception {
		int n = m_data.numInstances();
		int cls = m_data.classIndex();
		int k = 0;
		for (int a = subset.nextSetBit(0); a >= 0; a = subset.nextSetBit(a + 1))
			if (a != cls) k++;
		if (k == 0) return 0;

		// centred columns, so that the intercept drops out
		double[] y = m_data.attributeToDoubleArray(cls);
		Matrix yc = new Matrix(n, 1);
		double ym = Utils.mean(y);
		for (int i = 0; i < n; i++) yc.set(i, 0, y[i] - ym);
		Matrix x = new Matrix(n, k);
		int j = 0;
		for (int a = subset.nextSetBit(0); a >= 0; a = subset.nextSetBit(a + 1)) {
			if (a == cls) continue;
			double[] col = m_data.attributeToDoubleArray(a);
			double m = Utils.mean(col);
			for (int i = 0; i < n; i++) x.set(i, j, col[i] - m);
			j++;
		}

		double[] coeff = x.regression(yc, 1e-8).getCoefficients();
		double ss = 0, sr = 0;
		for (int i = 0; i < n; i++) {
			double fit = 0;
			for (j = 0; j < k; j++) fit += coeff[j] * x.get(i, j);
			ss += yc.get(i, 0) * yc.get(i, 0);
			sr += (yc.get(i, 0) - fit) * (yc.get(i, 0) - fit);
		}
		double r2 = 1 - sr / ss;
		return r2 > 0 ? Math.sqrt(r2) : 0;
	}
}
