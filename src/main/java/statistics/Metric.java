/*
 * Contract for a weight between two values, plus a text form of its formula.
 */
package statistics;

public interface Metric {

	public double weight(double a, double b);
	public String toString();
}
