/*
 * A checked exception for a node name that does not exist, with the name wrapped in its message.
 */
package DradeNor;

public class NameNotFoundException extends Exception
{
    public NameNotFoundException() { }

    public NameNotFoundException(String msg) {
        super("A node with the name '" +msg+"' does not exist!");
    }
}
