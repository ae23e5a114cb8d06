package voiceTest;

import LabelTool.AudioPlayerThread;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The offline recorder of autoPLAKSS: shows the items of a test one by one (picture, text,
 * stimulus), records the speaker during each item and writes each take as a WAV file into the
 * data directory; in live mode each take is also sent to the recording host at once.
 * The local counterpart of peaks.AudioRecPanel.
 */
public class AudioRecPanel extends JPanel implements ActionListener {

	static final long serialVersionUID = 1L;

	static final String recordingHost = "recorder-host.example";

	autoPLAKSS parent;
	String texts[];
	String pics[];
	String wavs[];
	String dataDir;
	Patient patient;
	String testName;
	boolean dummyMode;
	boolean liveMode = false;
	int current, maxLen;
	AudioRecorderPanel audioRec;
	AudioPlayerThread playThread;
	JPanel subPanel;
	JButton forward, backward, stop;

	public AudioRecPanel(autoPLAKSS parent, String texts[], String pics[], String wavs[], String dataDir,
			Patient patient, String testName, String type) {
		this.parent = parent;
		this.texts = texts;
		this.pics = pics;
		this.wavs = wavs;
		this.dataDir = dataDir;
		this.patient = patient;
		this.testName = testName;
		// dummy tests show their items without recording them
		dummyMode = type != null && type.startsWith("Dummy");

		if (texts != null)
			maxLen = texts.length;
		if (pics != null)
			maxLen = pics.length;
		if (wavs != null)
			maxLen = wavs.length;

		forward = new JButton("Weiter");
		backward = new JButton("Zur\u00fcck");
		stop = new JButton("Stop");
		forward.addActionListener(this);
		backward.addActionListener(this);
		stop.addActionListener(this);

		setLayout(new BorderLayout());
		setBackground(Color.WHITE);
		subPanel = new JPanel();
		subPanel.setBackground(Color.WHITE);
		subPanel.setLayout(new BoxLayout(subPanel, BoxLayout.PAGE_AXIS));
		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Color.WHITE);
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(backward);
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(stop);
		buttonPane.add(Box.createHorizontalGlue());
		buttonPane.add(forward);
		add(subPanel, BorderLayout.CENTER);
		add(buttonPane, BorderLayout.SOUTH);

		current = 0;
		updateContent();
	}

	/**
	 * In live mode each take is sent at once; back and stop are then locked.
	 */
	public void setLiveMode(boolean mode) {
		liveMode = mode;
		backward.setEnabled(!mode && current > 0);
		stop.setEnabled(!mode);
	}

	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();

		if (obj.equals(forward)) {
			finishItem();
			if (current == maxLen - 1) {
				parent.rec_done();
			} else {
				current++;
				updateContent();
			}
		}
		if (obj.equals(backward)) {
			finishItem();
			current--;
			updateContent();
		}
		if (obj.equals(stop)) {
			finishItem();
			parent.rec_done();
		}
	}

	/** a file named by the test: as given, or else in the data directory */
	private File resource(String name) {
		File f = new File(name);
		return f.exists() ? f : new File(dataDir, name);
	}

	private void updateContent() {
		subPanel.removeAll();
		if (pics != null) {
			// the item's picture, or the pictures of a click test item
			for (int p = current * pics.length / maxLen; p < (current + 1) * pics.length / maxLen; p++) {
				JLabel pic = new JLabel(new ImageIcon(resource(pics[p]).getPath()));
				pic.setAlignmentX(JLabel.CENTER_ALIGNMENT);
				subPanel.add(pic);
			}
		}
		if (texts != null) {
			JLabel text = new JLabel(texts[current]);
			text.setFont(new Font("serif", Font.BOLD, pics == null ? 40 : 12));
			text.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			subPanel.add(text);
		}
		subPanel.validate();
		subPanel.repaint();
		backward.setEnabled(!liveMode && current > 0);

		if (!dummyMode) {
			audioRec = new AudioRecorderPanel();
			audioRec.captB.doClick();
		}
		if (wavs != null) {
			File wav = resource(wavs[current]);
			float samplerate = AudioRecorderPanel.getAudioFormat().getSampleRate();
			try {
				samplerate = AudioSystem.getAudioFileFormat(wav).getFormat().getSampleRate();
			} catch (Exception e) {
				System.err.println("AudioRecPanel: " + e);
			}
			playThread = new AudioPlayerThread(wav.getPath(), samplerate);
			playThread.start();
		}
	}

	/**
	 * Ends the take of the current item and writes it to
	 * &lt;data directory&gt;/&lt;patient id&gt;_&lt;test name&gt;_&lt;item&gt;.wav.
	 */
	private void finishItem() {
		if (playThread != null) {
			playThread.stopThread();
			playThread = null;
		}
		if (audioRec == null)
			return;
		audioRec.captB.doClick();
		byte[] audio = audioRec.capture.stream().toByteArray();
		audioRec.close();
		audioRec = null;

		File take = new File(dataDir, patient.m_id + "_" + testName + "_" + (current + 1) + ".wav");
		try {
			AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(audio),
					AudioRecorderPanel.getAudioFormat(), audio.length / 2);
			AudioSystem.write(in, AudioFileFormat.Type.WAVE, take);
			if (liveMode)
				new FileTransmission(recordingHost, take).start();
		} catch (Exception e) {
			System.err.println("AudioRecPanel: could not write " + take + ": " + e);
		}
	}
}
