/*
 * Drives MinimalPairTrainer through its recorder panels with synthetic audio. Each take writes
 * 16-bit PCM into microphone.raw under PEAKS_AUDIO_DIR, which the panels are expected to read as
 * microphone input. The take is started with the capture button and stopped by pressing it again
 * once all bytes are captured. A second test checks that TimeWarper reports an infinite cost when
 * one side has no vectors.
 */
package garnoRen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import voiceTest.AudioRecorderPanel;

public class MinimalPairTrainerTest {

	@Rule
	public Timeout timeout = Timeout.seconds(120);

	/**
	 * If PEAKS_AUDIO_DIR is unset, File with a null parent yields the relative path
	 * microphone.raw.
	 */
	static final File MIC = new File(System.getenv("PEAKS_AUDIO_DIR"), "microphone.raw");

	/** 0.4 s of a tone, 16 kHz 16 bit little endian, with some noise */
	static byte[] word(double hz, int noise) {
		// A fixed seed gives the same noise on every run.
		Random random = new Random(1);
		// 12800 bytes are 6400 samples, and 6400 samples at 16000 per second last 0.4 s.
		byte[] pcm = new byte[12800];
		for (int i = 0; i < pcm.length / 2; i++) {
			// Amplitude is 8000 plus noise in [0, noise); the low byte is written first, then the
			// high byte.
			int s = (int) (8000 * Math.sin(2 * Math.PI * hz * i / 16000)) + (noise > 0 ? random.nextInt(noise) : 0);
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		return pcm;
	}

	/** the microphone says the word; the take stops once it is in */
	static void record(AudioRecorderPanel panel, byte[] word) throws Exception {
		Files.write(MIC.toPath(), word);
		onEdt(() -> panel.captB.doClick(0));
		// Busy-waits until the capture holds the whole word; the 120 s timeout rule ends a stalled
		// wait.
		while (panel.capture.stream().size() < word.length)
			Thread.onSpinWait();
		onEdt(() -> panel.captB.doClick(0));
	}

	@Test
	public void sliderMovesTowardTheCloserWord() throws Exception {
		MinimalPairTrainer.main(new String[0]);
		MinimalPairTrainer trainer = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && find(f, MinimalPairTrainer.class) != null)
				trainer = find(f, MinimalPairTrainer.class);
		// The center take is the 1500 Hz tone with noise, closer to the right word, so the slider
		// is expected above 50.
		record(trainer.panelLeft, word(400, 0));
		record(trainer.panelRight, word(1500, 0));
		record(trainer.panelCenter, word(1500, 600));
		assertTrue(String.valueOf(trainer.slider.getValue()), trainer.slider.getValue() > 50);
		javax.swing.SwingUtilities.getWindowAncestor(trainer).dispose();
	}

	/** a take shorter than one analysis frame (or none yet) gives no feature vectors */
	@Test
	public void emptyTakeCostsInfinitely() {
		ArrayList<SymetricCostDoubleVector> word = new ArrayList<SymetricCostDoubleVector>();
		word.add(new SymetricCostDoubleVector(new double[12]));
		word.add(new SymetricCostDoubleVector(new double[12]));
		// Delta 0 requires exactly positive infinity.
		assertEquals(Double.POSITIVE_INFINITY, new TimeWarper(new ArrayList<SymetricCostDoubleVector>(), word).getMinimalCost(), 0);
	}
}
