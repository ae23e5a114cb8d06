package DradeNor;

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
 * SammonPunktmenge
 *
 * A set of individual points in a point arrangement.
 */

public class SammonPunktmenge implements java.util.Iterator, Serializable {

	public static final long serialVersionUID = 20060610133801001L;

	public final static int SEARCH_SUBSTRING = 1;

	public final static int SEARCH_REG_EXPR = 2;

	public static int DEFAULT_SIZE = 5;

	public static int DEFAULT_SHAPE = 0;

	public static Color DEFAULT_COLOR = Color.GRAY;

	private SammonPunkt[] punkte = null;

	private int iteratorIndex;

	private int width;

	private int height;

	private float minX;

	private float minY;

	private float minZ = java.lang.Float.MAX_VALUE;

	private float maxX;

	private float maxY;

	private float maxZ;

	private HashMap nameMap;

	private static final float focalLength = 8.0f;

	private static final float pixelDistance = 0.04f;

	private static final float cx = 85.2f;

	private static final float cy = 73.1f;

	public SammonPunktmenge() {
		this.minX = java.lang.Float.MAX_VALUE;
		this.minY = java.lang.Float.MAX_VALUE;
		this.maxX = java.lang.Float.MIN_VALUE;
		this.maxY = java.lang.Float.MIN_VALUE;
		this.maxZ = java.lang.Float.MIN_VALUE;
		this.nameMap = new HashMap();
	}

	public SammonPunktmenge(SammonPunktmenge toCopy) {
		this.minX = java.lang.Float.MAX_VALUE;
		this.minY = java.lang.Float.MAX_VALUE;
		this.maxX = java.lang.Float.MIN_VALUE;
		this.maxY = java.lang.Float.MIN_VALUE;
		this.maxZ = java.lang.Float.MIN_VALUE;
		this.nameMap = (HashMap) toCopy.nameMap.clone();
		this.punkte = new SammonPunkt[toCopy.getNumberOfPoints()];
		for (int i = 0; i < this.punkte.length; i++) {
			this.punkte[i] = new SammonPunkt(toCopy.indexAt(i));
		}
		this.iteratorIndex = toCopy.iteratorIndex;
		this.determineExtrema();
	}

	/**
	 * Iterierbare Instanz der Punktemenge zurueckgeben
	 */
	public Iterator iterator() {
		this.iteratorIndex = 0;
		return this;
	}

	/**
	 * nicht implementiert
	 */
	public void remove() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Existiert ein Punkt nach dem aktuellen Punkt?
	 *
	 * @return true, wenn weitere Punkte in der Punktemenge existieren
	 */
	public boolean hasNext() {
		if (this.punkte != null && this.iteratorIndex < this.punkte.length)
			return true;
		return false;
	}

	/**
	 * Gehe zum naechsten Punkt
	 *
	 * @return Der naechste Punkt, falls vorhanden
	 */
	public Object next() {
		if (this.iteratorIndex < this.punkte.length) {
			this.iteratorIndex++;
			return this.punkte[this.iteratorIndex - 1];
		} else {
			throw new NoSuchElementException();
		}
	}

	/**
	 * Einzelne Punktemenge aus einer Datei laden
	 *
	 * @param filename
	 *            Name der zu ladenden Datendatei
	 * @throws IOException
	 */
	public void loadFile(String filename) throws IOException {

		String name;

		float x;
		float y;
		float z;

		Reader fReader = null;

		try { // Try to open the file
			fReader = new FileReader(filename);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.print(filename);
			URL mapurl = new URL(filename);
			System.out.println(filename);
			// Not a local file: read it from the URL instead.
			fReader = new InputStreamReader(mapurl.openStream());
		}
		BufferedReader bReader = new BufferedReader(fReader);
		try {

		/* Read number of points */
		int count = Integer.parseInt(bReader.readLine());
		this.punkte = new SammonPunkt[count];
		this.nameMap.clear();

		for (int i = 0; i < count; i++) {
			String line = bReader.readLine(); // einzelne Zeile der Eingabedatei
			/**
			 * Positionen der Tabulatoren innerhalb des Strings
			 */
			int tab1 = line.indexOf('\t');
			int tab2 = line.indexOf('\t', tab1 + 1);
			int tab3 = line.indexOf('\t', tab2 + 1);

			name = line.substring(0, tab1);
			/**
			 * Koordinaten (werden durch 100 geteilt)
			 */
			x = Float.parseFloat(line.substring(tab1 + 1, tab2));
			y = tab3 == -1 ? Float.parseFloat(line.substring(tab2 + 1, line
					.length())) : // keine z-Koordinate, flach
					Float.parseFloat(line.substring(tab2 + 1, tab3));
			z = tab3 == -1 ? 0f : Float.parseFloat(line.substring(tab3 + 1, line.length()));
			/** SammonPunkt 'anlegen' und in Liste ablegen */
			this.punkte[i] = new SammonPunkt(x / 100.0f, y / 100.0f, z / 100.0f,
					name, DEFAULT_COLOR, DEFAULT_SHAPE, DEFAULT_SIZE);
		
			/* Register the point's name */
			this.nameMap.put(name, new Integer(i));
		}
		
		} finally {
			bReader.close();
		}
	
		this.determineExtrema();
	}

	/**
	 * Einzelne Punktemenge aus einer Datei laden
	 *
	 * @param filename
	 *            Name der zu ladenden Datendatei
	 * @throws IOException
	 */
	public void loadStream(String filename) throws IOException {

		String name;

		float x;
		float y;
		float z;

		Reader fReader = null;

		try { // Try to open the file
			fReader = new FileReader(filename);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.print(filename);
			URL mapurl = new URL(filename);
			System.out.println(filename);
			// Not a local file: read it from the URL instead.
			fReader = new InputStreamReader(mapurl.openStream());
		}
		BufferedReader bReader = new BufferedReader(fReader);
		try {

		/* Read number of points */
		int count = Integer.parseInt(bReader.readLine());
		this.punkte = new SammonPunkt[count];
		this.nameMap.clear();

		for (int i = 0; i < count; i++) {
			String line = bReader.readLine(); // einzelne Zeile der Eingabedatei
			/**
			 * Positionen der Tabulatoren innerhalb des Strings
			 */
			int tab1 = line.indexOf('\t');
			int tab2 = line.indexOf('\t', tab1 + 1);
			int tab3 = line.indexOf('\t', tab2 + 1);

			name = line.substring(0, tab1);
			/**
			 * Koordinaten (werden durch 100 geteilt)
			 */
			x = Float.parseFloat(line.substring(tab1 + 1, tab2));
			y = tab3 == -1 ? Float.parseFloat(line.substring(tab2 + 1, line
					.length())) : // keine z-Koordinate, flach
					Float.parseFloat(line.substring(tab2 + 1, tab3));
			z = tab3 == -1 ? 0f : Float.parseFloat(line.substring(tab3 + 1, line.length()));
			/** SammonPunkt 'anlegen' und in Liste ablegen */
			this.punkte[i] = new SammonPunkt(x / 100.0f, y / 100.0f, z / 100.0f,
					name, DEFAULT_COLOR, DEFAULT_SHAPE, DEFAULT_SIZE);
		
			/* Register the point's name */
			this.nameMap.put(name, new Integer(i));
		}
		
		} finally {
			bReader.close();
		}
	
		this.determineExtrema();
	}

	/**
	 * Load data from pictureframe
	 * 
	 * @param pictureFrame
	 *            a two dimensional array of depth values, indexed [row][column]
	 */

	public void loadMatrix(int[][] pictureFrame) {
		String name;

		int column;
		int row;
		float x;
		float y;
		float z;

		int value;
		int count = pictureFrame.length * pictureFrame[0].length;
		this.setWidth(pictureFrame[0].length);
		this.setHeight(pictureFrame.length);

		this.punkte = new SammonPunkt[count];
		this.nameMap.clear();

		for (int j = 0; j < pictureFrame.length; j++) {
			for (int i = 0; i < pictureFrame[0].length; i++) {
				column = pictureFrame[0].length - i; /* Koordinate der Spalte (gespiegelt) */
				row = j; /* Koordinate der Zeile */
				value = pictureFrame[j][i];

				/* Name of the new point */
				name = "Point " + (j * pictureFrame[0].length) + i;

				y = column - (pictureFrame[0].length / 2);
				x = row - (pictureFrame.length / 2);

				z = -value;

				/* Create new point */
				this.punkte[(j * pictureFrame[0].length) + i] = new SammonPunkt(x
						/ 100.0f, y / 100.0f, z / 100.0f, name, DEFAULT_COLOR,
						DEFAULT_SHAPE, DEFAULT_SIZE);
				this.nameMap.put(name, new Integer(
						(j * pictureFrame[0].length) + i));
			}
		}
		this.determineExtrema();
	}

	/**
	 * Bestimme die Extrema der Punktmenge
	 */
	private void determineExtrema() {
		this.minZ = java.lang.Float.MAX_VALUE;
		this.minX = java.lang.Float.MAX_VALUE;
		this.minY = java.lang.Float.MAX_VALUE;
		this.maxX = -java.lang.Float.MAX_VALUE;
		this.maxY = -java.lang.Float.MAX_VALUE;
		this.maxZ = -java.lang.Float.MAX_VALUE;

		/** Minimum und Maximum ermitteln */
		for (SammonPunkt punkt : this.punkte) {
			if (punkt.x < this.minX)
				this.minX = punkt.x;
			if (punkt.y < this.minY)
				this.minY = punkt.y;
			if (punkt.z < this.minZ)
				this.minZ = punkt.z;
			if (punkt.x > this.maxX)
				this.maxX = punkt.x;
			if (punkt.y > this.maxY)
				this.maxY = punkt.y;
			if (punkt.z > this.maxZ)
				this.maxZ = punkt.z;
		}
	}

	/**
	 * Einzelne Punktemenge von einem BufferedReader laden
	 *
	 * @param bReader
	 *            geoeffneter BufferedReader
	 * @throws IOException
	 */
	public void loadStream(BufferedReader bReader) throws IOException {
		String name;

		float x;
		float y;
		float z;

		/* Read number of points */
		int count = Integer.parseInt(bReader.readLine());
		this.punkte = new SammonPunkt[count];
		this.nameMap.clear();

		for (int i = 0; i < count; i++) {
			String line = bReader.readLine(); // einzelne Zeile der Eingabedatei
			/**
			 * Positionen der Leerzeichen innerhalb des Strings
			 */
			int tab1 = line.indexOf(' ');
			int tab2 = line.indexOf(' ', tab1 + 1);
			int tab3 = line.indexOf(' ', tab2 + 1);

			name = line.substring(0, tab1);
			/**
			 * Koordinaten (unveraendert uebernommen)
			 */
			x = Float.parseFloat(line.substring(tab1 + 1, tab2));
			y = tab3 == -1 ? Float.parseFloat(line.substring(tab2 + 1, line
					.length())) : // keine z-Koordinate, flach
					Float.parseFloat(line.substring(tab2 + 1, tab3));
			z = tab3 == -1 ? 0f : Float.parseFloat(line.substring(tab3 + 1, line
					.length()));

			/** SammonPunkt 'anlegen' und in Liste ablegen */
			this.punkte[i] = new SammonPunkt(x, y, z, name, DEFAULT_COLOR,
					DEFAULT_SHAPE, DEFAULT_SIZE);
			/* Register the point's name */
			this.nameMap.put(name, new Integer(i));
		}

		bReader.close(); // Einlesen beendet
		this.determineExtrema();
	}

	/**
	 * Reads all wave files from an index file and attaches them to the nodes
	 *
	 * @param filename
	 * @throws IOException
	 */
	public void loadWavFiles(String filename) throws IOException,
			NameNotFoundException {
		FileReader fReader = new FileReader(filename);
		BufferedReader bReader = new BufferedReader(fReader);
		try {
		int count = Integer.parseInt(bReader.readLine());
		for (int i = 0; i < count; i++) {
			String line = bReader.readLine(); // Lese Zeile
			// Tokens are separated by one or more spaces or tabs.
			String[] tokens = line.split("[ \t]+");

			if (tokens.length != 2 && tokens.length != 4) {
				bReader.close();
				System.err.println("Error in line: " + line);
				System.err.println(tokens.length);
				throw new IOException(
						"Expected syntax: <node name> <wav file> [<start second> <end second>]");
			}

			SammonPunkt punkt = this.getPointByName(tokens[0]);
			if (punkt == null) {
				bReader.close();
				throw new NameNotFoundException(tokens[0]);
			}

			if (tokens.length == 4) // Teilstueck angegeben?
			{
				double start = Double.parseDouble(tokens[2]);
				double ende = Double.parseDouble(tokens[3]);
				punkt.setWavFile(tokens[1], start, ende);
			} else
				punkt.setWavfile(tokens[1]);
		}
		} finally {
			bReader.close();
		}
	}

	/**
	 * Returns SammonPunkt with given name.
	 *
	 * @param name
	 * @return SammonPunkt, null if not found
	 */
	public SammonPunkt getPointByName(String name) {
		Object value = this.nameMap.get(name);
		if (value == null)
			return null;
		int index = ((Integer) value).intValue();
		return this.punkte[index];
	}

	/**
	 * Return the minimum of x
	 *
	 * @return float minX
	 */
	public float getMinX() {
		return this.minX;
	}

	/**
	 * Return the minimum of y
	 *
	 * @return float minY
	 */
	public float getMinY() {
		return this.minY;
	}

	/**
	 * Return the minimum of z
	 *
	 * @return float minZ
	 */
	public float getMinZ() {
		return this.minZ;
	}

	/**
	 * Return the maximum of x
	 *
	 * @return float maxX
	 */
	public float getMaxX() {
		return this.maxX;
	}

	/**
	 * Return the maximum of y
	 *
	 * @return float maxY
	 */
	public float getMaxY() {
		return this.maxY;
	}

	/**
	 * Return the maximum of z
	 *
	 * @return float maxZ
	 */
	public float getMaxZ() {
		return this.maxZ;
	}

	private void setWidth(int width) {
		this.width = width;
	}

	private void setHeight(int height) {
		this.height = height;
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

	/**
	 * Farbe aller selektierten Punkte setzen
	 *
	 * @param c
	 *            Die zu setzende neue Farbe
	 */
	public void setColor(Color c) {
		/** Keine Punkte vorhanden ? */
		if (this.punkte == null)
			return;
		/** Markierte Punkte einfärben */
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden())
				this.punkte[i].setColor(c);
		}
	}

	/**
	 * Groesse aller selektierten Punkte setzen
	 *
	 * @param size
	 *            Die Groesse, auf die alle Punkte gesetzt werden sollen
	 */
	public void setSize(int size) {
		/** Keine Punkte vorhanden ? */
		if (this.punkte == null)
			return;
		/** Groesse markierter Punkte setzen */
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden())
				this.punkte[i].setSize(size);
		}
	}

	/**
	 * Darstellungsart aller selektierten Punkte setzen
	 *
	 * @param shape
	 *            Die Darstellungsart der Punkte (
	 *            <tt>SammonPunkt.POINT</tt>, <tt>SammonPunkt.CIRCLE</tt>,
	 *            <tt>SammonPunkt.SQUARE</tt>, <tt>SammonPunkt.TRIANGLE</tt>)
	 */
	public void setShape(int shape) {
		/** Keine Punkte vorhanden ? */
		if (this.punkte == null)
			return;
		/** Darstellungsart markierter Punkte setzen */
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden())
				this.punkte[i].setShape(shape);
		}
	}

	/**
	 * Farbe aller selektierten und sichtbaren Punkte zurückgeben
	 *
	 * @return Die gemeinsame Farbe der selektierten und sichtbaren Punkte; <tt>null</tt>,
	 *         falls nicht alle selektierten Punkte dieselbe Farbe besitzen
	 */
	public Color getColor() {
		/** Keine Punkte vorhanden ? */
		Color c = null;
		if (this.punkte == null)
			return c;
		/** Markierte Punkte betrachten */
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden()) {
				//Erste Farbe bestimmen
				if(c== null)
					c = this.punkte[i].getColor();
				//Mindestens 2 Farben -> Abbruch
				else if(!this.punkte[i].getColor().equals(c))
					return null;
			}
		}
		//Es wurde nur 1 Farbe gefunden
		return c;
	}

	/**
	 * Darstellungsart aller selektierten u. sichtbaren Punkte zurückgeben
	 *
	 * @return Die Darstellungsart aller selektierten u. sichtbaren Punkte (
	 *         <tt>SammonPunkt.POINT</tt>, <tt>SammonPunkt.CIRCLE</tt>,
	 *         <tt>SammonPunkt.SQUARE</tt>, <tt>SammonPunkt.TRIANGLE</tt>);
	 *         -1, falls die selektierten Punkte nicht dieselbe Darstellungsart besitzen
	 */
	public int getShape() {
		/** Keine Punkte vorhanden ? */
		int shape = -1;
		if (this.punkte == null)
			return shape;
		/** Markierte Punkte betrachten */
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden()) {
				//Erste Darstellungsart bestimmen
				if(shape == -1)
					shape = this.punkte[i].getShape();
				//Mindestens 2 verschiedene Shapes -> Abbruch
				else if(this.punkte[i].getShape() != shape)
					return -1;
			}
		}
		//Es wurde nur 1 Darstellungsart gefunden
		return shape;
	}

	/**
	 * Groesse aller selektierten Punkte zurueckgeben
	 *
	 * @return Die gemeinsame Groesse der selektierten Punkte; -1, wenn die Punkte
	 *         unterschiedliche Groessen besitzen
	 */
	public int getSize() {
		/** Keine Punkte vorhanden ? */
		int size = -1;
		if (this.punkte == null)
			return size;
		/** Markierte Punkte betrachten */
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden()) {
				//Erste Groesse bestimmen
				if(size == -1)
					size = this.punkte[i].getSize();
				//Mindestens 2 verschiedene Groessen -> Abbruch
				else if(this.punkte[i].getSize() != size)
					return -1;
			}
		}
		//Es wurde nur 1 Groesse gefunden
		return size;
	}

	/**
	 * Punktmenge schliessen
	 */
	public void close() {
		this.punkte = null;
		this.nameMap.clear();
	}

	/**
	 * Selektion
	 *
	 * @param filter
	 *            Selektionsfilter
	 * @param searchType
	 *            Suchtyp (Teilstring oder regulaerer Ausdruck)
	 * @return Anzahl selektierter Punkte
	 */
	public int select(String filter, int searchType) {
		int count = 0;

		/** Keine Punkte vorhanden ? */
		if (this.punkte == null)
			return count;

		/** Markieren aller Punkte */
		for (int i = 0; i < this.punkte.length; i++) {
			if (searchType == SEARCH_SUBSTRING)
				this.punkte[i].setMarked(this.punkte[i].getName().contains(filter));
			else
				this.punkte[i].setMarked(this.punkte[i].getName().matches(filter));
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden())
				count++;
		}

		return count;
	}

	/**
	 * Selektion
	 *
	 * @param list
	 *            Liste der zu selektierenden Punkte
	 * @return Anzahl selektierter Punkte
	 */
	public int select(ArrayList<SammonPunkt> list) {
		int count = 0;

		/** Keine Punkte vorhanden ? */
		if (this.punkte == null)
			return count;

		/** Markieren aller Punkte */
		for (int i = 0; i < this.punkte.length; i++) {
			this.punkte[i].setMarked(list.contains(this.punkte[i]));
			if (this.punkte[i].isMarked() && !this.punkte[i].isHidden())
				count++;
		}

		return count;
	}

	/**
	 * Selektierte Punkte verstecken
	 */
	public void hide() {
		if (this.punkte != null)
			for (int i = 0; i < this.punkte.length; i++) {
				if (this.punkte[i].isMarked() && !this.punkte[i].isHidden())
					this.punkte[i].setHidden(true);
			}
	}

	/**
	 * Selektierte Punkte einblenden
	 */
	public void show() {
		if (this.punkte != null)
			for (int i = 0; i < this.punkte.length; i++) {
				if (this.punkte[i].isMarked() && this.punkte[i].isHidden())
					this.punkte[i].setHidden(false);
			}
	}

	/**
	 * Alle Punkte einblenden
	 */
	public void showall() {
		if (this.punkte != null)
			for (int i = 0; i < this.punkte.length; i++) {
				this.punkte[i].setHidden(false);
			}
	}

	/**
	 * Selektion aller Punkte aufheben
	 */
	public void deselect() {
		if (this.punkte != null)
			for (int i = 0; i < this.punkte.length; i++) {
				this.punkte[i].setMarked(false);
			}
	}

	/**
	 * Punkte invertieren
	 */
	public void invert() {
		if (this.punkte != null)
			for (int i = 0; i < this.punkte.length; i++) {
				if (!this.punkte[i].isHidden())
					this.punkte[i].setMarked(!this.punkte[i].isMarked());
			}
	}

	/**
	 * Anzahl versteckter Punkte zurückgeben
	 *
	 * @return Anzahl versteckter Punkte
	 */
	public int getNumberOfHiddenPoints() {
		int count = 0;
		if (this.punkte == null)
			return count;
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isHidden())
				count++;
		}
		return count;
	}

	/**
	 * Anzahl Punkte insgesamt zurückgeben
	 *
	 * @return Die Anzahl Punkte in der Punktemenge
	 */
	public int getNumberOfPoints() {
		if (this.punkte == null)
			return 0;
		return this.punkte.length;
	}

	/**
	 * Anzahl ausgewaehlter Punkte
	 *
	 * @return Anzahl ausgewaehlter Punkte
	 */
	public int getNumberOfSelectedPoints() {
		int count = 0;
		if (this.punkte == null)
			return count;
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked())
				count++;
		}
		return count;
	}

	/**
	 * Anzahl ausgewaehlter versteckter Punkte
	 *
	 * @return Anzahl ausgewaehlter versteckter Punkte
	 */
	public int getNumberOfSelectedHiddenPoints() {
		int count = 0;
		if (this.punkte == null)
			return count;
		for (int i = 0; i < this.punkte.length; i++) {
			if (this.punkte[i].isMarked() && this.punkte[i].isHidden())
				count++;
		}
		return count;
	}

	/**
	 * Punkt mit einem bestimmten Index zurückgeben
	 *
	 * @param index
	 *            Der Index des gewünschten Elements aus der Punktemenge
	 * @return Punkt an der Stelle index; <tt>null</tt> falls index außerhalb
	 *         des gültigen Bereiches lag
	 */
	public SammonPunkt indexAt(int index) {
		if (this.punkte == null)
			return null;
		if (index < 0 || index >= this.punkte.length)
			return null;
		return this.punkte[index];
	}

	/**
	 * Normalisierung auf Einheitsvolumen
	 */
	public void normalize() {
		// Axes with (almost) no extent are only shifted, not scaled.
		double width = this.getMaxX() - this.getMinX();
		double height = this.getMaxY() - this.getMinY();
		double depth = this.getMaxZ() - this.getMinZ();

		System.err.println(width);
		for (int i = 0; i < this.punkte.length; i++) {
			SammonPunkt punkt = this.indexAt(i);
			punkt.x -= this.getMinX();
			if(width>1E-6)
				punkt.x *= (1 / width);
			punkt.y -= this.getMinY();
			if(height > 1E-6)
				punkt.y *= (1 / height);
			punkt.z -= this.getMinZ();
			if(depth > 1E-7)
				punkt.z *= (1 / depth);
		}
		this.determineExtrema();
	}

}
