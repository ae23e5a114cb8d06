/*
 * Contains just one member, a fixed serialVersionUID constant, and no behaviour.
 */
package peaks.versions;

public class Pro {
  
    static final long serialVersionUID = 64168764;

}
