package weka.attributeSelection;

/**
 * The fast estimate of the multiple correlation R of a subset with the class: the CFS merit, built
 * from the correlations of each attribute with the class and with each other (no regression is
 * fitted). With a numeric class and numeric attributes these are Pearson correlations. See
 * RfsSubsetEval for the R of the fitted regression itself.
 */
public class RFastSubsetEval extends CfsSubsetEval {
	static final long serialVersionUID = 1;

	public String globalInfo() {
		return "Estimates the multiple correlation R of a subset of attributes with the class "
			+ "from their pairwise correlations (the CFS merit); works with a numeric class.";
	}
}
