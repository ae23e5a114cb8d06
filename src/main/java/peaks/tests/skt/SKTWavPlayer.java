package peaks.tests.skt;

import java.net.URL;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * Loops the stressor sound that plays during an SKT test. The sound is read from the URL in
 * the system property skt.stressor (default: stressor.wav beside the SKT resources).
 * Without the sound or a sound card it stays silent.
 */
public class SKTWavPlayer {

	private Clip clip;

	/**
	 * Loads the stressor sound.
	 */
	public void init() {
		try {
			URL url = new URL(System.getProperty("skt.stressor", "http://media.example/peaks/SKT/stressor.wav"));
			AudioInputStream in = AudioSystem.getAudioInputStream(url);
			clip = AudioSystem.getClip();
			clip.open(in);
		} catch (Exception e) {
			System.err.println("SKTWavPlayer: no stressor sound: " + e);
			clip = null;
		}
	}

	/**
	 * Plays the sound over and over until stop().
	 */
	public void start() {
		if (clip != null)
			clip.loop(Clip.LOOP_CONTINUOUSLY);
	}

	/**
	 * Ends the loop; a second call does no harm.
	 */
	public void stop() {
		if (clip != null) {
			clip.stop();
			clip.close();
			clip = null;
		}
	}
}
