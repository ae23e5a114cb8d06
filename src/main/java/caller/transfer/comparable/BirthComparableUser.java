/*
 * Wraps a User so that users order by their birth field's compareTo; against any other type it
 * returns 0, treating both as equal.
 */
package caller.transfer.comparable;

import caller.transfer.User;

public class BirthComparableUser extends User implements Comparable {
	public BirthComparableUser(User user) { super(user); }
	public int compareTo ( BirthComparableUser other ) {
		return birth.compareTo(other.birth);
	}
	public int compareTo ( Object other ) {
		if ( other instanceof BirthComparableUser )
			return this.compareTo((BirthComparableUser) other);
		return 0;
	}
}
