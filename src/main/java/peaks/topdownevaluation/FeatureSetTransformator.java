/*
 * Contract for collapsing a whole FeatureSet into one Feature for the level above.
 */
package peaks.topdownevaluation;

public abstract class FeatureSetTransformator {

	public abstract Feature transformUp(FeatureSet set);
	
}
