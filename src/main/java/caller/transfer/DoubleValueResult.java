package caller.transfer;

import java.io.Serializable;

/**
 * Container for a single number stored as a result (a dBA or DSI value).
 */
public class DoubleValueResult implements Serializable {
	private static final long serialVersionUID = 1;

	public double value;

	public DoubleValueResult() {
	}

	public DoubleValueResult(double value) {
		this.value = value;
	}

	public String toString() {
		return "" + value;
	}
}
