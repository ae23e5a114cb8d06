/*
 * Carries session and user ids, -1 until set, with field and value arrays.
 */
package caller.transfer;

import java.io.Serializable;

public class FurtherSessionInformation implements Serializable {
    static final long serialVersionUID = 1;
    public int sessionid = -1;
    public int userid = -1;
    public String[] fields = null;
    public String[] values = null;
}
