package DradeNor;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * a Sammon Map in 2D and 3D Beinhaltet ebenfalls den Namen der Sammon Karte
 */

public class SammonKarte implements Serializable {

	/**
	 * the 2d map
	 */
	public SammonPunktmenge map2D;

	/**
	 * the 3d map
	 */
	public SammonPunktmenge map3D;

	/**
	 * the Name of the map
	 */
	public String name;

	/**
	 * Constructor for the SammonKarte
	 * 
	 * @param filename2D
	 *            Where to find the 2d map
	 * @param filename3D
	 *            Where to find the 3d map
	 */
	public SammonKarte(String filename2D, String filename3D) throws Exception {
		map2D = new SammonPunktmenge();
		map2D.loadFile(filename2D);
		map3D = new SammonPunktmenge();
		map3D.loadFile(filename3D);
	}

	/**
	 * writes the map to the stream
	 * 
	 * @param out
	 *            ObjectOutputStream to write to
	 * @throws IOException
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeObject(map2D);
		out.writeObject(map3D);
		out.writeObject(name);

	}

	/**
	 * reads the map from the stream
	 * 
	 * @param in
	 *            ObjectInputStream to read from
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		map2D = (SammonPunktmenge) in.readObject();
		map3D = (SammonPunktmenge) in.readObject();
		name = (String) in.readObject(); 
	}
}
