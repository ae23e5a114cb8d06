package bravevel;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Glasscontainer zum Zeichnen eines halbtransparenten Auswahl-Rechtecks
 */
class LabelGlassPane extends JComponent {
	
	private JFrame jFrame;								// JFrame - Angelegter Frame
	private Rectangle actrect = new Rectangle(0, 0, 0, 0);	// Rectanglemaße
	private BraveVelPanel braveVelPanel;			// BraveVelPanel - speist Panel-Maße (unwichtig)
	/**
	 * @param frame: JFrame
	 * Registriert das Haupt-Frame-Objekt auch im eigenen Objekt
	 */
	public LabelGlassPane(final JFrame frame) {
		jFrame = frame;
		
	}

	/**
	 * @param aep: (BraveVelPanel)
	 * Updated das innere Panelobjekt
	 */
	public void setAEP(BraveVelPanel aep) {
		braveVelPanel = aep;
		
	}

	/**
	 * @param x: Anfangspunkt in x
	 * @param y: Anfangspunkt in y
	 * @param width: Breite
	 * @param height Höhe
	 */
	public void setRect(int x, int y, int width, int height) {
		actrect.y = y;
		actrect.height =height;
		actrect.x = x;
		actrect.width = width;
		repaint();
	}
	
	/**
	 *Aufgezeichnet wird das zurzeit im Puffer seiendes Rechteck
	 */
	public void paint(Graphics g) {
		if (actrect.width >0&&actrect.height>0) {
			g.setColor(Color.blue);
			Graphics2D gr = (Graphics2D) g;
			gr.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.7f));
			gr.fillRect(actrect.x, actrect.y,actrect.width,actrect.height);
		}
	}
}
