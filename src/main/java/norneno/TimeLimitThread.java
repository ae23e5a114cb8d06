package norneno;

import javax.swing.SwingUtilities;

import peaks.AudioRecPanel;

/**
 * Moves a time-limit test on: waits the limit, then goes to the next item of the panel (the
 * panel hides its forward button in these tests).
 */
public class TimeLimitThread extends Thread {

	double limit;
	AudioRecPanel panel;

	/**
	 * @param limit seconds to wait
	 * @param panel the test to move on
	 */
	public TimeLimitThread(double limit, AudioRecPanel panel) {
		this.limit = limit;
		this.panel = panel;
	}

	@Override
	public void run() {
		waitAndProceed(limit, panel);
	}

	/** waits the limit, then has the event thread move the panel on */
	static void waitAndProceed(double limit, final AudioRecPanel panel) {
		try {
			sleep((long) (limit * 1000));
		} catch (InterruptedException e) {
			return;
		}
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				panel.proceed();
			}
		});
	}
}
