/*
 * Transformator whose transformUp returns null for every input set.
 */
package peaks.topdownevaluation;

public class MinimumFeatureSetTransformator extends FeatureSetTransformator {

	@Override
	public Feature transformUp(FeatureSet set) {
		return null;
	}

}
