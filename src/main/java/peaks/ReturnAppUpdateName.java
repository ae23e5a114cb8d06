/*
 * Extends the returnApp callback with a return variant that carries a name.
 */
package peaks;

public interface ReturnAppUpdateName extends returnApp {
	
	public void returnToAppUpdate(String name);

}
