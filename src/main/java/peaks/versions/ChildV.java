/*
 * Declares only a fixed serialVersionUID constant, with no fields or methods.
 */
package peaks.versions;

public class ChildV {
    
    static final long serialVersionUID = 84623435;

}
