package weka.classifiers.lme;

import weka.classifiers.Classifier;
import weka.core.Instance;
import weka.core.Instances;

/**
 * Trains the given classifier on a two-class problem with the two class values swapped, and swaps
 * its outputs back: the classifier sees the second class as its first one.
 */
public class InvertedTwoClassClassifier extends Classifier {
	static final long serialVersionUID = 1;

	private Classifier m_Classifier;

	public void setClassifer(Classifier classifier) {
		m_Classifier = classifier;
	}

	public void buildClassifier(Instances data) throws Exception {
		Instances inverted = new Instances(data);
		for (int i = 0; i < inverted.numInstances(); i++) {
			Instance inst = inverted.instance(i);
			if (!inst.classIsMissing()) inst.setClassValue(1 - inst.classValue());
		}
		m_Classifier.buildClassifier(inverted);
	}

	public double[] distributionForInstance(Instance instance) throws Exception {
		double[] dist = m_Classifier.distributionForInstance(instance);
		return new double[] { dist[1], dist[0] };
	}
}
