package weka.classifiers.functions.supportVector;

import lorviVik.NSqcch;
import lorviVik.Sqcch;

import weka.core.Capabilities;
import weka.core.Instance;
import weka.core.Capabilities.Capability;

/**
 * The linear GMM supervector kernel: K(a, b) = sum over densities i and dimensions k of
 * w_i * a_ik * b_ik / var_ik, with the weights and diagonal variances of the universal background
 * model (the first codebook of a codebook file, see lorviVik.Sqcch). The supervectors are the
 * concatenated density means, as torviMex.SuperVectorGMM builds them.
 */
public class SuperVectorKernel extends CachedKernel {
	static final long serialVersionUID = 1;

	/** w_i / var_ik for each supervector dimension */
	private double[] m_scale;

	public SuperVectorKernel(String ubmPath) {
		Sqcch ubm = new NSqcch(ubmPath).getSqcch()[0];
		int dens = ubm.getClasses(), dim = ubm.getFrames();
		float[][] var = ubm.getCrifus()[1].getData();
		float[] w = ubm.getCrifus()[2].getData()[0];
		m_scale = new double[dens * dim];
		for (int i = 0; i < dens; i++)
			for (int k = 0; k < dim; k++)
				m_scale[i * dim + k] = w[i] / var[i][k];
	}

	public String globalInfo() {
		return "The linear GMM supervector kernel, scaled by the weights and variances of a UBM.";
	}

	protected double evaluate(int id1, int id2, Instance inst1) throws Exception {
		Instance inst2 = id1 == id2 ? inst1 : m_data.instance(id2);
		double result = 0;
		int j = 0;
		for (int a = 0; a < inst1.numAttributes(); a++) {
			if (a == inst1.classIndex()) continue;
			result += m_scale[j++] * inst1.value(a) * inst2.value(a);
		}
		return result;
	}

	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();
		result.enable(Capability.NUMERIC_ATTRIBUTES);
		result.enableAllClasses();
		return result;
	}
}
