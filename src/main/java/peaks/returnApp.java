/*
 * Contract of two no-argument void callbacks that implementing classes must provide.
 */
package peaks;

public interface returnApp {
	public void returnToApp();
	public void returnToAppUpdate();
}
