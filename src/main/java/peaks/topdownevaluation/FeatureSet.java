/*
 * Ordered group of Features tied to one HierarchyLevel; getFeatures returns the live list, so
 * changes made through it alter this set.
 */
package peaks.topdownevaluation;

import java.util.ArrayList;

public class FeatureSet {
	
	ArrayList<Feature> features = new ArrayList<Feature>();
	
	HierarchyLevel level;

	public HierarchyLevel getLevel() {
		return level;
	}

	public void setLevel(HierarchyLevel level) {
		this.level = level;
	}

	public void addFeature(Feature feat) {
		this.features.add(feat);
	}
	
	public ArrayList<Feature> getFeatures() {
		return features;
	}
}
