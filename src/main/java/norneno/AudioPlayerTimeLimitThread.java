package norneno;

import peaks.AudioRecPanel;

import LabelTool.AudioPlayerThread;

/**
 * Plays the stimulus of a time-limit test, waits the limit, then goes to the next item of the
 * panel (the panel hides its forward button in these tests).
 */
public class AudioPlayerTimeLimitThread extends AudioPlayerThread {

	double limit;
	AudioRecPanel panel;

	public AudioPlayerTimeLimitThread(byte[] audiodata, float samplerate, double limit, AudioRecPanel panel) {
		super(audiodata, samplerate);
		this.limit = limit;
		this.panel = panel;
	}

	public AudioPlayerTimeLimitThread(byte[] audiodata, float samplerate, double limit, AudioRecPanel panel,
			String soundDevice) {
		super(audiodata, samplerate, soundDevice);
		this.limit = limit;
		this.panel = panel;
	}

	/**
	 * @param s URL or file of the stimulus
	 */
	public AudioPlayerTimeLimitThread(String s, float samplerate, double limit, AudioRecPanel panel) {
		super(s, samplerate);
		this.limit = limit;
		this.panel = panel;
	}

	public AudioPlayerTimeLimitThread(String s, float samplerate, double limit, AudioRecPanel panel,
			String soundDevice) {
		super(s, samplerate, soundDevice);
		this.limit = limit;
		this.panel = panel;
	}

	@Override
	public void run() {
		super.run();
		TimeLimitThread.waitAndProceed(limit, panel);
	}
}
