/*
 * Checked exception whose message wraps the given node name in a sentence.
 */
package selvomex;

public class NameNotFoundException extends Exception{
    public NameNotFoundException() {
	super();
    }
    
    public NameNotFoundException(String msg) {
    super("A node with the name '"+msg+"' does not exist!");
    }
}
