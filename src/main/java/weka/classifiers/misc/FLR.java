package weka.classifiers.misc;

import java.util.ArrayList;
import java.util.Arrays;

import weka.classifiers.Classifier;
import weka.core.Capabilities;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Capabilities.Capability;

/**
 * Fuzzy lattice reasoning: learns one labelled hyperbox per group of training instances in the
 * attribute space scaled to [0,1]. An instance joins the box that includes it best (inclusion
 * measure v(B) / v(x join B), with the valuation v([a,b]) = sum of (1 - a_i) + b_i) if that box
 * has its class and the joined box stays within the vigilance size rho; otherwise the next box is
 * tried, and at last a new box is made. An instance is classified by the box including it best.
 */
public class FLR extends Classifier {
	static final long serialVersionUID = 1;

	/** the largest mean side length a box may grow to */
	private double m_Rho = 0.5;

	private double[] m_Min, m_Max;
	private ArrayList<double[]> m_Low, m_High;
	private ArrayList<Integer> m_Class;
	private int m_NumClasses, m_ClassIndex;

	public Capabilities getCapabilities() {
		Capabilities result = super.getCapabilities();
		result.enable(Capability.NUMERIC_ATTRIBUTES);
		result.enable(Capability.NOMINAL_CLASS);
		result.enable(Capability.MISSING_CLASS_VALUES);
		return result;
	}

	public void buildClassifier(Instances data) throws Exception {
		getCapabilities().testWithFail(data);
		m_NumClasses = data.numClasses();
		m_ClassIndex = data.classIndex();
		m_Min = new double[data.numAttributes()];
		m_Max = new double[data.numAttributes()];
		Arrays.fill(m_Min, Double.POSITIVE_INFINITY);
		Arrays.fill(m_Max, Double.NEGATIVE_INFINITY);
		for (int i = 0; i < data.numInstances(); i++)
			for (int a = 0; a < data.numAttributes(); a++) {
				m_Min[a] = Math.min(m_Min[a], data.instance(i).value(a));
				m_Max[a] = Math.max(m_Max[a], data.instance(i).value(a));
			}
		m_Low = new ArrayList<double[]>();
		m_High = new ArrayList<double[]>();
		m_Class = new ArrayList<Integer>();
		for (int i = 0; i < data.numInstances(); i++) {
			Instance inst = data.instance(i);
			if (inst.classIsMissing()) continue;
			double[] x = scale(inst);
			int cls = (int) inst.classValue();
			boolean[] tried = new boolean[m_Low.size()];
			boolean joined = false;
			for (int k = 0; k < tried.length && !joined; k++) {
				int best = bestBox(x, tried);
				tried[best] = true;
				if (m_Class.get(best) != cls) continue;
				double[] low = m_Low.get(best).clone(), high = m_High.get(best).clone();
				double size = 0;
				for (int a = 0; a < x.length; a++) {
					low[a] = Math.min(low[a], x[a]);
					high[a] = Math.max(high[a], x[a]);
					size += high[a] - low[a];
				}
				if (size / x.length <= m_Rho) {
					m_Low.set(best, low);
					m_High.set(best, high);
					joined = true;
				}
			}
			if (!joined) {
				m_Low.add(x);
				m_High.add(x.clone());
				m_Class.add(cls);
			}
		}
	}

	public double[] distributionForInstance(Instance instance) throws Exception {
		double[] dist = new double[m_NumClasses];
		if (m_Low.size() > 0) dist[m_Class.get(bestBox(scale(instance), new boolean[m_Low.size()]))] = 1;
		return dist;
	}

	/** the attribute values (without the class) scaled to [0,1] by the training range */
	private double[] scale(Instance inst) {
		double[] x = new double[inst.numAttributes() - 1];
		int j = 0;
		for (int a = 0; a < inst.numAttributes(); a++) {
			if (a == m_ClassIndex) continue;
			double range = m_Max[a] - m_Min[a];
			x[j++] = range > 0 ? Math.min(1, Math.max(0, (inst.value(a) - m_Min[a]) / range)) : 0;
		}
		return x;
	}

	/** the box not yet tried that includes the point best */
	private int bestBox(double[] x, boolean[] tried) {
		int best = -1;
		double bestSigma = -1;
		for (int k = 0; k < m_Low.size(); k++) {
			if (tried[k]) continue;
			double[] low = m_Low.get(k), high = m_High.get(k);
			double vBox = 0, vJoin = 0;
			for (int a = 0; a < x.length; a++) {
				vBox += 1 - low[a] + high[a];
				vJoin += 1 - Math.min(low[a], x[a]) + Math.max(high[a], x[a]);
			}
			double sigma = vBox / vJoin;
			if (sigma > bestSigma) {
				bestSigma = sigma;
				best = k;
			}
		}
		return best;
	}
}
