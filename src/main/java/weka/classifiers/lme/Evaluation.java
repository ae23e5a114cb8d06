package weka.classifiers.lme;

import weka.core.Instances;

/**
 * Weka's Evaluation with the per-class counts the leave-one-speaker-out evaluation reads: the
 * (weighted) number of instances of a class, and how many of them were classified correctly.
 */
public class Evaluation extends weka.classifiers.Evaluation {

	public Evaluation(Instances data) throws Exception {
		super(data);
	}

	/** instances of class classIndex that were classified as that class */
	public double correctNumber(int classIndex) {
		return numTruePositives(classIndex);
	}

	/** instances of class classIndex */
	public double totalNumber(int classIndex) {
		return numTruePositives(classIndex) + numFalseNegatives(classIndex);
	}
}
