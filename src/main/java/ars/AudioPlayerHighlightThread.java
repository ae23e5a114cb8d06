package ars;

import LabelTool.AudioPlayer;
import LabelTool.AudioPlayerThread;

import java.awt.Color;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;

import peaks.Utils;

/**
 * 
 * Class for highlighted playback of a sequence of audio files.
 *
 */
public class AudioPlayerHighlightThread extends AudioPlayerThread {

	private File file;
	private URL url;
	private String path;
	private String[] wavs;
	private int index, marked, numberOfFiles;
	private ArrayList<JButton> buttons;
	private float sampleRate;
	private String soundDevice = "default";
	private boolean customAudioDevice = false;
	
	private ArrayList<byte[]> audioFiles;
	private boolean preload = false;
	private AudioPlayer audP;

	/**
	 * Constructor for highlighted playback of a sequence of audio files from an URL.
	 *
	 * @param url A String with the URL to the location of the audio files.
	 * @param wavs A string array with names of all files.
	 * @param index The index of the first file to be played. Index is translated to file number by: index * numberOfFiles
	 * @param numberOfFiles The number of files to be played in a row (Example: Usually when playing playbutton sound files, 2 files will be played one after another).
	 * @param buttons An ArrayList with all buttons we want to highlight (e.g. left button and right button or play and cancel button)
	 * @param rate The sample rate of the audio files.
	 */
	public AudioPlayerHighlightThread(String url, String[] wavs, int index,
			int numberOfFiles, ArrayList<JButton> buttons, float rate) {
		super(url, rate);
		this.path = url;
		this.wavs = wavs;
		this.index = index;
		this.marked = -1;
		this.numberOfFiles = numberOfFiles; // Anzahl auszulesender Files
		this.buttons = buttons;
		this.sampleRate = rate;
		this.customAudioDevice = false;
		this.preload = false;
	}

	/**
	 * Constructor for highlighted playback of a sequence of audio files from an URL.
	 * 
	 * @param url A String with the URL to the location of the audio files.
	 * @param wavs A string array with names of all files.
	 * @param index The index of the first file to be played. Index is translated to file number by: index * numberOfFiles
	 * @param numberOfFiles The number of files to be played in a row (Example: Usually when playing playbutton sound files, 2 files will be played one after another).
	 * @param buttons An ArrayList with all buttons we want to highlight (e.g. left button and right button or play and cancel button)
	 * @param rate The sample rate of the audio files.
	 * @param soundDevice The name of the audio device which will be used for playback.
	 */
	public AudioPlayerHighlightThread(String url, String[] wavs, int index,
			int numberOfFiles, ArrayList<JButton> buttons, float rate, String soundDevice) {
		super(url, rate);
		this.path = url;
		this.wavs = wavs;
		this.index = index;
		this.marked = -1;
		this.numberOfFiles = numberOfFiles; // Anzahl auszulesender Files
		this.buttons = buttons;
		this.sampleRate = rate;
		this.soundDevice = soundDevice;
		this.customAudioDevice = true;
		this.preload = false;
	}

	
	/**
	 * Constructor for highlighted playback of a sequence of audio files.
     *
	 * @param url A String with the URL to the location of the audio files.
	 * @param wavs A string array with names of all files.
	 * @param index The index of the first file to be played. Index is translated to file number by: index * numberOfFiles
	 * @param marked Number of the button which should be indicated as red (e.g. for marking the correct result).
	 * @param numberOfFiles The number of files to be played in a row (Example: Usually when playing playbutton sound files, 2 files will be played one after another).
	 * @param buttons An ArrayList with all buttons we want to highlight (e.g. left button and right button or play and cancel button)
	 * @param rate The sample rate of the audio files.
	 * @param soundDevice The name of the audio device which will be used for playback.
	 */
	public AudioPlayerHighlightThread(String url, String[] wavs, int index, int marked,
			int numberOfFiles, ArrayList<JButton> buttons, float rate, String soundDevice) {
		super(url, rate);
		this.path = url;
		this.wavs = wavs;
		this.index = index;
		this.marked = marked;
		this.numberOfFiles = numberOfFiles; // Anzahl auszulesender Files
		this.buttons = buttons;
		this.sampleRate = rate;
		this.soundDevice = soundDevice;
		this.customAudioDevice = true;
		this.preload = false;
	}
	
	/**
	 * Constructor for highlighted playback of sequence of audio files.
	 * 
	 * @param preloadedAudioData A ByteArrayList with the preloaded audio files.
	 * @param index The index of the first file to be played. Index is translated to file number by: index * numberOfFiles
	 * @param numberOfFiles The number of files to be played in a row (Example: Usually when playing playbutton sound files, 2 files will be played one after another).
	 * @param pictureButtons An ArrayList with all buttons we want to highlight (e.g. left button and right button or play and cancel button)
	 * @param samplerate The sample rate of the audio files.
	 */
	public AudioPlayerHighlightThread(ArrayList<byte[]> preloadedAudioData, int index, int numberOfFiles, ArrayList<JButton> pictureButtons, float samplerate) {
		super(samplerate);
		this.path = "";
		this.wavs = null;
		this.index = index;
		this.marked = -1;
		this.numberOfFiles = numberOfFiles;
		this.buttons = pictureButtons;
		this.sampleRate = samplerate;
		this.customAudioDevice = false;
		this.audioFiles = preloadedAudioData;
		this.preload = true;
	}
	
	/**
	 * Constructor for highlighted playback of sequence of audio files.
	 * 
	 * @param preloadedAudioData A ByteArrayList with the preloaded audio files.
	 * @param index The index of the first file to be played. Index is translated to file number by: index * numberOfFiles
	 * @param numberOfFiles The number of files to be played in a row (Example: Usually when playing playbutton sound files, 2 files will be played one after another).
	 * @param pictureButtons An ArrayList with all buttons we want to highlight (e.g. left button and right button or play and cancel button)
	 * @param samplerate The sample rate of the audio files.
	 * @param soundDevice The name of the audio device which will be used for playback.
	 */
	public AudioPlayerHighlightThread(ArrayList<byte[]> preloadedAudioData, int index, int numberOfFiles, ArrayList<JButton> pictureButtons, float samplerate, String soundDevice) {
		super(samplerate);
		this.path = "";
		this.wavs = null;
		this.index = index;
		this.marked = -1;
		this.numberOfFiles = numberOfFiles;
		this.buttons = pictureButtons;
		this.sampleRate = samplerate;
		this.soundDevice = soundDevice;
		this.customAudioDevice = true;
		this.audioFiles = preloadedAudioData;
		this.preload = true;
	}

	public void run() {
		int fileIndex = index * numberOfFiles; // first file to read out
		JButton button;
		for (int i = 0; i < numberOfFiles; i++) {

			// highlight button
			synchronized (buttons) {
				button = buttons.get(i);
				button.setBorder(BorderFactory.createLineBorder(Color.blue,
				Utils.BORDER_THICKNESS_HIGHLIGHT));
			}

			if (this.preload == true) {
				play(audioFiles.get(fileIndex));
			} else {
				play(path + wavs[fileIndex]);
			}
			
			synchronized (buttons) {
				button.setBorder(BorderFactory.createLineBorder(Color.black,
					Utils.BORDER_THICKNESS));
				if (i == marked) {
					// mark button red
					button.setBorder(BorderFactory.createLineBorder(Color.red,
							Utils.BORDER_THICKNESS_HIGHLIGHT));
				}
			}
			fileIndex++;
			try {
				sleep(Utils.WAITING_TIME_BETWEEN_PICTURES);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	private void play(String location) {
		try {
			url = new URL(location);
		} catch (MalformedURLException e) {
			url = null;
			file = new File(location);
			System.err.println("String is not an URL but a file");
		}
		if (url != null) {
			if (customAudioDevice) {
				audP = new AudioPlayer(url, sampleRate,
						soundDevice);
			} else {
				audP = new AudioPlayer(url, sampleRate);
			}
		} else {
			if (customAudioDevice) {
				audP = new AudioPlayer(file, sampleRate,
						soundDevice);
			} else {
				audP = new AudioPlayer(file, sampleRate);
			}
		}
        audP.play();
	}
	
	/**
	 * Plays the given audio byte array. The audio device format is set by sampleRate.
	 * @param audiodata
	 */
	private void play(byte[] audiodata) {
		
		if (customAudioDevice) {
			audP = new AudioPlayer(sampleRate,
					soundDevice);

			try {
			    audP.setBytes(audiodata);
			} catch (Exception e) {
				System.err.println("[AudioPlayerThread] cannot init audio byte stream");
				e.printStackTrace();
			}
		} else {
			audP = new AudioPlayer(sampleRate);
			try {
				audP.setBytes(audiodata);
			} catch (Exception e) {
				System.err.println("[AudioPlayerThread] cannot init audio byte stream");
				e.printStackTrace();
			}
		}
		audP.play();

	}

	/**
	 * sets all buttons to black border except the marked one to red border and stops the thread.
	 */
	public void stopThread() {
		if (audP != null) {
			audP.stop();
		}
		stop();
		for (JButton button : buttons) {
			button.setBorder(BorderFactory.createLineBorder(Color.black,
					Utils.BORDER_THICKNESS));
		}
		if (marked != -1) {
			// mark button red
			buttons.get(marked).setBorder(
					BorderFactory.createLineBorder(Color.red,
					Utils.BORDER_THICKNESS_HIGHLIGHT));
		}
	}
}
