package weka.classifiers.lme;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Needs no training: gives the same value for every instance (for a nominal class, the index of the
 * class value). Stands in where there is no training data.
 */
public class DummyClassifier extends Classifier {
	static final long serialVersionUID = 1;

	private double m_DefaultValue = 0;

	public void setDefaultValue(double value) {
		m_DefaultValue = value;
	}

	public void buildClassifier(Instances data) throws Exception {
	}

	public double classifyInstance(Instance instance) throws Exception {
		return m_DefaultValue;
	}

	public double[] distributionForInstance(Instance instance) throws Exception {
		if (instance.classAttribute().isNumeric()) return new double[] { m_DefaultValue };
		double[] dist = new double[instance.numClasses()];
		dist[(int) m_DefaultValue] = 1;
		return dist;
	}
}
