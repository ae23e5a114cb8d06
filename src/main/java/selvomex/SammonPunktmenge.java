package selvomex;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Contains a set of SammonPunkts and provides various different methods to
 * manipluate them (Selecting, hiding, (re-)sizing, changing the color, etc).
 * Use objects of this type to store the data to be visualised by SelvoMex.
 * 
 * Objects of this type are serializable so that they can be saved to a file.
 */
public class SammonPunktmenge implements Iterator, Serializable {
	public static final long serialVersionUID = 20060610133801001L;

	public static final int SEARCH_SUBSTRING = 1;
	public static final int SEARCH_REG_EXPR = 2;

	/* --- Default values for new points --- */
	public static int DEFAULT_SIZE = 5;

	public static int DEFAULT_SHAPE = 0;

	public static Color DEFAULT_COLOR = Color.GRAY;

	/* --- The Data --- */
	private SammonPunkt[] punkte = null;

	/* --- Iterator functionality --- */
	private int iteratorIndex;

	private int width;

	private int height;

	/* --- Data extrema --- */
	private float minX, minY, minZ = Float.MAX_VALUE;

	private float maxX, maxY, maxZ;

	/* HashMap mapping the name of each point to its index */
	private HashMap nameMap;

	public SammonPunktmenge() {
		minX = minY = Float.MAX_VALUE;
		maxX = maxY = maxZ = -Float.MAX_VALUE;
		nameMap = new HashMap();
	}

	/**
	 * Initialize a new instance with the data contained in a given instance.
	 * Useful e.g. for Undo/Redo buffers
	 * 
	 * @param toCopy
	 *            The instance whose data is to be copied.
	 */
	public SammonPunktmenge(SammonPunktmenge toCopy) {
		minX = minY = Float.MAX_VALUE;
		maxX = maxY = maxZ = -Float.MAX_VALUE;
		nameMap = (HashMap) toCopy.nameMap.clone();
		punkte = new SammonPunkt[toCopy.getNumberOfPoints()];
		for (int i = 0; i < punkte.length; i++) {
			punkte[i] = new SammonPunkt(toCopy.indexAt(i));
		}
		iteratorIndex = toCopy.iteratorIndex;
		determineExtrema();
	}

	/**
	 * Part of the iterator functionality: reset the iterator index and return
	 * this
	 */
	public Iterator iterator() {
		iteratorIndex = 0;
		return this;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Part of the iterator functionality: return true if there are more points
	 * available
	 */
	public boolean hasNext() {
		if (punkte != null && iteratorIndex < punkte.length) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Part of the iterator functionality: get and return the next point
	 * 
	 * @throws NoSuchElementException
	 *             if there are no more points
	 */
	public Object next() {
		if (iteratorIndex < punkte.length) {
			iteratorIndex++;
			return punkte[iteratorIndex - 1];
		} else {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Load the specified file. If it cannot be opened as a file, it is
	 * opened as a URL.
	 * 
	 * @param filename
	 *            The name of the file in 3D-Kartenformat-Version 1.0
	 * @throws IOException
	 *             On various I/O errors
	 */
	public void loadFile(String filename) throws IOException {
		Reader fReader = null;
		BufferedReader bReader;
		int count, i;
		String line;
		int firstSpace, secondSpace, thirdSpace;
		String name;
		float x;
		float y;
		float z;

		try {
			fReader = new FileReader(filename);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.print(filename);
			URL mapurl = new URL(filename);
			System.out.println(filename);
			fReader = new InputStreamReader(mapurl.openStream());
		}

		bReader = new BufferedReader(fReader);

		try {
		count = Integer.parseInt(bReader.readLine());
		punkte = new SammonPunkt[count];
		nameMap.clear();

		for (i = 0; i < count; i++) {
			// read a line
			line = bReader.readLine();
			// search the first whitespace
			firstSpace = line.indexOf(' ');
			// search the second whitespace
			secondSpace = line.indexOf(' ', firstSpace + 1);
			// search the third whitspace
			thirdSpace = line.indexOf(' ', secondSpace + 1);
			// the third whitespace is optional
			// if no third whitespace is found, we assume z=0 (and
			// we can read that from the line anyway because
			// the string has no more delimiters)

			// now extract the various informations from that line
			name = line.substring(0, firstSpace);
			x = Float.parseFloat(line.substring(firstSpace + 1, secondSpace));
			if (thirdSpace == -1) {
				y = Float.parseFloat(line.substring(secondSpace + 1,
						line.length()));
				z = 0;
			} else {
				y = Float.parseFloat(line.substring(secondSpace + 1,
						thirdSpace));
				z = Float.parseFloat(line.substring(thirdSpace + 1,
						line.length()));
			}
			// store the point
			punkte[i] = new SammonPunkt(x, y, z, name, DEFAULT_COLOR,
					DEFAULT_SHAPE, DEFAULT_SIZE);
			nameMap.put(name, new Integer(i));
		}
		} finally {
			bReader.close();
		}

		determineExtrema();
	}

	public void loadMatrix(int[][] pictureFrame) {
		int count = pictureFrame.length * pictureFrame[0].length;
		width = pictureFrame[0].length;
		height = pictureFrame.length;
		punkte = new SammonPunkt[count];
		nameMap.clear();
		String name;
		float x, y, z;
		int value;

		for (int i = 0; i < pictureFrame.length; i++) {
			for (int j = 0; j < pictureFrame[0].length; j++) {
				x = i;
				y = j;
				z = value = pictureFrame[i][j];
				name = new StringBuilder("Point ").append(
						pictureFrame.length * i).append(j).toString();
				punkte[pictureFrame[0].length * i + j] = new SammonPunkt(x, y, z, name, DEFAULT_COLOR,
						DEFAULT_SHAPE, DEFAULT_SIZE);
				nameMap.put(name, new Integer(pictureFrame[0].length * i + j));
			}
		}

		determineExtrema();
	}

	/* Part of the loading stuff: determine maximum and minimum values. */
	private void determineExtrema() {
		minX = minY = minZ = Float.MAX_VALUE;
		maxX = maxY = maxZ = -Float.MAX_VALUE;
		for (final SammonPunkt punkt : punkte) {
			if (punkt.x < minX) {
				minX = punkt.x;
			}
			if (punkt.y < minY) {
				minY = punkt.y;
			}
			if (punkt.z < minZ) {
				minZ = punkt.z;
			}
			if (punkt.x > maxX) {
				maxX = punkt.x;
			}
			if (punkt.y > maxY) {
				maxY = punkt.y;
			}
			if (punkt.z > maxZ) {
				maxZ = punkt.z;
			}
		}

		System.err.println(new StringBuilder("MinX: ").append(minX).append(
				"  MaxX: ").append(maxX).toString());
		System.err.println(new StringBuilder("MinY: ").append(minY).append(
				"  MaxY: ").append(maxY).toString());
		System.err.println(new StringBuilder("MinZ: ").append(minZ).append(
				"  MaxZ: ").append(maxZ).toString());
	}

	/**
	 * Load a set of points from a stream. The syntax in the stream must be the
	 * same as for the filename-version of this method (3DKartenformat v1.0)
	 * 
	 * @see loadFile(String)
	 * 
	 * @param bReader
	 *            The stream to read from.
	 * @throws IOException
	 *             on I/O errors.
	 */
	public void loadStream(BufferedReader bReader) throws IOException {
		int count, i;
		String line;
		int firstSpace, secondSpace, thirdSpace;
		String name;
		float x, y, z;

		count = Integer.parseInt(bReader.readLine());
		punkte = new SammonPunkt[count];
		nameMap.clear();

		for (i = 0; i < count; i++) {
			// read a line
			line = bReader.readLine();
			// search the first whitespace
			firstSpace = line.indexOf(' ');
			// search the second whitespace
			secondSpace = line.indexOf(' ', firstSpace + 1);
			// search the third whitspace
			thirdSpace = line.indexOf(' ', secondSpace + 1);
			// the third whitespace is optional
			// if no third whitespace is found, we assume z=0 (and
			// we can read that from the line anyway because
			// the string has no more delimiters)

			// now extract the various informations from that line
			name = line.substring(0, firstSpace);
			x = Float.parseFloat(line.substring(firstSpace + 1, secondSpace));
			if (thirdSpace == -1) {
				y = Float.parseFloat(line.substring(secondSpace + 1,
						line.length()));
				z = 0;
			} else {
				y = Float.parseFloat(line.substring(secondSpace + 1,
						thirdSpace));
				z = Float.parseFloat(line.substring(thirdSpace + 1,
						line.length()));
			}
			// store the point
			punkte[i] = new SammonPunkt(x, y, z, name, DEFAULT_COLOR,
					DEFAULT_SHAPE, DEFAULT_SIZE);
			nameMap.put(name, new Integer(i));
		}
		bReader.close();

		determineExtrema();
	}

	/**
	 * Read a list of dissimilarity matrix points and wav file that should be
	 * attached to them. The file format is: <br>
	 * <code>
	 * <number_of_entries><br>
	 * &lt;node1> &lt;wav_file_1> [&lt;start second> &lt;end second>]<br>
	 * &lt;node2> &lt;wav_file_2> [&lt;start second> &lt;end second>]<br>
	 * etc.
	 * </code>
	 * 
	 * @param filename
	 *            The name of the file
	 * @throws IOException
	 *             On various I/O errors
	 * @throws NameNotFoundException
	 *             If a node name does not belong to any point
	 */
	public void loadWavFiles(String filename) throws IOException,
			NameNotFoundException {
		FileReader fReader;
		BufferedReader bReader;
		int count, i;
		String line;
		String[] tokens;
		SammonPunkt punkt;
		double start;
		double ende;

		fReader = new FileReader(filename);
		bReader = new BufferedReader(fReader);

		try {
		count = Integer.parseInt(bReader.readLine());

		for (i = 0; i < count; i++) {
			line = bReader.readLine();
			tokens = line.split("[ \t]+");
			if (tokens.length != 2 && tokens.length != 4) {
				bReader.close();
				System.err.println("Error in line: " + line);
				System.err.println(tokens.length);
				throw new IOException(
						"Expected syntax: <node name> <wav file> [<start second> <end second>]");
			}
			punkt = getPointByName(tokens[0]);
			if (punkt == null) {
				bReader.close();
				throw new NameNotFoundException(tokens[0]);
			} else if (tokens.length == 4) {
				start = Double.parseDouble(tokens[2]);
				ende = Double.parseDouble(tokens[3]);
				punkt.setWavFile(tokens[1], start, ende);
			} else {
				punkt.setWavfile(tokens[1]);
			}
		}
		} finally {
			bReader.close();
		}
	}

	/**
	 * Return the point with the specified name
	 * 
	 * @param name
	 *            The name of the point
	 * @return The point, or <code>null</code> if that point cannot be found
	 */
	public SammonPunkt getPointByName(String name) {
		final Object value = nameMap.get(name);
		if (value == null) {
			return null;
		} else {
			final int index = ((Integer) value).intValue();
			return punkte[index];
		}
	}

	/* --- Accessors --- */

	public float getMinX() {
		return minX;
	}

	public float getMinY() {
		return minY;
	}

	public float getMinZ() {
		return minZ;
	}

	public float getMaxX() {
		return maxX;
	}

	public float getMaxY() {
		return maxY;
	}

	public float getMaxZ() {
		return maxZ;
	}

	/**
	 * Set the color of all selected, visible points in this set to the
	 * specified color
	 * 
	 * @param c
	 *            The new color
	 */
	public void setColor(Color c) {
		if (punkte == null) {
			return;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				punkte[i].setColor(c);
			}
		}
	}

	/**
	 * Set the size of all selected, visible points in this set to the specified
	 * size
	 * 
	 * @param size
	 *            The new size
	 */
	public void setSize(int size) {
		if (punkte == null) {
			return;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				punkte[i].setSize(size);
			}
		}
	}

	/**
	 * Set the shape of all selected, visible points in this set to the
	 * specified shape
	 * 
	 * @param shape
	 *            The new shape
	 */
	public void setShape(int shape) {
		if (punkte == null) {
			return;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				punkte[i].setShape(shape);
			}
		}
	}

	/**
	 * Determine the color of all selected, visible points.
	 * 
	 * @return The color of all selected and visible points, <code>null</code>
	 *         if the color is not equal for all of them, or if there are no
	 *         selected visible points.
	 */
	public Color getColor() {
		Color c = null;
		if (punkte == null) {
			return c;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				if (c == null) {
					c = punkte[i].getColor();
				} else if (!punkte[i].getColor().equals(c)) {
					return null;
				}
			}
		}
		return c;
	}

	/**
	 * Determine the shape of all selected, visible points.
	 * 
	 * @return The shape of all selected and visible points. -1 if the shape is
	 *         not equal for all of them, or if there are no selected visible
	 *         points.
	 */
	public int getShape() {
		int shape = -1;
		if (punkte == null) {
			return shape;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				if (shape == -1) {
					shape = punkte[i].getShape();
				} else if (punkte[i].getShape() != shape) {
					return -1;
				}
			}
		}
		return shape;
	}

	/**
	 * Determine the size of all selected, visible points.
	 * 
	 * @return The size of all selected and visible points. -1 if the size is
	 *         not equal for all of them, or if there are no selected visible
	 *         points.
	 */
	public int getSize() {
		int size = -1;
		if (punkte == null) {
			return size;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				if (size == -1) {
					size = punkte[i].getSize();
				} else if (punkte[i].getSize() != size) {
					return -1;
				}
			}
		}
		return size;
	}

	/**
	 * Close this set. After this method has been called,
	 * getNumberOfPoints() returns 0.
	 */
	public void close() {
		punkte = null;
		nameMap.clear();
	}

	/**
	 * Select Points with names matching the specified string
	 * 
	 * @param s
	 *            The definition of the names that match
	 * 
	 * @param mode
	 *            The type of the string defined in s. Possible values are:
	 *            <code>SEARCH_SUBSTRING</code> or <code>SEARCH_REG_EXPR</code>.
	 * @return The number of selected (visible!) points
	 */
	public int select(final String s, final int mode) {
		int count = 0;
		if (punkte == null) {
			return count;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (mode == SEARCH_SUBSTRING) {
				punkte[i].setMarked(punkte[i].getName().contains(s));
			} else {
				punkte[i].setMarked(punkte[i].getName().matches(s));
			}
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Select exactly the points contained in the given ArrayList.
	 * 
	 * @param list
	 *            the points to select
	 * @return The number of currently selected visible points.
	 */
	public int select(ArrayList<SammonPunkt> list) {
		int count = 0;
		if (punkte == null) {
			return count;
		}
		for (int i = 0; i < punkte.length; i++) {
			punkte[i].setMarked(list.contains(punkte[i]));
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Hide all selected points
	 */
	public void hide() {
		if (punkte == null) {
			return;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && !punkte[i].isHidden()) {
				punkte[i].setHidden(true);
			}
		}
	}

	/**
	 * Show all selected points
	 */
	public void show() {
		if (punkte == null) {
			return;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && punkte[i].isHidden()) {
				punkte[i].setHidden(false);
			}
		}
	}

	/**
	 * Show all points (also the hidden ones)
	 */
	public void showall() {
		if (punkte == null) {
			return;
		}
		for (int i = 0; i < punkte.length; i++) {
			punkte[i].setHidden(false);
		}
	}

	/**
	 * Deselect all points
	 */
	public void deselect() {
		if (punkte == null) {
			return;
		}
		for (int i = 0; i < punkte.length; i++) {
			punkte[i].setMarked(false);
		}
	}

	/**
	 * Invert the selection of all points not hidden.
	 */
	public void invert() {
		if (punkte == null) {
			return;
		}
			for (int i = 0; i < punkte.length; i++) {
				if (!punkte[i].isHidden()) {
					punkte[i].setMarked(!punkte[i].isMarked());
				}
			}
	}

	/**
	 * Return the number of hidden points in this set
	 * 
	 * @return the number of hidden points.
	 */
	public int getNumberOfHiddenPoints() {
		int count = 0;
		if (punkte == null) {
			return count;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isHidden()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Return the total number of points in this set
	 * 
	 * @return the total number of points.
	 */
	public int getNumberOfPoints() {
		if (punkte == null) {
			return 0;
		} else {
			return punkte.length;
		}
	}

	/**
	 * Return the number of selected points in this set
	 * 
	 * @return the number of selected points, hidden ones included.
	 */
	public int getNumberOfSelectedPoints() {
		int count = 0;
		if (punkte == null) {
			return count;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Return the number of selected and hidden points in this set
	 * 
	 * @return the number of selected and hidden points.
	 */
	public int getNumberOfSelectedHiddenPoints() {
		int count = 0;
		if (punkte == null) {
			return count;
		}
		for (int i = 0; i < punkte.length; i++) {
			if (punkte[i].isMarked() && punkte[i].isHidden()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Return the point at the given position
	 * 
	 * @param index
	 *            The position of the point to return
	 * @return The point at the specified position. If no point exists at the
	 *         specified position, null is returned.
	 */
	public SammonPunkt indexAt(int index) {
		if (punkte == null) {
			return null;
		}
		if (index < 0 || index >= punkte.length) {
			return null;
		} else {
			return punkte[index];
		}
	}

	/**
	 * Normalize the position of the points in the set to interval [0 1]^3 in
	 * each of the axes
	 */
	public void normalize() {
		final double width = this.getMaxX() - this.getMinX();
		final double height = this.getMaxY() - this.getMinY();
		double depth = getMaxZ() - getMinZ();
		System.err.println(width);
		for (int i = 0; i < punkte.length; i++) {
			SammonPunkt punkt = indexAt(i);
			punkt.x = (punkt.x - getMinX());
			if (width > 1e-06) {
				punkt.x *= (1 / width);
			}
			punkt.y = (punkt.y - getMinY());
			if (height > 1e-06) {
				punkt.y *= (1 / height);
			}

			punkt.z = (punkt.z - getMinZ());
			if (depth > 1e-07) {
				punkt.z *= (1 / depth);
			}
		}
		determineExtrema();
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public SammonPunkt getRasterPoint(int x, int y) throws Exception {
		if (x < this.getWidth() && y < this.getHeight()) {
			return this.punkte[(this.getWidth() * y) + x];
		}

		else
			throw new Exception("Index out of bounds");
	}
}
