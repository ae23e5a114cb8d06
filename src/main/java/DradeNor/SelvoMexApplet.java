/*
 * Embeds the SelvoMex viewer panel in an applet with a white background, then displays the point
 * set named by the applet's "map" parameter. The map is read as a serialized SammonPunktmenge.
 */
package DradeNor;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.URL;

import javax.swing.JApplet;

public class SelvoMexApplet extends JApplet {

	private static final long serialVersionUID = 7864521648438905012L;
	private SelvoMex viewer;
	
	public void init() {
		viewer = new SelvoMex();
		viewer.run(new String[0]);
		// The viewer opens its own frame; the frame is hidden and only its panel is shown inside
		// the applet.
		viewer.frame.setVisible(false);
		add(viewer.sammonPanel);
		viewer.sammonPanel.setBgColor(Color.WHITE);
		getContentPane().setBackground(Color.WHITE);
		String map = getParameter("map");
		try {
			InputStream fStream = null;
			// The map parameter is tried first as a local file path; if that fails, it is opened
			// as a URL.
			try { // Try to open the file
				fStream = new FileInputStream(map);
			} catch (Exception e) {
				// not a local file: open it as a URL
				URL mapurl = new URL(map);
				fStream = mapurl.openStream();
			}
			BufferedInputStream bStream = new BufferedInputStream(fStream);
			try {
				ObjectInputStream oStream = new ObjectInputStream(
						bStream);
				// A failed read or a wrong object type lands in the catch below, which only prints
				// the stack trace and leaves the panel without this point set.
				viewer.punktmenge = (SammonPunktmenge) oStream
						.readObject();
				viewer.sammonPanel.setPunktmenge(viewer.punktmenge);
				oStream.close();
			
				viewer.sammonPanel.display();
				System.out.println("test");
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				bStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
