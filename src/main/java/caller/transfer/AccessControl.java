package caller.transfer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Helper class for central management of accessibilities accross users and
 * groups of users for several tables.
 * The class stores these accessibilities.
 */
public class AccessControl implements Serializable {
	static final long serialVersionUID = 846427566;

	public AccessControl(Hashtable users, Hashtable permissions,
			ArrayList groups) {
		this.groups = groups;
		this.users = users;
		this.permissions = permissions;
	}

	public AccessControl() {
		groups= null;
		users = null;
		permissions =null;
	}

	public Hashtable users;

	public Hashtable permissions;

	public ArrayList groups;

}
