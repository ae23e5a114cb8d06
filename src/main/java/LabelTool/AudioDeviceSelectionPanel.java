/*
 * A Swing panel that lets the user pick an output and an input mixer by name, test the output by
 * playing a sound file, and test the input by recording and then playing the recording back. Every
 * button and both combo boxes report to one actionPerformed dispatcher, which sets which buttons
 * are enabled and hands the work to the inner Capture and Playback runnables. Each runnable loops
 * on its own thread until its volatile thread field is set to null. Both workers share the panel's
 * source and target data lines. When Capture stops, it turns the captured bytes into
 * audioInputStream, which Playback plays when no file is given. close() stops both threads and
 * closes both lines.
 */
package LabelTool;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Registered as the only ActionListener of every button and both combo boxes, so every change to
 * the panel's state passes through actionPerformed.
 */
public class AudioDeviceSelectionPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 1L;
	
	private JLabel titleLabel;
	private JComboBox microBox;
	private JComboBox soundBox;
	private JButton playButton;
	private JButton recordButton;
	/**
	 * stopButton stops the test sound started by soundButton, stopButton2 stops a recording, and
	 * stopButton3 stops playback of the recording started by playButton.
	 */
	private JButton stopButton;
	private JButton stopButton2;
	private JButton stopButton3;
	private JButton soundButton;
	private JLabel microLabel;
	private JLabel soundLabel;
	private JLabel saveRecordLabel;
	private JLabel saveSoundLabel;
	/**
	 * Set to true by Capture.run once a capture loop has finished. Checked before the
	 * recorded-playback button is re-enabled after the test sound stops.
	 */
	private boolean record = false;
	/**
	 * Buffer size in bytes that Playback asks for when it opens the source line. Each chunk
	 * written per loop is then derived from the buffer size the line actually grants.
	 */
	final int bufSize = 16384;
	private JButton saveButton2;
	private JButton saveButton;
	//object holding the values of the recorded signal
	private AudioInputStream audioInputStream;
	//class Capture
	public Capture capture;//instance of an class which can capture audio Input from a microphone
	//class Playback
	public Playback playback;//instance of an class which can play back an Audio File to the default AudioDevice
	
	/**
	 * Shared with the worker threads. The device setters leave these lines non-null but closed,
	 * the workers reopen them when isOpen is false, and close() closes them and sets them to null.
	 */
	private TargetDataLine targetDataLine = null;
	private SourceDataLine sourceDataLine = null;
	/**
	 * Becomes true when either save button is pressed and is only ever set to false by the
	 * constructors.
	 */
	private boolean changed;
	/**
	 * Names returned by the getters. They stay "default" until the matching save button stores the
	 * combo box text.
	 */
	private String selectedSoundDevice = "default";
	private String selectedRecordDevice = "default";
	/**
	 * String form of the resource URL of the bundled test sound. String.valueOf gives "null" when
	 * the resource is absent. The default constructor uses this string as a file path, and
	 * Playback.run uses it as a URL fallback.
	 */
	private final String testfile = String.valueOf(AudioDeviceSelectionPanel.class.getResource("soundtest.wav"));
	private File soundfile = null;

	
	/**
	 * Builds a File from the resource URL string. If that path does not name a readable file,
	 * Playback.run retries the same string as a URL.
	 */
	public AudioDeviceSelectionPanel() {
		soundfile = new File(testfile);
		System.out.println("AudiodevcideSelectionPanel");
		initGUI();
		initSound();
		changed = false;
	}
	
	public AudioDeviceSelectionPanel(File soundfile) {
		this.soundfile = soundfile;
		initGUI();
		initSound();
		changed = false;
	}

	/**
	 * Lays out a grid of two columns and three rows: the title in row 0, the output test controls
	 * in row 1 and the microphone controls in row 2. Several components share one cell and are
	 * kept apart only by anchor and insets; for example, soundButton is anchored SOUTH and
	 * stopButton SOUTHEAST in cell (0,1). Buttons that need an earlier step start disabled.
	 */
	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// Rows 1 and 2 get weight 0.4 against 0.1 for the title row, so the two device rows
			// take most of the extra height. The 7-pixel heights and widths only set minimums.
			thisLayout.rowWeights = new double[] {0.1, 0.4, 0.4};
			thisLayout.rowHeights = new int[] {7, 7, 7};
			thisLayout.columnWeights = new double[] {0.1, 0.1};
			thisLayout.columnWidths = new int[] {7, 7};
			setLayout(thisLayout);
			{
				titleLabel = new JLabel();
				add(titleLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				titleLabel.setText("Audio Device Selection");
			}
			{
				soundLabel = new JLabel();
				add(soundLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(18, 0, 0, 0), 0, 0));
				soundLabel.setText("select sound device");
			}
			{
				microLabel = new JLabel();
				add(microLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(18, 0, 0, 0), 0, 0));
				microLabel.setText("select microphone");
			}
			{
				soundButton = new JButton();
				add(soundButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
				soundButton.setText("play");
				soundButton.addActionListener(this);
			}
			{
				stopButton = new JButton();
				add(stopButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
				stopButton.setText("stop playing");
				stopButton.setEnabled(false);
				stopButton.addActionListener(this);
			}
			{
				recordButton = new JButton();
				add(recordButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 18, 18, 0), 0, 0));
				recordButton.setText("record");
				recordButton.addActionListener(this);
			}
			{
				stopButton2 = new JButton();
				add(stopButton2, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets(0, 12, 18, 0), 0, 0));
				stopButton2.setText("stop recording");
				stopButton2.setEnabled(false);
				stopButton2.addActionListener(this);
			}
			{
				playButton = new JButton();
				add(playButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 18, 18), 0, 0));
				playButton.setText("play");
				playButton.setEnabled(false);
				playButton.addActionListener(this);
			}
			{
				stopButton3 = new JButton();
				add(stopButton3, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 18, 0), 0, 0));
				stopButton3.setText("stop playing");
				stopButton3.setEnabled(false);
				stopButton3.addActionListener(this);
			}
			{
				// Both boxes list every mixer name in AudioSystem order, so a mixer that has no
				// suitable line can still be picked. Such a pick fails in setSoundDevice or
				// setRecordDevice and is reported by the dispatcher.
				ComboBoxModel soundBoxModel = 
					new DefaultComboBoxModel<String>(AudioDeviceSelectionPanel.getMixerList());
				soundBox = new JComboBox<String>();
				add(soundBox, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(16, 28, 0, 0), 0, 0));
				soundBox.setModel(soundBoxModel);
				soundBox.addActionListener(this);
			}
			{
				ComboBoxModel microBoxModel = 
						new DefaultComboBoxModel<String>(AudioDeviceSelectionPanel.getMixerList());
				microBox = new JComboBox<String>();
				add(microBox, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(16, 28, 0, 0), 0, 0));
				microBox.setModel(microBoxModel);
				microBox.addActionListener(this);
			}
			{
				saveButton = new JButton();
				add(saveButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(16, 0, 0, 18), 0, 0));
				saveButton.setText("save settings");
				saveButton.setEnabled(false);
				saveButton.addActionListener(this);
			}
			{
				saveButton2 = new JButton();
				add(saveButton2, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(16, 0, 0, 18), 0, 0));
				saveButton2.setText("save settings");
				saveButton2.setEnabled(false);
				saveButton2.addActionListener(this);
			}
			{
				saveSoundLabel = new JLabel();
				add(saveSoundLabel, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 28), 0, 0));
				saveSoundLabel.setText("settings saved");
				saveSoundLabel.setVisible(false);
			}
			{
				saveRecordLabel = new JLabel();
				add(saveRecordLabel, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(12, 0, 0, 28), 0, 0));
				saveRecordLabel.setText("settings saved");
				saveRecordLabel.setVisible(false);
			}
			setSize(686, 248);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Each button branch first sets the enabled state of all six transport buttons, leaving only
	 * the matching stop button clickable while a worker runs, and then starts or stops that
	 * worker. The combo and save branches only probe or store device names.
	 */
	public void actionPerformed(ActionEvent e) {


		if (e.getSource().equals(soundButton)) {
			soundButton.setEnabled(false);
			stopButton.setEnabled(true);
			playButton.setEnabled(false);
			recordButton.setEnabled(false);
			stopButton2.setEnabled(false);
			stopButton3.setEnabled(false);
			// Playback runs on its own thread, so this returns at once. When the file ends,
			// shutDown restores the buttons.
			playback.start(soundfile);
		}

		else if (e.getSource().equals(stopButton)) {
			soundButton.setEnabled(true);
			stopButton.setEnabled(false);
			// The recorded-playback button comes back here only after a capture has finished,
			// because playback without a file plays audioInputStream, which stays null until
			// Capture.stop builds it.
			if(record) playButton.setEnabled(true);
			recordButton.setEnabled(true);
			stopButton2.setEnabled(false);
			stopButton3.setEnabled(false);
			playback.stop();
		}

		else if (e.getSource().equals(recordButton)) {
			soundButton.setEnabled(false);
			stopButton.setEnabled(false);
			playButton.setEnabled(false);
			recordButton.setEnabled(false);
			stopButton2.setEnabled(true);
			stopButton3.setEnabled(false);
			// capture.start clears audioInputStream and replaces the byte buffer before the new
			// thread begins reading.
			capture.start();
		}

		else if (e.getSource().equals(stopButton2)) {
			soundButton.setEnabled(true);
			stopButton.setEnabled(false);
			playButton.setEnabled(true);
			recordButton.setEnabled(true);
			stopButton2.setEnabled(false);
			stopButton3.setEnabled(false);
			// capture.stop joins the capture thread, so the GUI thread waits until the current
			// blocking read returns. Then it wraps the bytes into audioInputStream for playButton.
			capture.stop();
		}

		else if (e.getSource().equals(playButton)) {
			System.err.println("play button pressed");
			soundButton.setEnabled(false);
			stopButton.setEnabled(false);
			playButton.setEnabled(false);
			recordButton.setEnabled(false);
			stopButton2.setEnabled(false);
			stopButton3.setEnabled(true);
			// With no file set, Playback plays the stream built by the last Capture.stop.
			playback.start();
		}

		else if (e.getSource().equals(stopButton3)) {
			soundButton.setEnabled(true);
			stopButton.setEnabled(false);
			playButton.setEnabled(true);
			recordButton.setEnabled(true);
			stopButton2.setEnabled(false);
			stopButton3.setEnabled(false);
			playback.stop();
		}
		else if (e.getSource().equals(soundBox)) {
			saveSoundLabel.setVisible(false);
			try {
				setSoundDevice((String) soundBox.getSelectedItem());
				saveButton.setEnabled(true);
				soundButton.setEnabled(true);
				playButton.setEnabled(true);
			} catch(Exception ex) {
				System.err.println("Error! device "+ soundBox.getSelectedItem() 
						+ " not avaiable");
				JOptionPane.showMessageDialog(null, "Error! device "+ soundBox.getSelectedItem() 
						+ " not avaiable"+"\nPlease choose a different one");
				saveButton.setEnabled(false);
				soundButton.setEnabled(false);
				playButton.setEnabled(false);
			}
		}
		else if (e.getSource().equals(microBox)) {
			saveRecordLabel.setVisible(false);
			try {
				setRecordDevice((String) microBox.getSelectedItem());
				saveButton2.setEnabled(true);
				recordButton.setEnabled(true);
			} catch(Exception ex) {
				System.err.println("Error! device "+ microBox.getSelectedItem() 
						+ " not avaiable");
				JOptionPane.showMessageDialog(null, "Error! device "+ microBox.getSelectedItem() 
						+ " not avaiable"+"\nPlease choose a different one");
				saveButton2.setEnabled(false);
				recordButton.setEnabled(false);
			}
		}
		else if (e.getSource().equals(saveButton)) {
			selectedSoundDevice = (String) soundBox.getSelectedItem();
			saveSoundLabel.setVisible(true);
			saveButton.setEnabled(false);
			changed = true;
		}
		else if (e.getSource().equals(saveButton2)) {
			selectedRecordDevice = (String) microBox.getSelectedItem();
			saveRecordLabel.setVisible(true);
			saveButton2.setEnabled(false);
			changed = true;
		}
	}
	
	/**
	 * setRecordDevice("") tests the default capture line and leaves targetDataLine closed but
	 * non-null, so the first Capture.run reopens it. A failure is only logged. The two workers
	 * created here must exist before any event arrives, because actionPerformed and close() call
	 * them directly.
	 */
	public void initSound() {
		try {
			setRecordDevice("");
		} catch (Exception e) {
			System.err.println("device unavaibale");
		}
		System.err.println("init Sound");
		//create a new playback object. This can play back an audiofile to the default AudioDevice
		playback = new Playback();
		//create a new capture object. This can catch an audio input from a microphone
		capture = new Capture();
	}
	
	public String getSelectedSoundDevice() {
		return selectedSoundDevice;
	}
	
	public String getSelectedRecordDevice() {
		return selectedRecordDevice;
	}
	
	public boolean changed() {
		return changed;
	}
	
	/**
	 * doClick(0) runs the stop branch of the dispatcher right away on the calling thread, which
	 * resets the buttons and joins the worker. The unconditional stop calls then find thread
	 * already null. Capture.stop still rebuilds audioInputStream from the last buffer. Once the
	 * lines are closed and set to null, later workers acquire lines through AudioSystem.getLine.
	 */
	public void close() {
		// cancel all active threads 
		if(playback.thread != null) {
			stopButton.doClick(0);
			stopButton3.doClick(0);
		}
		if(capture.thread != null) {
			stopButton2.doClick(0);
		}
		capture.stop();
		playback.stop();
		// close the lines
		if(sourceDataLine != null) {
			sourceDataLine.close(); sourceDataLine = null;
		}
		if(targetDataLine != null) {
			targetDataLine.close(); targetDataLine = null;
		}

	}
	
	public void setFile(File file) {
		this.soundfile = file;
	}

	public TargetDataLine getTargetDataLine() {
		return targetDataLine;
	}
	
	public SourceDataLine getSourceDataLine() {
		return sourceDataLine;
	}
	
	/**
	 * 22050 Hz, 16-bit, mono, signed little-endian PCM. The frame is 2 bytes, so one second takes
	 * 44100 bytes. Every line and conversion in this class uses this one format, which keeps
	 * recording and playback in step.
	 */
	public AudioFormat getAudioFormat() {
		float sampleRate 	= 22050.0f;
		int sampleSizeInBits 		= 16;
		int channels 				= 1;		
		boolean signed 				= true;
		boolean bigEndian 			= false;		 		
	
		return new AudioFormat(sampleRate,
				sampleSizeInBits,channels,signed,
				bigEndian);
	}
	
	/**
	 * Names come out in AudioSystem order and may repeat. The device setters keep the last mixer
	 * whose name matches.
	 */
	public static String[] getMixerList() {
    	Mixer.Info[] list = AudioSystem.getMixerInfo();
    	String[] mixers = new String[list.length];
    	for (int i=0; i<list.length; i++) 
    		mixers[i] = list[i].getName();

		return mixers;
    }
    
	/**
	 * Closes any current source line, finds the named mixer, gets a line in getAudioFormat, then
	 * opens and starts it to prove it works. A LineUnavailableException is rethrown as an
	 * IOException, so callers catch a single type.
	 */
	private void setSoundDevice(String device) throws IOException {
        if (sourceDataLine != null)
        	sourceDataLine.close();
        sourceDataLine = null;

        // get an appropriate (Source)DataLine from the AudioSystem
        javax.sound.sampled.DataLine.Info info = new DataLine.Info(SourceDataLine.class, this.getAudioFormat());
		try {
			if (device != null && device != "") {
				// try to find the desired Mixer
				Mixer.Info[] availableMixers = AudioSystem.getMixerInfo();
				Mixer.Info target = null; 
				for (Mixer.Info m : availableMixers)
					if (m.getName().trim().equals(device))
						target = m;
				if (target != null) 
					sourceDataLine = (SourceDataLine) AudioSystem.getMixer(target).getLine(info);

				// A name with no matching mixer throws here instead of falling through to the
				// default line below.
				if (sourceDataLine == null)
	                throw new IOException("the audio source '" + device + "' is not available");
			} 
			if (sourceDataLine == null) {
				sourceDataLine = (SourceDataLine)AudioSystem.getLine(info);
                System.out.println("default audio source selected");
			} else
				System.out.println("audio source " + device + " selected");
	        sourceDataLine.open(this.getAudioFormat());
			sourceDataLine.start();

		} catch (LineUnavailableException e) {
            throw new IOException(e.toString());
		}
		// Closing after the test releases the device. Playback.run later sees the line is not open
		// and reopens it with bufSize.
		sourceDataLine.close();
	}
	/**
	 * Works like setSoundDevice for a capture line. The line is opened and started only to test
	 * it, then closed again, and targetDataLine keeps the closed line for Capture.run to reopen.
	 */
	private void setRecordDevice(String device) throws IOException {
        if (targetDataLine != null)
        	targetDataLine.close();
        targetDataLine = null;

        // get an appropriate (Target)DataLine from the AudioSystem
        javax.sound.sampled.DataLine.Info info = new DataLine.Info(TargetDataLine.class, this.getAudioFormat());
		try {
			// The empty statement makes a null or empty name skip the mixer search. targetDataLine
			// stays null, so the default line is taken below.
			if (device == null || device.equals(""));// use the default Mixer => ignore this setting
			else {
				// try to find the desired Mixer
				Mixer.Info[] availableMixers = AudioSystem.getMixerInfo();
				Mixer.Info target = null; 
				for (Mixer.Info m : availableMixers) {
					if (m.getName().trim().equals(device))
						target = m;
				}
				if (target != null) 
					targetDataLine = (TargetDataLine) AudioSystem.getMixer(target).getLine(info);

				if (targetDataLine == null)
	                throw new IOException("the desired mixer '" + device + "' is not available");
				else 
					System.err.println("haha, got my line");
			} 
			if (targetDataLine == null) { 
	            targetDataLine = (TargetDataLine)AudioSystem.getLine(info);
                System.out.println("default audio device selected");
			} else
				System.out.println("audio mixer " + device + " selected");

			targetDataLine.open(this.getAudioFormat());
			targetDataLine.start();
		} catch (LineUnavailableException e) {
            throw new IOException(e.toString());
		}
	    
		targetDataLine.close();
	}

    
    /**
     * Returns null for a null file, a path that is not a regular file, or a file AudioSystem
     * cannot read; read errors are printed. Playback.run treats null as the cue to try the URL.
     */
    public AudioInputStream createAudioInputStream(File file, boolean updateComponents) {	
    	AudioInputStream ais = null;
    	if (file != null && file.isFile()) {
    		try {
    			ais = AudioSystem.getAudioInputStream(file);   			
    		} catch (Exception ex) { ex.printStackTrace(); }
		}
		return ais;
	}
    
	/**
	 * Same null contract as the File variant. Used only as the fallback for the bundled test
	 * resource.
	 */
	public AudioInputStream createAudioInputStream(URL url, boolean updateComponents) {	
    	AudioInputStream ais = null;
    	if (url != null) {
    		try {
    			ais = AudioSystem.getAudioInputStream(url);
    		} catch (Exception ex) { ex.printStackTrace(); }
		}
		return ais;
	}
	
 
	/**
	 * Inner Class which can catch an Audio Input from the microphone
	 */
	public class Capture implements Runnable {
		
		//thread which runs the capture process(is not the GUI thread)
		public volatile Thread thread;
		//output stream which stores the info from the microphone
		ByteArrayOutputStream out;
		
		/**
		 * While a capture runs, the capture thread is still writing to this buffer.
		 */
		public ByteArrayOutputStream stream() {return out;}

		/**
		 * Startmethod. The record button will call this method
		 */
		public void start() {
			// Clearing the shared stream first means a new recording never leaves the previous
			// take playable. The thread runs at maximum priority so the line buffer is drained
			// promptly.
			audioInputStream = null;
			out = new ByteArrayOutputStream();
			thread = new Thread(this);
			thread.setName("Capture");
			thread.setPriority(Thread.MAX_PRIORITY);
			thread.start();
			
		}

		/**
		 * Stopmethod. The stop recording button and close() will call this method
		 */
		public void stop() {
			// The field is cleared before join so run's loop exits after its current read. join
			// then waits until run has stopped and closed the line, so out is complete before it
			// is read below.
			if (thread != null) {
				Thread t = thread;
				thread = null;
				try {
					t.join();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		
			 AudioFormat format = getAudioFormat();
			 int frameSizeInBytes = format.getFrameSize();

			//get data out of the output stream 
			if (out!=null){
				try {
					//close the stream
					out.flush();
					out.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
				
				//turn out into a bytearray
				byte [] audioBytes = out.toByteArray();
			
				//transfer the bytearray into an inputstream
				ByteArrayInputStream bais = new ByteArrayInputStream(audioBytes);
				// The frame count is bytes divided by the 2-byte frame size; for example, one
				// second of capture, 44100 bytes, gives 22050 frames.
				audioInputStream = new AudioInputStream(bais, format, audioBytes.length / frameSizeInBytes);
				
				try {
					// Rewinds to the start of the byte array. On this fresh stream it leaves the
					// position at 0.
					audioInputStream.reset();
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
							
			}
			

		
		}
		/**
		 * Checks that the format is supported, then reuses the panel's target line, or gets the
		 * default line when none is set, and opens it with the line's own buffer size. Chunks go
		 * into out until stop clears thread. The line is then stopped, closed and set to null, and
		 * record is set. An early return leaves the buffer empty and record unchanged.
		 */
		public void run() {
			//format of the data
			AudioFormat format = getAudioFormat();
			System.out.println("[AudioDeviceSelection] " + format.toString());
		
	 		//set up the target data line 
	 		javax.sound.sampled.DataLine.Info info = new DataLine.Info(javax.sound.sampled.TargetDataLine.class, format);
	
			if (!AudioSystem.isLineSupported(info)) {
				System.out.println("Line matching " + info + " not supported.");
				for(int i=0; i<info.getFormats().length; i++)
					System.out.println(info.getFormats()[i]);
				return;
			}
	
			int frameSizeInBytes = format.getFrameSize();
						
			if (targetDataLine == null || !targetDataLine.isOpen()) {  	 	

				try {
					if (targetDataLine == null)
						targetDataLine = (TargetDataLine) AudioSystem.getLine(info);
					targetDataLine.open(format, targetDataLine.getBufferSize());
	           
			
				} catch (LineUnavailableException ex) { 
					System.out.println("Unable to open the line: " + ex);
			        return;
			     } catch (Exception ex) {
			    	System.out.println(ex.toString());
					return;
				}
			}		
			
			// determine the size of the buffer and the array to store the audiodata							
			int bufferLengthInFrames = targetDataLine.getBufferSize() / 8;
			int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;		
			byte data[] = new byte[bufferLengthInBytes];
			int numBytesRead;
	
			//start the input from the microphone
			targetDataLine.start();
			System.out.println("Capture starts now!");
		
			//as long as the app is in running modus write every sample from the audioline 
			//into the outputstream
			while (thread != null) {
				// read blocks until the whole chunk arrives, so a stop request waits for up to one
				// chunk, about half a second in the example above.
				if((numBytesRead = targetDataLine.read(data, 0, bufferLengthInBytes)) == -1){	
					System.out.println("Couldnt read from line!");
	                break;
			    }
					
				out.write(data, 0, numBytesRead);
			}
			//stop the input from the micro and close the line
			System.out.println("Capture ends now!");
			
			targetDataLine.stop();
			targetDataLine.close();
			// With the line set to null, a later capture gets its line through AudioSystem.getLine
			// unless a device is selected again first.
			targetDataLine = null;

			// Lets the stop-playing branches and shutDown re-enable the recorded-playback button.
			record = true;
		}
		
	}

	// end of inner class Capture	
	/**
	 * Inner class to play back the recorded data or an audio file.
	 */
	public class Playback implements Runnable {
		
		//this will store the file to be played
		private File file;
		
		//this will store the data in some AudioInputStream which is played back
		private AudioInputStream soundInputStream;
		
		//the thread which will start the sound process parrallel to the GUI
		public volatile Thread thread;
		
		/**
		 * Plays the given file. If it cannot be read, run falls back to the test resource URL.
		 */
		public void start(File file){
			this.file = file;
			thread = new Thread(this);
			thread.setName("Playback");
			thread.start();
			
		}
		
		/**
		 * Clears the file so run plays the recording held in audioInputStream.
		 */
		public void start() {
			this.file = null;
			thread = new Thread(this);
			thread.setName("Playback");
			thread.start();
		}
		/**
		 * Clearing the field makes run leave its loop after the current chunk. Because thread is
		 * then null, run skips drain and flushes the line, so queued audio is discarded rather
		 * than played out.
		 */
		public void stop() {
			if (thread != null) {
				Thread t = thread;
				thread = null;
				try {
					t.join();
				} catch (InterruptedException ex) {
					Thread.currentThread().interrupt();
				}
			}
		}
		/**
		 * The stream is closed only for file playback, so the recording can be replayed. Buttons
		 * are restored only if thread is still set, which happens at a natural end or on an error.
		 * After stop() the dispatcher has already set them.
		 */
		private void shutDown(String message) {
			if (file != null && soundInputStream != null) {
				try {
					soundInputStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
			if (thread != null) {
				thread = null;
				soundButton.setEnabled(true);
				stopButton.setEnabled(false);
				if(record) playButton.setEnabled(true);
				recordButton.setEnabled(true);
				stopButton2.setEnabled(false);
				stopButton3.setEnabled(false);
			}
					
		}
		/**
		 * run() method of the playback. This plays the input sources
		 *@see java.lang.Runnable#run()
		 */
		public void run() {
			// Chooses the source: the file, the bundled URL when the file yields no stream, or the
			// recording. It converts the source to the common format, reuses or opens the source
			// line, and writes chunks until the stream ends or stop clears thread.
			if (file != null) {
				System.out.println("loading audiofile: " + file.getAbsolutePath());
				soundInputStream = createAudioInputStream(file, false);
				if(soundInputStream == null) {
					try {
						URL url = new URL(testfile);
						soundInputStream = createAudioInputStream(url, false);
					} catch (Exception e) {
						System.err.println("invalid url");
					}
				}
			}
			else 
				soundInputStream = audioInputStream;

			//something is wrong we do not have an audiostream
			if (soundInputStream == null) {System.err.println("Error! No Audio Stream"); 
				shutDown("No loaded audio to play back"); return;}
			
			// Rewinding lets a recording be played again from its start. A stream that cannot
			// reset throws, and the exception is ignored.
			try { System.out.println("Resetting Audio Stream"); soundInputStream.reset(); } catch (Exception e) {}
			
			//format of the data
			AudioFormat format = getAudioFormat();
			
			//convert the inputstream
			AudioInputStream playbackInputStream;
			try {
				// Converts to the common format when a converter is installed. An
				// IllegalArgumentException means the conversion is unsupported, which leads to
				// shutDown below.
				playbackInputStream = AudioSystem.getAudioInputStream(format, soundInputStream);
			} catch (IllegalArgumentException ex) {
				playbackInputStream = null;
			}
			
			if (playbackInputStream == null) {
				shutDown("Unable to convert stream of format " + soundInputStream
						+ " to format " + format);
				return;
			}
				
			//define what kind of line should be created
			javax.sound.sampled.DataLine.Info info = new DataLine.Info(
						javax.sound.sampled.SourceDataLine.class, format);			
			if (!AudioSystem.isLineSupported(info)) {
				shutDown("Line matching " + info + " not supported.");
				return;
			}
		 	
			//create a line that can be written to
			if (sourceDataLine == null || !sourceDataLine.isOpen())
				try {
					if (sourceDataLine == null)
						sourceDataLine = (SourceDataLine) AudioSystem.getLine(info);
					sourceDataLine.open(format, bufSize);
				} catch (LineUnavailableException ex) {
					shutDown("Unable to open the line: " + ex);
					return;
				}
		
			//the read data is buffered into a data array 
			int frameSizeInBytes = format.getFrameSize();
			// If the line grants 16384 bytes, this gives 2048 frames, or 4096 bytes per chunk,
			// about 93 ms of audio.
			int bufferLengthInFrames = sourceDataLine.getBufferSize() / 8;
			int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
			byte[] data = new byte[bufferLengthInBytes];
			
			
			//read the inputstream and write it to the line
			int numBytesRead = 0;
					
			//start the line
			sourceDataLine.start();
			System.out.println("Starting Playback");
			
			//as long as the thread should run read the data from the stream and write it 
			//into the line
			while ((thread != null)) {
				try {
					if ((numBytesRead = playbackInputStream.read(data)) == -1) 
						break;
	
				
					// write may accept fewer bytes than offered, so the offset moves past what was
					// already written. After 1000 of 4096 bytes, the next call starts at offset
					// 1000 with 3096 bytes.
					int numBytesRemaining = numBytesRead;
					while (numBytesRemaining > 0) {
						numBytesRemaining -= sourceDataLine.write(data, numBytesRead - numBytesRemaining, numBytesRemaining);
					}		
				} catch (Exception e) {
					shutDown("Error during playback: " + e);
					break;
				}
				
			}
			
			//if the thread doesnt exit anymore dump all date that are been buffered to the audioline
			System.out.println("Ending Playback");
			// drain runs only at a natural end so the tail of the sound plays. After stop(), flush
			// discards the remaining buffered audio.
			if (thread != null) 
				sourceDataLine.drain();
	        sourceDataLine.stop();
			sourceDataLine.flush();
			
			//stop thread and allow the btn to press again
			shutDown(null);
		
		
		}
		
	}
		

}
