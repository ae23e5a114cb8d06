/*
 * Extends User with weight, height, a smoking flag and a job.
 */
package caller.transfer.updates;

import caller.transfer.User;

import java.io.Serializable;

public class UserUpdate1 extends User implements Serializable {
	public int weight;
	public int height;
	public boolean smoke;
	public String job;
	static final long serialVersionUID = 3L;
}
