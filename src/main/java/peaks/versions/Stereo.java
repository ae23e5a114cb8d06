/*
 * Has a single fixed serialVersionUID constant and no other members.
 */
package peaks.versions;

public class Stereo {
  
    static final long serialVersionUID = 124335275;

}
