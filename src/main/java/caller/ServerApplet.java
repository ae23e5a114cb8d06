/*
 * Shows the database admin panel as an applet, building it on the event thread through
 * invokeAndWait. The printed Server path is null unless Server.main has run in the same JVM.
 */
package caller;

import javax.swing.JApplet;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class ServerApplet extends JApplet {

	static final long serialVersionUID = 1L;

	public void init() {
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					JPanel gUI = new ServerGUI();
					getContentPane().add(gUI);
					setSize(gUI.getPreferredSize());
					System.out.println(Server.getInstance().path);
				}
			});
		} catch (Exception e) {
			System.err.println(e.toString());
			System.err.println("createGUI didn't successfully complete");
		}
	}
}
