/*
 * Shows a small window with a text label above a progress bar, whose maximum and current value the
 * caller sets while some loading runs.
 */
package LabelTool;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class LoadingFrame extends JFrame implements Runnable {

	static final long serialVersionUID = 1L;
	Thread thread;
	JProgressBar jBar;
	String text;
	Integer value;

	public LoadingFrame(String text) {
		super();
		this.text = text;
		jBar = new JProgressBar();
	}
	/**
	 * setMax and setValue act on the bar made in the constructor, so they may be called before or
	 * after start.
	 */
	public void setMax(int max){
		jBar.setMaximum(max);
	}

	@Override
	public void run() {
	}

	/**
	 * Lays out the label and bar vertically in a 300 by 200 window and then makes the frame
	 * visible.
	 */
	public void start() {
		thread = new Thread(this);
		thread.setName("Loading frame");
		thread.start();
		JPanel pane = new JPanel();
		JLabel label = new JLabel(text);
		label.setHorizontalAlignment(JLabel.CENTER);
		label.setMinimumSize(new Dimension(300, 100));
		label.setMaximumSize(new Dimension(300, 100));
		label.setSize(new Dimension(300, 100));
		pane.setLayout(new BoxLayout(pane, BoxLayout.PAGE_AXIS));
		pane.add(label);
		pane.add(jBar);
		getContentPane().add(pane);
		setSize(new Dimension(300, 200));
		repaint();
		super.setVisible(true);
	}

	@Override
	public void setTitle(String text) {
		super.setTitle(text);
	}

	public void stop() {
		thread = null;
	}

	public void setValue(int i) {
		jBar.setValue(i);
	}
}
