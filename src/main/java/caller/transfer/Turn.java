/*
 * Describes one turn by its id, exercise id, lmid and text, serialized as three ints followed by
 * the text, with reads in the same order as writes.
 */
package caller.transfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Turn implements Serializable {
	
	static final long serialVersionUID = 2;
	
	public int id, exerciseid,lmid;
	public String text;
	
	/**
	 * Methode zur Serialisierung.
	 *
	 */
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		out.writeInt(id);
		out.writeInt(exerciseid);
		out.writeInt(lmid);
		out.writeObject(text);
	}

	/**
	 * Methode zur Deserialisierung.
	 *
	 */
	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		id = in.readInt();
		exerciseid = in.readInt();
		lmid = in.readInt();
		text = (String)in.readObject();
	}
	
}
