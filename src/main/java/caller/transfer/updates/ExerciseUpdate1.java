/*
 * Extends an Exercise with a list of turns, copying its id, name, reference and type into a new
 * object.
 */
package caller.transfer.updates;

import caller.transfer.Exercise;

import java.io.Serializable;
import java.util.ArrayList;

public class ExerciseUpdate1 extends Exercise  implements Serializable{
	static final long serialVersionUID = 423479465L;
	public ArrayList turns = new ArrayList();
	public ExerciseUpdate1(Exercise ex, ArrayList list) {
		this.id = ex.id;
		this.name = ex.name;
		this.reference = ex.reference;
		// The given list itself is kept, not a copy.
		this.turns = list;
		this.type = ex.type;
	}

}
