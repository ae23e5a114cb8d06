/*
 * Weights a pair of values by their squared difference, so weight(3, 1) = 4.
 */
package statistics;

public class IntervalMetric implements Metric {

	public double weight(double a, double b) {
		return (a - b)*(a - b);
	}
	
	public String toString() {
		return "w(a,b) = (a-b)*(a-b)";
	}

}
