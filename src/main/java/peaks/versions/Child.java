/*
 * Declares a private int field and a fixed serialVersionUID constant, with no methods.
 */
package peaks.versions;

public class Child {

    private int test;
	

    static final long serialVersionUID = 846234435;

}
