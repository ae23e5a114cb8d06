/*
 * One node of the top-down evaluation tree: a feature vector, an optional Label, and nextLevel,
 * the FeatureSet beneath it. All three start null, and the setters store the given references
 * without copying.
 */
package peaks.topdownevaluation;

public class Feature {

	Label label = null;
	
	double[] features = null;
	
	FeatureSet nextLevel = null;

	public double[] getFeatures() {
		return features;
	}

	public void setFeatures(double[] features) {
		this.features = features;
	}

	public Label getLabel() {
		return label;
	}

	public void setLabel(Label label) {
		this.label = label;
	}

	public FeatureSet getNextLevel() {
		return nextLevel;
	}

	public void setNextLevel(FeatureSet nextLevel) {
		this.nextLevel = nextLevel;
	}
	
}
