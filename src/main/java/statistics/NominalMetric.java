/*
 * Weights two values 1 when they are exactly equal and 0 otherwise; passing invert true to the
 * constructor swaps these results.
 */
package statistics;

public class NominalMetric implements Metric {
	private boolean invert = false;

	public NominalMetric() { 
	}
	
	public NominalMetric(boolean invert) {
		this.invert = invert;
	}
	
	public double weight(double a, double b) {
		double w = 0;
		if (a == b) w = 1;
		else w = 0;
		
		if (invert) return 1 - w;
		else return w;
	}
	
	public String toString() {
		return "w(a,b) = 1 <=> a != b; w(a,b) = 0 <=> a == b";
	}
}
