/*
 * Declares a boolean lookup by ID string that can also request focus.
 */
package peaks;

public interface PatientFinder {
	public boolean find(String IDNo,boolean requestFocus);
}
