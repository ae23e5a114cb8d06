package voiceTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import applethost.AppletHost;

/** The offline test recorder in the applet host stand-in, recording from the sound stand-in's microphone file. */
public class AutoPLAKSSTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	/** a patient entered in the form records both items of the test, each to a wav; typing the ID again loads the patient */
	@Test
	public void recordsTheItemsAndKeepsThePatient() throws Exception {
		File data = new File(dir.getRoot(), "VoiceTest");
		data.mkdir();
		// The second line, PLAKSS, reappears in the wav names 77_PLAKSS_n.wav checked below.
		Files.writeString(new File(data, "BildTextPLAKSS.test").toPath(), "BildText\nPLAKSS\nhaus.png\nmaus.png\nHaus\nMaus\n");
		byte[] speech = new byte[8000];
		// Steps of 7 wrap modulo 256, so any shifted or dropped byte breaks the comparison.
		for (int i = 0; i < speech.length; i++)
			speech[i] = (byte) (i * 7);
		File microphone = new File(System.getenv("PEAKS_AUDIO_DIR"), "microphone.raw");
		Files.write(microphone.toPath(), speech);
		// filelocation points at the temporary root; the wavs are expected in its VoiceTest
		// subfolder.
		autoPLAKSS applet = (autoPLAKSS) AppletHost.show("voiceTest.autoPLAKSS", Map.of("filelocation", dir.getRoot().getPath()), 800, 600);
		try {
			onEdt(() -> {
				applet.id.text.setText("77");
				applet.vorname.text.setText("Anna");
				applet.nachname.text.setText("Muster");
				applet.start.doClick();
			});
			for (int item = 1; item <= 2; item++) {
				AudioRecPanel rec = find(applet, AudioRecPanel.class);
				// Waits until the whole microphone file has been captured before Weiter ends the
				// item.
				while (rec.audioRec.capture.stream().size() < speech.length)
					Thread.sleep(10);
				onEdt(() -> find(rec, JButton.class, b -> b.getText().equals("Weiter")).doClick());
				try (AudioInputStream take = AudioSystem.getAudioInputStream(new File(data, "77_PLAKSS_" + item + ".wav"))) {
					assertEquals(16000, take.getFormat().getSampleRate(), 0);
					assertEquals(1, take.getFormat().getChannels());
					// Only the prefix is compared, because the recording may hold more bytes than
					// the microphone file supplied.
					assertArrayEquals(speech, Arrays.copyOf(take.readAllBytes(), speech.length));
				}
			}
			assertEquals(2, find(applet, JTabbedPane.class).getTabCount());

			// The names are cleared first so that only the reload can refill them. postActionEvent
			// fires the ID field's listeners as pressing Enter would.
			onEdt(() -> {
				applet.vorname.text.setText("");
				applet.nachname.text.setText("");
				applet.id.text.postActionEvent();
			});
			assertEquals("Anna", applet.vorname.getText());
			assertEquals("Muster", applet.nachname.getText());
			assertTrue(applet.start.isEnabled());
		} finally {
			// Empties the microphone file so later tests sharing PEAKS_AUDIO_DIR record nothing
			// from it.
			Files.write(microphone.toPath(), new byte[0]);
			// The host window is disposed on the event thread, even after a failure.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(applet).dispose());
		}
	}

	/** a non-numeric ID cannot be a patient, a missing test file has no items: Start stays usable for a corrected one */
	@Test
	public void startWithANonNumericIdOrAMissingTestCanBeRetried() throws Exception {
		File data = new File(dir.getRoot(), "VoiceTest");
		data.mkdir();
		Files.writeString(new File(data, "BildTextPLAKSS.test").toPath(), "BildText\nPLAKSS\nhaus.png\nHaus\n");
		autoPLAKSS applet = (autoPLAKSS) AppletHost.show("voiceTest.autoPLAKSS", Map.of("filelocation", dir.getRoot().getPath()), 800, 600);
		try {
			onEdt(() -> {
				// A non-numeric ID; the click is handled on the event thread before the assertion
				// below runs.
				applet.id.text.setText("A77");
				applet.start.doClick();
			});
			assertTrue(applet.start.isEnabled());
			onEdt(() -> {
				applet.id.text.setText("77");
				// Points the test field at a file that does not exist.
				applet.test.text.setText(new File(data, "fehlt.test").getPath());
				applet.start.doClick();
			});
			// No recording panel means no items were started.
			assertEquals(null, find(applet, AudioRecPanel.class));
			assertTrue(applet.start.isEnabled());
		} finally {
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(applet).dispose());
		}
	}

	/** a click test of two items shows each item's four pictures */
	@Test
	public void clickTestShowsTheFourPicturesOfEachItem() throws Exception {
		File data = new File(dir.getRoot(), "VoiceTest");
		data.mkdir();
		File test = new File(data, "klick.test");
		// A click test of two wavs followed by eight pictures, taken four per item in order.
		Files.writeString(test.toPath(), "AudioBildKlick\nKlick\nhaus.wav\nmaus.wav\na.png\nb.png\nc.png\nd.png\ne.png\nf.png\ng.png\nh.png\n");
		autoPLAKSS applet = (autoPLAKSS) AppletHost.show("voiceTest.autoPLAKSS", Map.of("filelocation", dir.getRoot().getPath()), 800, 600);
		try {
			onEdt(() -> {
				applet.test.text.setText(test.getPath());
				applet.id.text.setText("78");
				applet.start.doClick();
			});
			AudioRecPanel rec = find(applet, AudioRecPanel.class);
			assertEquals("[a.png, b.png, c.png, d.png]", shownPictures(rec));
			onEdt(() -> find(rec, JButton.class, b -> b.getText().equals("Weiter")).doClick());
			assertEquals("[e.png, f.png, g.png, h.png]", shownPictures(rec));
			// Stop ends the test after the second item.
			onEdt(() -> find(rec, JButton.class, b -> b.getText().equals("Stop")).doClick());
		} finally {
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(applet).dispose());
		}
	}

	/**
	 * Lists, in component order, the file names of the icons shown by labels in subPanel. An
	 * icon's description is read as its file path.
	 */
	private static String shownPictures(AudioRecPanel rec) {
		List<String> names = new ArrayList<String>();
		for (Component c : rec.subPanel.getComponents())
			if (c instanceof JLabel && ((JLabel) c).getIcon() != null)
				names.add(new File(((ImageIcon) ((JLabel) c).getIcon()).getDescription()).getName());
		return names.toString();
	}

	/** a click test (a wav, then its 4 pictures) whose file ends in a blank line */
	@Test
	public void clickTestWithATrailingBlankLineLoads() throws Exception {
		File test = dir.newFile("klick.test");
		Files.writeString(test.toPath(), "AudioBildKlick\nKlick\nhaus.wav\na.png\nb.png\nc.png\nd.png\n\n");
		// VoiceTest is built directly, without the GUI. The blank last line must not become a
		// fifth picture.
		VoiceTest vt = new VoiceTest(test.getPath());
		assertArrayEquals(new String[] { "a.png", "b.png", "c.png", "d.png" }, vt.pics);
		assertEquals(2, vt.number);
	}
}
