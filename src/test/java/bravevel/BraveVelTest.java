/*
 * Drives the BraveVel wave viewer through its GUI. Each test writes samples to a temporary file
 * and opens it through the program's own file chooser. It zooms by pressing, dragging and
 * double-clicking on the wave label, then presses PLAY. The checks compare snapshots of the
 * label's image bytes, and they read back played.raw from PEAKS_AUDIO_DIR, which must hold exactly
 * the source samples. open has to run first, because the mouse and pixel helpers act on the panel
 * it returns, and each test disposes its window at the end.
 */
package bravevel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static testing.Gui.find;
import static testing.Gui.onEdt;
import static testing.Gui.playWithAPause;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import testing.Dialogs;

public class BraveVelTest {

	@Rule
	public Timeout timeout = Timeout.seconds(60);
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Assumes the icon is an ImageIcon over a BufferedImage backed by bytes; any other icon throws
	 * ClassCastException.
	 */
	static byte[] pixels(JLabel label) {
		BufferedImage image = (BufferedImage) ((ImageIcon) label.getIcon()).getImage();
		// getData hands out the raster's own array, so the clone keeps the snapshot fixed even if
		// the same image is later drawn into.
		return ((DataBufferByte) image.getRaster().getDataBuffer()).getData().clone();
	}

	static void mouse(JLabel label, int id, int x, int clicks) throws Exception {
		// The event goes straight to the label on the event thread, with the left button held, at
		// height 20; a clicks value of 2 makes MOUSE_CLICKED a double click.
		onEdt(() -> label.dispatchEvent(new MouseEvent(label, id, System.currentTimeMillis(),
				InputEvent.BUTTON1_DOWN_MASK, x, 20, clicks, false, MouseEvent.BUTTON1)));
	}

	/** the samples as a 16 kHz mono wav */
	File wav(byte[] pcm) throws Exception {
		// TemporaryFolder refuses a name that already exists, so a test can call wav only once.
		File wav = tmp.newFile("tone.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(16000, 16, 1, true, false),
				pcm.length / 2), AudioFileFormat.Type.WAVE, wav);
		return wav;
	}

	/** starts the program and chooses the file in its file dialog: the panel that shows it, once it has drawn the wave */
	static BraveVelPanel open(File file) throws Exception {
		// main blocks in the file dialog until a file is chosen, so it runs on its own thread
		// while this one answers the chooser.
		Thread main = new Thread(() -> BraveVelFrame.main(new String[0]));
		main.start();
		JFileChooser chooser = Dialogs.waitFor(JFileChooser.class);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		main.join();
		BraveVelPanel panel = null;
		for (Frame f : Frame.getFrames())
			if (f instanceof BraveVelFrame && f.isShowing())
				panel = find(f, BraveVelPanel.class);
		// Polls for up to 5 s (50 × 100 ms) until the wave icon exists; if no BraveVelFrame is
		// showing, panel stays null and this throws.
		for (int i = 0; i < 50 && panel.wavePatternLabel.getIcon() == null; i++)
			Thread.sleep(100);
		// Running an empty task on the event thread lets events already queued, such as the
		// drawing, finish first.
		onEdt(() -> {});
		return panel;
	}

	@Test
	public void loadsDrawsZoomsAndPlaysAWav() throws Exception {
		// 32000 bytes are 16000 samples, one second at 16 kHz: a 440 Hz sine of amplitude 10000,
		// stored low byte first.
		byte[] pcm = new byte[32000];
		for (int i = 0; i < pcm.length / 2; i++) {
			int s = (int) (10000 * Math.sin(2 * Math.PI * 440 * i / 16000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		BraveVelPanel panel = open(wav(pcm));
		JLabel wave = panel.wavePatternLabel;

		onEdt(find(panel, JCheckBox.class)::doClick);
		mouse(wave, MouseEvent.MOUSE_CLICKED, 10, 2);
		byte[] whole = pixels(wave);
		// After the check box is toggled and x = 10 is double-clicked, some label other than the
		// wave must carry an icon.
		assertNotNull(find(panel, JLabel.class, l -> l != wave && l.getIcon() != null));

		int w = wave.getWidth();
		// Pressing at a quarter of the width, dragging to half and double-clicking zooms in, so
		// the image must differ from the whole view.
		mouse(wave, MouseEvent.MOUSE_PRESSED, w / 4, 1);
		mouse(wave, MouseEvent.MOUSE_DRAGGED, w / 2, 0);
		mouse(wave, MouseEvent.MOUSE_CLICKED, w / 2, 2);
		assertFalse(Arrays.equals(whole, pixels(wave)));

		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		// Deleting any earlier output lets the length poll below see only this run's bytes.
		played.delete();
		JButton reset = find(panel, JButton.class, b -> "RESET".equals(b.getText()));
		JButton play = find(panel, JButton.class, b -> "PLAY".equals(b.getText()));
		onEdt(reset::doClick);
		onEdt(play::doClick);
		// Waits up to 10 s for the whole second of audio, then another 200 ms so the last write
		// has landed.
		for (int i = 0; i < 100 && played.length() < pcm.length; i++)
			Thread.sleep(100);
		Thread.sleep(200);
		assertArrayEquals(pcm, Files.readAllBytes(played.toPath()));
		javax.swing.SwingUtilities.getWindowAncestor(panel).dispose();
	}

	/** a file without an extension is raw 16 kHz PCM */
	@Test
	public void playsARawFileWithoutExtension() throws Exception {
		// 16000 bytes are 8000 samples (half a second); only the high byte is set, rising from -32
		// to 31 and repeating every 64 samples. With no extension and no header, the file is read
		// as raw PCM.
		byte[] pcm = new byte[16000];
		for (int i = 0; i < pcm.length / 2; i++)
			pcm[2 * i + 1] = (byte) (i % 64 - 32);
		File raw = tmp.newFile("tone");
		Files.write(raw.toPath(), pcm);
		BraveVelPanel panel = open(raw);
		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		played.delete();
		onEdt(find(panel, JButton.class, b -> "PLAY".equals(b.getText()))::doClick);
		for (int i = 0; i < 50 && played.length() < pcm.length; i++)
			Thread.sleep(100);
		Thread.sleep(200);
		assertArrayEquals(pcm, Files.readAllBytes(played.toPath()));
		javax.swing.SwingUtilities.getWindowAncestor(panel).dispose();
	}

	/** a zoomed range plays from its first sample on, and a pause neither repeats nor loses samples */
	@Test
	public void playsAZoomedRangeWithAPause() throws Exception {
		// 64000 bytes are 32000 samples (two seconds); each sample holds its own index, so a
		// repeated or lost stretch breaks the comparison.
		byte[] pcm = new byte[64000];
		for (int i = 0; i < pcm.length / 2; i++) {
			pcm[2 * i] = (byte) i;
			pcm[2 * i + 1] = (byte) (i >> 8);
		}
		BraveVelPanel panel = open(wav(pcm));
		int w = panel.wavePatternLabel.getWidth();
		mouse(panel.wavePatternLabel, MouseEvent.MOUSE_PRESSED, w / 4, 1);
		mouse(panel.wavePatternLabel, MouseEvent.MOUSE_DRAGGED, w * 3 / 4, 0);
		mouse(panel.wavePatternLabel, MouseEvent.MOUSE_CLICKED, w * 3 / 4, 2);

		byte[] got = playWithAPause(find(panel, JButton.class, b -> "PLAY".equals(b.getText())), 400);
		// First sample = zoom start pixel × whole samples per pixel; for w = 800, that is 200 ×
		// (32000 / 800 = 40) = 8000, so the comparison starts at byte 16000.
		int first = w / 4 * (pcm.length / 2 / w);
		assertArrayEquals(Arrays.copyOfRange(pcm, 2 * first, 2 * first + got.length), got);
		javax.swing.SwingUtilities.getWindowAncestor(panel).dispose();
	}
}
