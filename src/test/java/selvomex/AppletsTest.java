package selvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.applet.Applet;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import applethost.AppletHost;

/** The two map applets in the applet host stand-in, as a web page would start them. */
public class AppletsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private Applet applet;

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(applet).dispose());
	}

	/** param map: a viewer state saved by SelvoMex */
	@Test
	public void selvoMexAppletShowsTheSavedMap() throws Exception {
		SammonPunktmenge map = new SammonPunktmenge();
		File text = dir.newFile("map.txt");
		Files.writeString(text.toPath(), "2\nann -0.5 0\nbob 0.5 0\n");
		map.loadFile(text.getPath());
		map.select("bob", SammonPunktmenge.SEARCH_SUBSTRING);
		map.setColor(Color.RED);
		map.deselect();
		File saved = dir.newFile("map.ser");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved))) {
			out.writeObject(map);
		}
		applet = AppletHost.show("selvomex.SelvoMexApplet", Map.of("map", saved.getPath()), 800, 600);
		BufferedImage img = view();
		assertRed(img, 0.5, 0, 0.5, true);
		assertEquals(Color.WHITE.getRGB(), img.getRGB(0, 0) | 0x030303);
	}

	/** params map (a list of map files) and config; the slider moves the points between the maps */
	@Test
	public void qmosSliderInterpolatesBetweenTheMaps() throws Exception {
		File list = dir.newFile("maps");
		Files.writeString(list.toPath(), "sammon\nsammon.x.5\n");
		Files.writeString(dir.newFile("sammon").toPath(), "3\na 0 0\nrm 0.5 0\nb 1 0\n");
		Files.writeString(dir.newFile("sammon.x.5").toPath(), "3\na 0 0\nrm 0.9 0\nb 1 0\n");
		applet = AppletHost.show("selvomex.QmosViewerApplet", Map.of("map", list.getPath(), "config", "AIBO"), 820, 700);
		JSlider slider = find(applet, JSlider.class);
		onEdt(() -> slider.setValue(25)); // half way to factor 0.5: rm at 0.7
		assertRed(view(), 0.7, 0.5, 0.5, true);
		onEdt(() -> slider.setValue(100));
		BufferedImage img = view();
		assertRed(img, 0.9, 0.5, 0.5, true);
		assertRed(img, 0.7, 0.5, 0.5, false);
	}

	/** a map named sammon.x.05 stands at slider position 0.05 */
	@Test
	public void qmosMapNamedWithALeadingZeroStandsAtItsPosition() throws Exception {
		File list = dir.newFile("maps");
		Files.writeString(list.toPath(), "sammon\nsammon.x.05\n");
		Files.writeString(dir.newFile("sammon").toPath(), "3\na 0 0\nrm 0.5 0\nb 1 0\n");
		Files.writeString(dir.newFile("sammon.x.05").toPath(), "3\na 0 0\nrm 0.9 0\nb 1 0\n");
		applet = AppletHost.show("selvomex.QmosViewerApplet", Map.of("map", list.getPath(), "config", "AIBO"), 820, 700);
		JSlider slider = find(applet, JSlider.class);
		onEdt(() -> slider.setValue(5));
		assertRed(view(), 0.9, 0.5, 0.5, true);
	}

	/** the panel's frame, as Export writes it */
	private BufferedImage view() throws Exception {
		SammonPanel panel = find(applet, SammonPanel.class);
		File jpg = new File(dir.getRoot(), "view.jpg");
		onEdt(() -> {
			try {
				panel.screenshot(jpg.getPath());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		return ImageIO.read(jpg);
	}

	/**
	 * whether a red point is drawn at map position (x, 0) of a map centred on (cx, 0) whose farthest point lies r
	 * from there: the view fits that to 0.6 * min(1, height/width), and the frustum shows x = ±1.25 at the map's depth
	 */
	private static void assertRed(BufferedImage img, double x, double cx, double r, boolean red) {
		double scaling = 0.6 * Math.min(1, (double) img.getHeight() / img.getWidth()) / r;
		Color c = new Color(img.getRGB((int) (img.getWidth() / 2 * (1 + (x - cx) * scaling / 1.25)), img.getHeight() / 2));
		assertEquals(c.toString(), red, c.getRed() > 150 && c.getGreen() < 80 && c.getBlue() < 80);
	}
}
