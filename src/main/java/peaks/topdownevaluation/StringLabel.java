/*
 * Label holding a String, null until setLabel is called.
 */
package peaks.topdownevaluation;

public class StringLabel extends Label {

	String label;
	
	Object getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	
	
}
