/*
 * Opens a new SelvoMex window before each test and disposes it afterwards. Each test loads map
 * files through the menu with choose, which answers the file dialog the menu item opens, then
 * checks the point set, the item chooser or the pixels of an exported JPEG. A map file gives the
 * point count on its first line, then one line per point holding a name and two or three
 * coordinates.
 */
package selvomex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Color;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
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
		// bob has only x and y, so this map also covers the case of a missing z.
		Files.writeString(map.toPath(), "3\n1.listann 0.1 0.2 0.3\n2.listbob -0.2 0.1\n3.listcid 0 -0.3 0.1\n");
		choose("Sammon map...", map);
		assertEquals(3, viewer.itemChooser.getItemCount());
		assertEquals("2.listbob", viewer.itemChooser.getItemAt(1));
		SammonPunkt bob = viewer.punktmenge.indexAt(1);
		assertEquals(0.1f, bob.getY(), 0);
		assertEquals(0f, bob.getZ(), 0); // z is optional

		File wavs = dir.newFile("wavs.txt");
		// The wav list uses the same count-first layout. Each entry names the point it belongs to,
		// the wav file and a start second, which the test reads back as 0.5.
		Files.writeString(wavs.toPath(), "1\n2.listbob bob.wav 0.5 1.5\n");
		choose("List of wav files...", wavs);
		assertEquals("bob.wav", bob.getWavfile());
		assertEquals(0.5, bob.getStartSecond(), 0);
	}

	/** search, restyle and hide through the bottom panel; the exported view shows the point, a click picks it */
	@Test
	public void restyledPointIsDrawnPickedAndHidden() throws Exception {
		File map = dir.newFile("map.txt");
		// the view fits the map on import: middle stays in the centre
		Files.writeString(map.toPath(), "3\nleft -0.8 0.3\nmiddle 0 0 0\nright 0.8 -0.3\n");
		choose("Sammon map...", map);
		JTextField search = find(viewer.frame, JTextField.class);
		onEdt(() -> {
			search.setText("mid");
			search.postActionEvent();
			find(viewer.frame, ColorPicker.class).setSelectedColor(Color.RED);
			// Both combo boxes are told apart only by item count, 5 for the shape and 10 for the
			// size.
			find(viewer.frame, JComboBox.class, c -> c.getItemCount() == 5).setSelectedItem("Sphere");
			find(viewer.frame, JComboBox.class, c -> c.getItemCount() == 10).setSelectedItem("10");
			menuItem(viewer.frame.getJMenuBar(), "Black background").doClick();
		});
		File jpg = new File(dir.getRoot(), "view.jpg");
		choose("Export as JPEG...", jpg);
		BufferedImage img = ImageIO.read(jpg);
		Color middle = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
		assertTrue(middle.toString(), middle.getRed() > 200 && middle.getGreen() < 120 && middle.getBlue() < 120);
		// The OR sets the low two bits of every channel, so channel values from 252 to 255 all
		// read as 255. This allows for small JPEG deviations from white.
		assertEquals(Color.WHITE.getRGB(), img.getRGB(0, 0) | 0x030303);

		SammonPanel panel = viewer.sammonPanel;
		// The synthetic click goes to the panel centre, where the imported view draws middle.
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_CLICKED, 0, 0, panel.getWidth() / 2,
				panel.getHeight() / 2, 1, false, MouseEvent.BUTTON1)));
		assertEquals("middle", viewer.itemChooser.getSelectedItem());

		onEdt(() -> find(viewer.frame, JButton.class, b -> "Hide".equals(b.getText())).doClick());
		choose("Export as JPEG...", jpg);
		img = ImageIO.read(jpg);
		// With middle hidden, the centre pixel shows the background instead of the red sphere.
		assertEquals(Color.WHITE.getRGB(), img.getRGB(img.getWidth() / 2, img.getHeight() / 2) | 0x030303);
	}

	@Test
	public void savedStateLoadsBack() throws Exception {
		File map = dir.newFile("map.txt");
		Files.writeString(map.toPath(), "2\nann 0.1 0.2\nbob -0.2 0.1\n");
		choose("Sammon map...", map);
		JTextField search = find(viewer.frame, JTextField.class);
		onEdt(() -> {
			search.setText("bob");
			search.postActionEvent();
			find(viewer.frame, JButton.class, b -> "Hide".equals(b.getText())).doClick();
		});
		File state = new File(dir.getRoot(), "state.ser");
		choose("Save as...", state);
		// Close empties the chooser, so the count of 2 after Load comes only from the saved state.
		onEdt(() -> menuItem(viewer.frame.getJMenuBar(), "Close").doClick());
		assertEquals(0, viewer.itemChooser.getItemCount());
		choose("Load...", state);
		assertEquals(2, viewer.itemChooser.getItemCount());
		assertTrue(viewer.punktmenge.getPointByName("bob").isHidden());
		assertFalse(viewer.punktmenge.getPointByName("ann").isHidden());
	}

	@Test
	public void transformationsMoveThePointsAndResetRestoresThem() throws Exception {
		File map = dir.newFile("map.txt");
		Files.writeString(map.toPath(), "2\nann 1 2 3\nbob 3 4 5\n");
		choose("Sammon map...", map);
		// ann (1,2,3) and bob (3,4,5) have their centre at (2,3,4), so bob moves to (1,1,1).
		onEdt(() -> menuItem(viewer.frame.getJMenuBar(), "Move to Center of Gravity").doClick());
		SammonPunkt bob = viewer.punktmenge.getPointByName("bob");
		assertEquals(1f, bob.getX(), 1e-6);
		assertEquals(1f, bob.getZ(), 1e-6);
		onEdt(() -> menuItem(viewer.frame.getJMenuBar(), "Reset").doClick());
		assertEquals(3f, bob.getX(), 0);
	}

	/** centring with every point hidden leaves the points where they are */
	@Test
	public void centringWithEveryPointHiddenKeepsThePoints() throws Exception {
		File map = dir.newFile("map.txt");
		Files.writeString(map.toPath(), "2\nann 1 2 3\nanna 3 4 5\n");
		choose("Sammon map...", map);
		JTextField search = find(viewer.frame, JTextField.class);
		onEdt(() -> {
			// The search "ann" selects both ann and anna, so Hide leaves no visible point before
			// the centring.
			search.setText("ann");
			search.postActionEvent();
			find(viewer.frame, JButton.class, b -> "Hide".equals(b.getText())).doClick();
			menuItem(viewer.frame.getJMenuBar(), "Move to Center of Gravity").doClick();
		});
		assertEquals(3f, viewer.punktmenge.getPointByName("anna").getX(), 0);
	}

	/** colouring by a value that every visible point shares leaves the points' depth at 0 */
	@Test
	public void importOfOneSharedValueKeepsTheDepth() throws Exception {
		File map = dir.newFile("map.txt");
		Files.writeString(map.toPath(), "2\n1.listann 0.1 0.2\n2.listbob -0.2 0.1\n");
		choose("Sammon map...", map);
		Import.setAge(viewer.punktmenge, new Hashtable<String, Double>(Map.of("ann", 1.0, "bob", 1.0)), false);
		assertEquals(0f, viewer.punktmenge.getPointByName("2.listbob").getZ(), 0);
	}

	/** with no map the panel shows its four shapes, the yellow cube (Wuerfel) in the middle */
	@Test
	public void exportWritesTheViewAsJpeg() throws Exception {
		File jpg = new File(dir.getRoot(), "view.jpg");
		choose("Export as JPEG...", jpg);
		BufferedImage img = ImageIO.read(jpg);
		// The export has the panel's own width, so pixel positions in the image match positions in
		// the panel.
		assertEquals(viewer.sammonPanel.getWidth(), img.getWidth());
		Color middle = new Color(img.getRGB(img.getWidth() / 2, img.getHeight() / 2));
		assertTrue(middle.toString(), middle.getRed() > 100 && middle.getGreen() > 100 && middle.getBlue() < 60);
	}

	/** clicks the menu item and picks the file in the file dialog it opens */
	private void choose(String menuText, File file) throws Exception {
		// A timer is started before the click because the click blocks in invokeAndWait while the
		// modal file dialog is open. The timer polls every 100 ms for a showing dialog whose first
		// component is a JFileChooser.
		JMenuItem item = menuItem(viewer.frame.getJMenuBar(), menuText);
		Timer picker = new Timer(100, null);
		picker.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser) {
					// The timer is stopped before the selection is approved, so a later tick
					// cannot answer the same dialog or the next one.
					picker.stop();
					JFileChooser chooser = (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
					chooser.setSelectedFile(file);
					chooser.approveSelection();
				}
		});
		picker.start();
		SwingUtilities.invokeAndWait(item::doClick);
	}

	/**
	 * Searches the menu tree depth first and returns the first JMenuItem whose text equals the
	 * given text exactly. It returns null when no item matches.
	 */
	static JMenuItem menuItem(MenuElement e, String text) {
		if (e instanceof JMenuItem && text.equals(((JMenuItem) e).getText()))
			return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem found = menuItem(sub, text);
			if (found != null)
				return found;
		}
		return null;
	}
}
