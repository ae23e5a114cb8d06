/*
 * Serializable record of an exercise's id, name, reference and type, with custom stream hooks.
 */
package caller.transfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Class for unserializing and storing exercise information
 */
public class Exercise implements Serializable {

	final static long serialVersionUID = 2;

	public int id;

	public String name;
	public String reference;

	public String type;

	/**
	 * Private, so Java serialization calls it; the int id goes first and the three strings follow,
	 * which is the order readObject relies on.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {

		out.writeInt(id);
		out.writeObject(name);
		out.writeObject(reference);		
		out.writeObject(type);		
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		name = (String) in.readObject();
		reference = (String) in.readObject();
		type = (String) in.readObject();
	}
}
