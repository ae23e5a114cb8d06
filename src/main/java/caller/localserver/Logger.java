/*
 * Receives log messages of any type; LocalServerFrame shows them in its log pane.
 */
package caller.localserver;

/**
 * Platzhalter fuer Logger Klassen
 */
public interface Logger {
	public void log(Object s);
}
