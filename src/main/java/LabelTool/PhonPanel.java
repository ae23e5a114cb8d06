package LabelTool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel fuer ein Phonem mit graphischer Darstellung der fuer das Phonem berechneten Attribute
 *
 */
public class PhonPanel
	extends JPanel {

	static final long serialVersionUID = 1L;
    int[] attrib = new int[9];
    int wid = getWidth();
    Graphics2D graph;
    BufferedImage image;
    JLabel label;
	
	public static final Color[] colors = {Color.GREEN, Color.BLUE, Color.MAGENTA, Color.CYAN, Color.ORANGE, Color.BLUE, Color.PINK, Color.BLACK, Color.red};
    
	
	/**
     * Standardkonstruktor erzeugt leeres PhonPanel
     */
	public PhonPanel() {
		// wenn wid=0, dann Bild hat Groesse 0 
		if (wid == 0)
			wid = 15;
		image = new BufferedImage(wid, 9, BufferedImage.TYPE_4BYTE_ABGR);
		graph = (Graphics2D) image.getGraphics();
	}

	public PhonPanel(Attribute att) {
		this();
		for (int i = 0; i < att.getAttributes().length; i++) {
			attrib[i] = att.attrib[i];
		}
	}

	/**
	 * zeichnet Attributrepraesentation
	 */
	public void drawState() {
		if (label != null) {
            super.remove(label);
        }

		wid = super.getWidth();
		// wenn wid=0, dann image Groesse 0
		if (wid == 0)
			wid = 15;
		image = new BufferedImage(wid, 9, BufferedImage.TYPE_3BYTE_BGR);

		graph = (Graphics2D) image.getGraphics();

		Color defaultColor = new Color(238,238,238);
		graph.setBackground(defaultColor);
		graph.clearRect(0, 0, wid, 9);

		double stdwid = wid / 3;
		double stdwid2 = wid;

		for (int i = 0; i < attrib.length; i++) {
			graph.setColor(colors[i]);
			// Attribute 3 und 4 mit voller Breite skalieren, uebrige mit einem Drittel
            if (i==3 || i==4) {
            	graph.drawLine(0, i, (int) Math.round(stdwid2 * attrib[i]), i);
            }
			else {
				graph.drawLine(0, i, (int) Math.round(stdwid * attrib[i]), i);
			}
		}

		label = new JLabel(new ImageIcon(image));
		super.add(label);
		super.revalidate();
		super.repaint();

	}

	/**
	 * fuegt Phonem mit Attributrepraesentation dem Panel hinzu
	 */
	public Component add(Component comp) {
		super.add(comp);
		drawState();
		return comp;
	}

	/**
	 * Groesse aendern
	 */
	public void setSize(Dimension size) {
		super.setSize(size);
		drawState();
	}
}
