/*
 * Stand-in for the web browser that hosted the applets (Java 17 has no applet viewer): it puts
 * an applet into a window, hands it its parameters and calls init() and start().
 *
 *   bin/run applethost.AppletHost <applet class> [name=value ...]
 */
package applethost;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class AppletHost implements AppletStub {

	private final Map<String, String> parameters = new HashMap<String, String>();

	/** shows the applet in a window of the given size with the given parameters */
	public static Applet show(String appletClass, Map<String, String> parameters, int width, int height)
			throws Exception {
		Applet applet = (Applet) Class.forName(appletClass).getDeclaredConstructor().newInstance();
		AppletHost host = new AppletHost();
		host.parameters.putAll(parameters);
		applet.setStub(host);
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame(appletClass);
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.add(applet);
			frame.setSize(width, height);
			frame.setVisible(true);
		});
		applet.init();
		applet.start();
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(applet).validate());
		return applet;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> parameters = new HashMap<String, String>();
		for (int i = 1; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		show(args[0], parameters, 1024, 768);
	}

	public boolean isActive() {
		return true;
	}

	/** the working directory */
	public URL getDocumentBase() {
		try {
			return new File(".").getAbsoluteFile().toURI().toURL();
		} catch (MalformedURLException e) {
			throw new IllegalStateException(e);
		}
	}

	public URL getCodeBase() {
		return getDocumentBase();
	}

	public String getParameter(String name) {
		return parameters.get(name);
	}

	public AppletContext getAppletContext() {
		return null;
	}

	public void appletResize(int width, int height) {
	}
}
