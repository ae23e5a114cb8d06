/*
 * Wraps a User so that users order by their name field's compareTo; against any other type it
 * returns 0, treating both as equal.
 */
package caller.transfer.comparable;

import caller.transfer.User;

public class NameComparableUser extends User implements Comparable {
	public NameComparableUser(User user) { super(user); }
		public int compareTo ( NameComparableUser other ) {
			return name.compareTo(other.name);
		}
		public int compareTo ( Object other ) {
			if ( other instanceof NameComparableUser )
				return this.compareTo((NameComparableUser) other);
			return 0;
		}
}
