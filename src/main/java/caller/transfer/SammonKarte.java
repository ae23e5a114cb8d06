/*
 * Holds a pair of point sets, one 2D and one 3D, each loaded from its own file by the constructor,
 * plus a name. The name is not set by the constructor. Custom serialization writes the two maps
 * and then the name, and reads them back in that same order.
 */
package caller.transfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import selvomex.SammonPunktmenge;

public class SammonKarte implements Serializable{
	
	public selvomex.SammonPunktmenge map2D;
	public selvomex.SammonPunktmenge map3D;
	public String name;
	
	/**
	 * Any failure in either loadFile call propagates, and no object is created.
	 */
	public SammonKarte(String filename2D, String filename3D) throws Exception{
		
		map2D = new selvomex.SammonPunktmenge();
		map2D.loadFile(filename2D);
		
		map3D = new selvomex.SammonPunktmenge();
		map3D.loadFile(filename3D);
		
	}
	
	private void writeObject(ObjectOutputStream out)
			throws IOException {
		out.writeObject(map2D);
		out.writeObject(map3D);
		out.writeObject(name);
	}

	/**
	 * Methode zur Deserialisierung.
	 *
	 */
	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
		map2D = (SammonPunktmenge)in.readObject();
		map3D = (SammonPunktmenge)in.readObject();
		name = (String)in.readObject();
	}
	
	
}
