/*
 * Holds one point the viewer can show: its position, name, color, shape index, size, marked and
 * hidden flags, and an optional wave file with the section it came from. Every constructor takes
 * the next value of the static counter anzahlPunkte as its id, so ids follow creation order and a
 * copy gets a new one. SammonPanel reads the coordinates and getColorValues to build its mesh.
 */
package selvomex;

import java.awt.Color;
import java.io.Serializable;

/**
 * Ein Punkt, der im SelvoMex angezeigt werden
 * kann.
 */
public class SammonPunkt implements Serializable
{
	public static final long serialVersionUID=20060605180303001L;
	/**
	 * Incremented by every constructor and never decremented here, so ids are not reused within a
	 * run.
	 */
	public static int anzahlPunkte = 0;
	private int id;
	private String name;
  
	private String wavfile;
	private double startSecond;
	private double endSecond;
	protected float x, y, z;
	private Color color;
	private int shape;
	private int size;
	private boolean marked;
	private boolean hidden;
	
	/**
	 * Erzeugt einen Punkt mit den Koordinaten (0,0,0)
	 */
  public SammonPunkt()
  {
  	// This constructor leaves color null and shape and size at 0 until the setters are called.
  	id = anzahlPunkte++;
    this.x = (float) 0.0;
    this.y = (float) 0.0;
    this.z = (float) 0.0;
		marked = false;
		hidden = false;
  	name = null;
		wavfile = null;
		// -1 in startSecond and endSecond means no section of a wave file is set.
		startSecond = -1;
		endSecond = -1;
	}
    
  /**
	 * Erzeugt ein Punkt des SammonPunktraumes, an der
	 * durch den Datensatz definierten Stelle
	 */
  public SammonPunkt(float x, float y, float z, String name, Color c, int shape, int size)
  {
  	// hidden is not set here and keeps its default of false.
  	id = anzahlPunkte++;
    this.x = x;
    this.y = y;
    this.z = z;
    this.name = name;
		wavfile = null;
    this.color = c;
    this.shape = shape;
    this.size = size;
    this.marked = false;
    this.startSecond = -1;
    this.endSecond = -1;
  }
    
  /**
	 * Erzeugt eine Kopie des uebergebenenen Punktes mit neuer ID
	 * 
	 * @param p Punkt, der zu kopieren ist
	 */
  public SammonPunkt(SammonPunkt p)
  {
  	// Copies every attribute except the id and hidden, so a copy of a hidden point starts out
  	// visible.
  	id = anzahlPunkte++;
    this.x = p.x;
    this.y = p.y;
    this.z = p.z;
    this.name = p.name;
    this.wavfile = p.wavfile;
    this.color = p.color;
    this.shape = p.shape;
    this.size = p.size;
    this.marked = p.marked;
    this.startSecond = p.startSecond;
    this.endSecond = p.endSecond;
  }
    
 	/**
	 * Setzt den Namen des Punktes
	 * 
	 * @param name neuer Name des Punktes
	 */
  public void setName(String name)
  {
    this.name = name;
  }
  
	/**
	 * Setzt das Wave-File dieses Punktes
	 * 
	 * @param filename Filename
	 */
  public void setWavfile(String filename)
  {
		// A plain file name resets the section bounds to -1, dropping any earlier section.
		setWavFile(filename, -1, -1);
  }

	/**
	 * Setzt das Wave-File dieses Punktes und markiert zugleich
	 * den Abschnitt im Wave-File, der dem Punkt zugrunde liegt
	 * 
	 * @param filename Filename
	 * @param startSec Beginn des entsprechenden Abschnittes
	 * @param endSec   Ende des entsprechenden Abschnittes
	 */
	public void setWavFile(String filename, double startSec, double endSec)
	{
		this.wavfile = filename;
		this.startSecond = startSec;
		this.endSecond = endSec;
	}
	
	/**
	 * Setzt die Farbe des Punktes
	 * 
	 * @param c neue Farbe des Punktes
	 */
  public void setColor(Color c)
  {
    this.color = c;
  }
    
	/**
	 * Setzt die Groesse des Punktes
	 * 
	 * @param size Groesse des Punktes
	 */
  public void setSize(int size)
  {
  	// Negative sizes are ignored and the old size stays.
  	if (size >= 0)
  	{
  		this.size = size;
  	}
  }

	/**
	 * Setzt die Form des Punktes
	 * 
	 * @param shape Form des Punktes
	 */
  public void setShape(int shape)
  {
    // The shape must index one of SammonPanel's display lists; values outside 0 to ANZ_SHAPES-1
    // are ignored.
    if (shape >= 0 && shape < SammonPanel.ANZ_SHAPES)
    {
	    this.shape = shape;
    }
  }
    
	/**
	 * Markiert oder entmarkiert diesen Punkt
	 * 
	 * @param flag true, wenn markiert
	 */
  public void setMarked(boolean flag)
  {
    this.marked = flag;
  }
    
	/**
	 * Versteckt diesen Punkt oder zeigt ihn an
	 * 
	 * @param flag true, wenn versteckt
	 */
  public void setHidden(boolean flag)
  {
    this.hidden = flag;
  }
    
	/**
	 * Liefert den x-Wert des Punktes zurueck
	 * 
	 * @return								x-Wert des Punktes
	 */
  public float getX()
  {
    return this.x;
  }
    
	/**
	 * Liefert den y-Wert des Punktes zurueck
	 * 
	 * @return								y-Wert des Punktes
	 */
  public float getY()
  {
    return this.y;
  }

	/**
	 * Liefert den z-Wert des Punktes zurueck
	 * 
	 * @return								z-Wert des Punktes
	 */
  public float getZ()
  {
    return this.z;
  }

	/**
	 * Liefert den Namen des Punktes zurueck
	 * 
	 * @return								Name des Punktes
	 */
  public String getName()
  {
    return this.name;
  }
  
	/**
	 * Liefert die ID des Punktes zurueck
	 * 
	 * @return								ID des Punktes
	 */
  public int getId()
  {
		return this.id;
  }
  
	/**
	 * Liefert das Wave-File zurueck
	 * 
	 * @return								Wave-File des Punktes
	 */
	public String getWavfile()
	{
		return this.wavfile;
	}
	
	/**
	 * Startzeit innerhalb des Wave-Files, die dem Punkt
	 * zugrunde liegt
	 */
	public double getStartSecond()
	{
		return this.startSecond;
	}
  
	/**
	 * Endzeit innerhalb des Wave-Files, die dem Punkt
	 * zugrunde liegt
	 */
	public double getEndSecond()
	{
		return this.endSecond;
	}
  
	/**
	 * Liefert ein Float-Array, welches die Farbwerte des Punktes
	 * enthaelt.
	 * 
	 * @return ein Array mit den Farbwerten des Punktes (0.0 - 1.0)
	 */
	public float[] getColorValues()
	{
		// Builds a new RGBA array on each call with alpha fixed at 1: Color(255, 128, 0) gives
		// {1.0, about 0.502, 0.0, 1.0}, which SammonPanel hands straight to glMaterialfv.
		float c[] = new float[4];
		
  		c[0] = color.getRed() / 255.0f;
  		c[1] = color.getGreen() / 255.0f;
  		c[2] = color.getBlue() / 255.0f;
  		c[3] = 1.0f;
  		return c;
	}
	
	/**
	 * Liefert die Farbe des Punktes zurueck
	 * 
	 * @return               Farbe des Punktes
	 */
  public Color getColor()
  {
    return this.color;
  }
    
	/**
	 * Liefert die Form des Punktes zurueck
	 * 
	 * @return								Form des Punktes
	 */
  public int getShape()
  {
    return this.shape;
  }
	
	/**
	 * Liefert die Groesse des Punktes zurueck
	 * 
	 * @return								Groesse des Punktes
	 */
  public int getSize()
  {
    return this.size;
  }
	
	/**
	 * Liefert den Status des Punktes zurueck
	 * 
	 * @return								true, wenn der Punkte versteckt ist
	 */
  public boolean isHidden()
  {
    return this.hidden;
  }

	/**
	 * Liefert den Status des Punktes zurueck
	 * 
	 * @return								true, wenn der Punkte markiert ist
	 */
  public boolean isMarked()
  {
    return this.marked;
  }
  
}
