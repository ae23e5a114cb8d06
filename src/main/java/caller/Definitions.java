package caller;

/**
 * Constants of the recognizer's output: a frame is 10 ms of 16 kHz audio, i.e. 160 samples.
 */
public class Definitions {
	public static final int SAMPLES_PER_FRAME = 160;

	public static int frameBeginSample(int frame) {
		return frame * SAMPLES_PER_FRAME;
	}

	public static int frameEndSample(int frame) {
		return (frame + 1) * SAMPLES_PER_FRAME;
	}
}
