package selvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/** The viewer's window on a display (bin/test starts Xvfb when there is none), driven through its menu. */
public class SelvoMexTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private SelvoMex viewer;

	@Before
	public void open() {
		viewer = new SelvoMex();
		viewer.run(null);
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> viewer.frame.dispose());
	}

	@Test
	public void importedMapFillsTheViewer() throws Exception {
		File map = dir.newFile("map.txt");
		Files.writeString(map.toPath(), "3\n1.listann 0.1 0.2 0.3\n2.listbob -0.2 0.1\n3.listcid 0 -0.3 0.1\n");
		choose("Sammon map...", map);
		assertEquals(3, viewer.itemChooser.getItemCount());
		assertEquals("2.listbob", viewer.itemChooser.getItemAt(1));
		SammonPunkt bob = viewer.punktmenge.indexAt(1);
		assertEquals(0.1f, bob.getY(), 0);
		assertEquals(0f, bob.getZ(), 0); // z is optional
	}

	/** with no map the panel shows its four shapes, the yellow cube (Wuerfel) in the middle */
	@Test
	public void exportWritesTheViewAsJpeg() throws Exception {
		File jpg = new File(dir.getRoot(), "view.jpg");
		choose("Export as JPEG...", jpg);
		BufferedImage img = ImageIO.read(jpg);
		assertEquals(viewer.sammonPanel.getWidth(), img.getWidth());
		Color middle = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
		assertTrue(middle.toString(), middle.getRed() > 100 && middle.getGreen() > 100 && middle.getBlue() < 60);
	}

	/** clicks the menu item and picks the file in the file dialog it opens */
	private void choose(String menuText, File file) throws Exception {
		JMenuItem item = find(viewer.frame.getJMenuBar(), menuText);
		Timer picker = new Timer(100, null);
		picker.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					picker.stop();
					JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
		});
		picker.start();
		SwingUtilities.invokeAndWait(item::doClick);
	}

	private static JMenuItem find(MenuElement e, String text) {
		if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
			return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem found = find(sub, text);
			if (found != null)
				return found;
		}
		return null;
	}
}
