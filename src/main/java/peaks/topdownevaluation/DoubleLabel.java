/*
 * Label holding a double, returned boxed as a Double by getLabel.
 */
package peaks.topdownevaluation;

public class DoubleLabel extends Label {

	double label;
	
	public void setLabel(double label) {
		this.label = label;
	}

	@Override
	Object getLabel() {
		return label;
	}
	
}
