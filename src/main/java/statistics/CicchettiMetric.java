package statistics;

/**
 * Cicchetti-Allison agreement weights: linear in the distance of two ratings on the scale min..max.
 */
public class CicchettiMetric implements Metric {
	private double min, max;

	public CicchettiMetric(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public double weight(double a, double b) {
		return 1 - Math.abs(a - b) / (max - min);
	}

	public String toString() {
		return "w(a,b) = 1 - |a-b|/(" + max + "-" + min + ")";
	}
}
