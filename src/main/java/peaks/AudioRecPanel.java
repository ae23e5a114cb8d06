/*
 * Runs one voice test as a Swing panel, one turn at a time. Each turn shows a picture, a text, a
 * grid of clickable pictures, or plays a sound, while the microphone and a biosignal recorder
 * capture data. The Type string in init and the presence of the texts, pics and wavs arrays set
 * the mode flags, which decide the layout, the player thread and which result is sent. Control
 * runs from the constructor to audioRecPanelHelper, which either shows turn 0 through
 * updateContent or starts a time-limit thread. Button presses go through actionPerformed to
 * proceed, then to aufraeumen (wrap and send the turn's data), then to updateContent for the next
 * turn. Shared state is the turn index current, maxLen, the player threads, the recorder audioRec
 * and the transmissions queue.
 */
package peaks;

import LabelTool.AudioPlayerThread;
import LabelTool.LabelPanel;
import LabelTool.Lexikon;

import ars.ARS;
import ars.AudioPlayerHighlightThread;

import caller.ClientTransfer;
import caller.transfer.BooleanResult;
import caller.transfer.FileData;
import caller.transfer.IntegerResult;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import norneno.AudioPlayerTimeLimitThread;
import norneno.NORNENO;
import norneno.TimeLimitThread;

import voiceTest.AudioRecorderPanel;
import voiceTest.VoiceTest;

/**
 * The panel is its own button and mouse listener, so actionPerformed and the mouse handlers tell
 * buttons apart by comparing the event source.
 */
public class AudioRecPanel extends JPanel implements ActionListener, TransmittingPanel, MouseListener{

	static final long serialVersionUID = 1L;
	protected JPanel MainPanel;
	protected JPanel SubPanel;
	protected JPanel ButtonPane;
	/**
	 * In audio mode forward is replaced by a "right" button, and forward_wrong is the matching
	 * "wrong" answer; both end the turn through proceed.
	 */
	protected JButton forward, forward_wrong, stop, backward, play;
	AudioRecorderPanel audioRec;
	JLabel loading;
	String texts[];
	String pics[];
	String wavs[];
	AudioFormat format;
	float samplerate;
	ImageIcon icons[];
	JLabel pic;
	ImageIcon icon;
	LabelPanel text;
	returnApp superPanel;
	/**
	 * current is the zero-based turn index. maxLen is the number of turns, and several setters
	 * overwrite it, so the last assignment in audioRecPanelHelper wins.
	 */
	protected int current, maxLen;
	/**
	 * Holds recorded turns waiting to be sent; handleTransmissions removes finished entries and
	 * starts at most one new entry per call.
	 */
	ArrayList<FileDataTransmission> transmissions;
	/**
	 * The current turn's microphone recording, wrapped by aufraeumen; the result threads read its
	 * data when they run.
	 */
	protected FileDataTransmission patTrans;
	protected FileData fileData;
	/**
	 * done is true once nothing is left to send; live mode starts it as false.
	 */
	boolean done = true;
	/**
	 * Picks the thread priority that handleTransmissions gives a transmission: low while turns are
	 * still recorded, high after the last turn.
	 */
	boolean recording = true;
	boolean dummyMode = false;
	boolean bildKlickMode = false;
	boolean bildKlickHighlightMode = false;
	boolean timeLimitMode = false;
	boolean liveMode = true; // muss nachträglich ausgeschaltet werden, falls benötigt
	boolean audioMode = false ;
	boolean bildMode = false;
	boolean textMode = false;
	/**
	 * playThread2 is built only for a custom sound device whose lines cannot be synchronized, and
	 * then secondThread is set.
	 */
	Thread playThread, playThread2;
	boolean secondThread = false;
	protected Session session;
	String subteststring;
	/**
	 * Set to true by forward and false by forward_wrong, then sent as the BooleanResult of a plain
	 * audio turn.
	 */
	boolean lastTest;
	User user;
	Turn[] turns;
	protected User Suser;
	String url;
	protected VoiceTest voiceTest;
	protected ArrayList<JButton> pictureButtons = new ArrayList<JButton>();
	/**
	 * Index of the selected picture button, or -1 when none is selected in the current turn.
	 */
	int lastClicked = -1;
	protected Random random;
	/**
	 * Time-limit modes keep the previous and the current random picture or sound index, and their
	 * sum is sent as the result.
	 */
	protected int lastRandomNumber = -1;
	protected int currentRandomNumber = -1;
	String soundDevice = "default";
	String recordDevice = "default";
	boolean customAudioDevice = false;
	boolean synchronization = false;
	/**
	 * When preload is true, entry i holds the bytes of wavs[i], in the same order.
	 */
	ArrayList<byte[]> preloadedAudioData;
	boolean preload = false;
	/**
	 * stored means the preloaded bytes already exist as files in the temp directory.
	 */
	boolean stored = false;


	/**
	 * Uses the default sound devices; the voice test's Type string chooses the mode.
	 */
	public AudioRecPanel(returnApp father, VoiceTest test, User suser, User user, Turn[] turn, String url, Session session) {
		init(father, test, suser, user, turn, url, session);
	}

	/**
	 * Sets customAudioDevice before init, so audioRecPanelHelper checks the named mixer for line
	 * synchronization.
	 */
	public AudioRecPanel(returnApp father, VoiceTest test, User suser, User user, Turn[] turn, String url, Session session, String soundDevice, String recordDevice){
		super();

		this.soundDevice  = soundDevice;
		this.recordDevice = recordDevice;
		this.customAudioDevice = true;

		init(father, test, suser, user, turn, url, session);
	}

	/**
	 * Skips init and leaves voiceTest unset, so only the supplied arrays set the modes; time-limit
	 * and picture-click modes stay off.
	 */
	public AudioRecPanel(returnApp father, String text[], String pics[], String wavs[], User suser, User user, Turn[] turn, String url, Session session) {
		audioRecPanelHelper(father, text, pics, wavs, suser, user, turn, url, session);
	}

	/**
	 * Only the flags differ between types; the shared setup is done afterwards by
	 * audioRecPanelHelper.
	 */
	private void init(returnApp father, VoiceTest test, User suser, User user, Turn[] turn, String url, Session session) {
		voiceTest = test;
		pictureButtons = new ArrayList<JButton>();

		System.out.println("Test type:"+test.Type);
		System.out.println("Test type:"+test.Testname);

		// compareToIgnoreCase returning 0 means equality regardless of case. A Type that matches
		// no branch leaves every flag at its default, and the arrays alone decide the mode.
		if ("BildTimeLimit".compareToIgnoreCase(test.Type)==0){
			bildMode = true;
			audioMode = false;
			timeLimitMode = true;
			random = new Random();
			// audioRecPanelHelper can overwrite this value from the array lengths; the wavs branch
			// sets it again for time-limit modes.
			maxLen = voiceTest.number-1;
		}
		else if ("DummyBild".compareToIgnoreCase(test.Type)==0){
			dummyMode = true;
		}
		else if ("AudioBildKlick".compareToIgnoreCase(test.Type)==0){
			bildMode = true;
			audioMode = true;
			bildKlickMode = true;
		}
		else if ("AudioBildKlickHighlight".compareToIgnoreCase(test.Type)==0){
			bildMode = true;
			audioMode = true;
			bildKlickMode = true;
			bildKlickHighlightMode = true;
		}
		else if ("AudioTimeLimit".compareToIgnoreCase(test.Type)==0){
			bildMode = false;
			audioMode = true;
			timeLimitMode = true;
			random = new Random();
			maxLen = voiceTest.number-1;
		}
		else if ("DummyTimeLimit".compareToIgnoreCase(test.Type)==0){
			dummyMode = true;
			bildMode = true;
			audioMode = false;
			random = new Random();
			timeLimitMode = true;
			maxLen = voiceTest.number-1;
		}
		else if ("DummyBildText".compareToIgnoreCase(test.Type)==0){
			dummyMode = true;
			bildMode = true;
			audioMode = false;
			timeLimitMode = false;
			textMode = true;
			maxLen = voiceTest.number-1;
		}

		audioRecPanelHelper(father, test.texts, test.pics, test.wavs, suser, user, turn, url, session);
	}

	private void audioRecPanelHelper(returnApp father, String text[], String pics[], String wavs[], User suser, User user, Turn[] turn, String url, Session session) {
		
		System.out.println("\n<<peaks/AudioRecPanel.java>>\n");

		this.url = url;
		this.turns = turn;
		this.user = user;
		this.Suser = suser;
		this.session = session;
		transmissions = new ArrayList<FileDataTransmission>();
		// These buttons are created for every mode; the wavs branch below replaces forward with an
		// audio-specific one.
		forward = new JButton((String) Peaks.getTranslation().getTranslation("RecordPanelForward"));
		stop = new JButton((String) Peaks.getTranslation().getTranslation("RecordPanelStop"));
		backward = new JButton((String) Peaks.getTranslation().getTranslation("RecordPanelBack"));

		// Initialisiere loading
		loading = new JLabel("Aufzeichnung!");

		forward.addActionListener(this);
		backward.addActionListener(this);
		stop.addActionListener(this);


		superPanel = father;
		this.texts = text;
		this.pics = pics;
		this.wavs = wavs;
		
		preloadedAudioData = new ArrayList<byte[]>();

		// Each non-null array sets maxLen. For example, with 5 texts, 5 pictures and 10 sounds,
		// maxLen ends as 10.
		if (this.texts!=null){
			maxLen = this.texts.length;
			textMode = true;
		}

		if (this.pics!=null){
			icons = new ImageIcon[this.pics.length];
			maxLen = this.pics.length;
			bildMode = true;
		}

		if (this.wavs!=null){
			audioMode = true;
			//audioformat für recording auslesen
			initAudioFormat();
			
			maxLen = this.wavs.length;

			play = new JButton((String) Peaks.getTranslation().getTranslation("AudioRecorderPanelPlay"));
			play.addActionListener(this);
			forward = new JButton((String) Peaks.getTranslation().getTranslation("RecordPanelForwardRight"));
			forward.addActionListener(this);
			forward_wrong = new JButton((String) Peaks.getTranslation().getTranslation("RecordPanelForwardWrong"));
			forward_wrong.addActionListener(this);
			if(timeLimitMode){
				play.setVisible(false);
				forward_wrong.setVisible(false);
				maxLen = voiceTest.number-1;
			}

			if (bildKlickMode) {

				for (int i = 0; i < voiceTest.numberOfPictures; i++) {
					JButton tmp = new JButton();
					tmp.addActionListener(this);
					tmp.addMouseListener(this);
					pictureButtons.add(tmp);
				}
				forward.setEnabled(false);
				forward.setText("weiter");
				// Each turn uses numberOfPictures consecutive pictures. For example, 12 pictures
				// with 4 per turn give maxLen 3.
				maxLen = pics.length/voiceTest.numberOfPictures;
			}

			// The order matters: first delete temp copies older than a day, then try the remaining
			// copies, and download only when that fails.
			deleteOldFiles();

			//try to preload

			preloadAudioDataFromHDD();

			if (!preload){
				preloadAudioData();
			}

			//retry saving
			if (preload && !stored){
				storeAudioData();
			}
			
			// Asks whether a line on the chosen mixer and a line on the default device can be
			// synchronized. If they cannot, updateContent starts a second player on the default
			// device.
			if (customAudioDevice){
				System.err.println("customAudioDevice");
				DataLine.Info playbackdataLineInfo = new DataLine.Info(SourceDataLine.class, format);

				Mixer.Info targetMixerInfo = Utils.resolveMixer(soundDevice);

				// When no mixer matches, later players fall back to the default device. The probe
				// still runs, and AudioSystem.getMixer with null gives the default mixer.
				if (targetMixerInfo == null){
					System.err.println("Error! Target mixer unavailable, using the default devices");
					customAudioDevice = false;
				}

				try {
					SourceDataLine line = (SourceDataLine) AudioSystem.getMixer(targetMixerInfo).getLine(playbackdataLineInfo);
					SourceDataLine defaultLine = (SourceDataLine) AudioSystem.getLine(playbackdataLineInfo);
					SourceDataLine lines[] = new SourceDataLine[2];

					lines[0] = line;
					lines[1] = defaultLine;					

					Mixer mixer = AudioSystem.getMixer(targetMixerInfo);
					// With maintainSync false, this only asks whether the two lines can start
					// together. Any exception during the probe counts as not supported.
					boolean sync = mixer.isSynchronizationSupported(lines, false);
					
					if (sync == true){
						System.out.println("Synchronization Supported");
						synchronization = true;
					}
					else {
						System.out.println("Synchronization NOT Supported");	
						synchronization = false;
					}
				}
				catch(Exception e){
					//ohne synchronization => reguläres player objekt
					System.out.println("Synchronization NOT Supported");
					synchronization = false;
				}
			}
		}

		setBackground(Color.WHITE);

		current = 0;

		SubPanel = new JPanel();
		// Picture-click turns lay out their buttons in a grid of two columns; the other modes
		// stack their content vertically.
		if (bildKlickMode) {	
			SubPanel.setLayout(new GridLayout(0,2));
		}
		else SubPanel.setLayout(new BoxLayout(SubPanel, BoxLayout.PAGE_AXIS));

		// Time-limit modes build the first thread here instead of calling updateContent, so no
		// recording is started for this first step.
		if (timeLimitMode) {

			// Picks an index from 0 to 8 into wavs or pics; later steps move it into
			// lastRandomNumber.
			currentRandomNumber = random.nextInt(9);

			if (dummyMode) {
				// Dummy time-limit always shows picture 0 and waits voiceTest.timeLimit.
				loadPic(0);

				pic = new JLabel(icons[0]);
				SubPanel.add(pic);
				pic.setAlignmentX(JLabel.CENTER_ALIGNMENT);
				pic.repaint();

				playThread = new TimeLimitThread(voiceTest.timeLimit, this);
			}
			else if (audioMode){
				if (customAudioDevice){
					if (preload == true){
						System.out.println("playing preloaded soundfile: " + url + wavs[currentRandomNumber]);
						playThread = new AudioPlayerTimeLimitThread(preloadedAudioData.get(currentRandomNumber), samplerate, 0.5, this, soundDevice);
					}
					else {
						System.out.println("fetching soundfile: " + url + wavs[currentRandomNumber] + "from url");
						playThread = new AudioPlayerTimeLimitThread(url + wavs[currentRandomNumber], samplerate, 0.5, this, soundDevice);
					}
				}
				else {
					if (preload == true){
						System.out.println("playing preloaded soundfile: " + url + wavs[currentRandomNumber]);
						playThread = new AudioPlayerTimeLimitThread(preloadedAudioData.get(currentRandomNumber), samplerate, 0.5, this);
					}
					else {
						System.out.println("fetching soundfile: " + url + wavs[currentRandomNumber] + "from url");
						playThread = new AudioPlayerTimeLimitThread(url + wavs[currentRandomNumber], samplerate, 0.5, this);
					}
				}
			}
			else if (bildMode) {
				loadPic(currentRandomNumber);
				pic = new JLabel(icons[currentRandomNumber]);
				SubPanel.add(pic);
				pic.setAlignmentX(JLabel.CENTER_ALIGNMENT);
				pic.repaint();

				playThread = new TimeLimitThread(1.0, this);
			}
		}
		else {
			// Shows turn 0, starts the recordings and starts playback.
			updateContent();
		}

		MainPanel = new JPanel();
		MainPanel.setBackground(Color.WHITE);
		MainPanel.setLayout(new BorderLayout());

		ButtonPane = new JPanel();
		ButtonPane.setBackground(Color.WHITE);
		ButtonPane.setLayout(new BoxLayout(ButtonPane, BoxLayout.LINE_AXIS));

		ButtonPane.add(backward);
		ButtonPane.add(Box.createHorizontalGlue());
		//	wird kein Audiomodus benötigt, dann bleibt Stop-Button
		if (audioMode == false) {
			ButtonPane.add(stop);
		}
		//	ansonsten Play-Button
		else {
			ButtonPane.add(play);
		}
		ButtonPane.add(Box.createHorizontalGlue());
		ButtonPane.add(forward);

		// liveMode is true unless setLiveMode changes it later, so going back and stopping are
		// blocked, and done stays false until handleTransmissions clears the queue.
		if (liveMode) {
			backward.setEnabled(false);
			stop.setEnabled(false);
			done = false;
		}

		// Picture-click turns hide backward; forward stays disabled until a picture is clicked.
		if (bildKlickMode) {
			stop.setEnabled(false);
			play.setEnabled(true);
			backward.setVisible(false);
		}
		else if (audioMode) {
			ButtonPane.add(forward_wrong);
			backward.setEnabled(false);
			stop.setEnabled(false);
			play.setEnabled(true);
		}

		ButtonPane.setAlignmentX(JButton.CENTER_ALIGNMENT);

		MainPanel.add(SubPanel, BorderLayout.CENTER);
		MainPanel.add(ButtonPane, BorderLayout.SOUTH);
		MainPanel.setAlignmentX(JButton.CENTER_ALIGNMENT);

		this.add(MainPanel);

		validate();

		// Time-limit modes hide all navigation and start the thread prepared above, so one of the
		// three branches must have set playThread.
		if (timeLimitMode) {
			stop.setVisible(false);
			forward.setVisible(false);
			backward.setVisible(false);
			playThread.start();
		}
	}

	/**
	 * Reads the sound format of the first wav, first as a URL below url and then as a local file.
	 * If both fail, format stays unset and samplerate falls back to 32000.
	 */
	private void initAudioFormat() {

		String wavefile = wavs[0];
		try {
			URL urlfile = new URL(url + wavefile);

			format = AudioSystem.getAudioFileFormat(urlfile).getFormat();
			samplerate=format.getSampleRate();

		} catch (Exception e) {
			// sonst als lokale Datei versuchen
			try {
				File file = new File(wavefile);
				format = AudioSystem.getAudioFileFormat(file).getFormat();
				samplerate=format.getSampleRate();
			} catch (Exception f) {
				samplerate=new Float(32000).floatValue();
			}

		}

		System.out.println("[AudioFormat] " + format);
	}
	
	/**
	 * Shows turn current, resets the buttons, builds the player thread, then starts the microphone
	 * and biosignal recording before starting playback.
	 */
	private void updateContent() {
		System.out.println("<<AudioRecPanel::Update Content>>");

		// tmp is the index used for this turn's content; in time-limit picture mode it is replaced
		// by a random index.
		int tmp = current;

		// On the first turn backward is disabled; forward is enabled except in picture-click mode,
		// where a click must come first.
		if (tmp == 0) {
			backward.setEnabled(false);

			if (bildKlickMode == false) {
				forward.setEnabled(true);
			}
			if (audioMode == true && bildKlickMode == false) {
				forward_wrong.setEnabled(true);
			}
		}
		else {
			backward.setEnabled(true);
			forward.setEnabled(true);

			if (liveMode) {
				backward.setEnabled(false);
			}
			// Picture-click turns clear the selection with lastClicked = -1, so forward stays
			// disabled until a new click.
			if (bildKlickMode) {
				backward.setEnabled(false);
				forward.setEnabled(false);

				backward.setVisible(false);
				lastClicked = -1;
			}
			if (audioMode == true) {
				backward.setEnabled(false);
				forward_wrong.setEnabled(true);
			}
		}

		// The panel's content is rebuilt on every turn.
		SubPanel.removeAll();
		SubPanel.setAlignmentX(JButton.CENTER_ALIGNMENT);

		if (bildKlickMode) {
			// Turn tmp uses pictures tmp*n to tmp*n+n-1. For example, turn 2 with 4 pictures shows
			// pics[8] to pics[11].
			int pictureIndex = tmp*voiceTest.numberOfPictures;
			ImageIcon tmpIcon;

			for (JButton b : pictureButtons) {
				tmpIcon = getIcon(pics[pictureIndex]);

				b.setIcon(tmpIcon);
				pictureIndex++;

				SubPanel.add(b);
				b.setAlignmentX(JButton.CENTER_ALIGNMENT);
				// Resets the borders to black, which clears the green selection and blue highlight
				// left from the previous turn.
				b.setBorder(BorderFactory.createLineBorder(Color.black, Utils.BORDER_THICKNESS));
				b.repaint();
			}
		}
		//	Wenn nicht im Bild Klick Modus, nur EIN BILD laden
		else if (bildMode){
			if (timeLimitMode) {
				// Keeps the previous index for the summed result and picks a new one from 0 to 8
				// for this step.
				lastRandomNumber = currentRandomNumber;
				currentRandomNumber = random.nextInt(9); //derzeit 9 Bilder

				tmp = currentRandomNumber;

				playThread = new TimeLimitThread(voiceTest.timeLimit, this);
			}

			loadPic(tmp);

			// If the first load left the icon null, tries one more time.
			if (icons[tmp] == null) {
				loadPic(tmp);
			}

			// The label is reused after the first turn, and only its icon changes.
			if (pic == null) {
				pic = new JLabel(icons[tmp]);
			} else {
				pic.setIcon(icons[tmp]);
			}

			SubPanel.add(pic);
			pic.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			pic.repaint();
		}
	
		if (textMode){
			if (text == null) {
				// A new LabelPanel is built on every turn from the words of texts[tmp].
				text = new LabelPanel(Lexikon.turn2Words(texts[tmp]));
			} else {
				text  = null;
				text = new LabelPanel(Lexikon.turn2Words(texts[tmp]));
			}
			/* derzeit hardcoded */
			if(bildMode){
				text.setFont(new Font("serif",Font.BOLD,12));
				//Rechtmäßig sollte man mit fontmetrix arbeiten
				text.setMaxLabels(20);
				text.setMaxWidth(900);
				text.setMaxHeight(40);

			}else{ //text only
				text.setFont(new Font("serif",Font.BOLD,40));
				text.setMaxLabels(3);
				text.setMaxWidth(800);
				text.setMaxHeight(600);
			}
			text.setAlignmentX(JLabel.CENTER_ALIGNMENT);
			text.doMyLayout();			
			text.setBackground(Color.WHITE);
			text.validate();
			SubPanel.add(text);
			SubPanel.add(Box.createRigidArea(new Dimension(500,10)));
			text.repaint();
		}

		SubPanel.validate();
		SubPanel.repaint();
		SubPanel.setBackground(Color.WHITE);

		if (audioMode) {		
			// The first picture gets a blue border before playback; the highlight thread gets all
			// the buttons, the turn index and the number of pictures per turn.
			if (bildKlickHighlightMode){
				pictureButtons.get(0).setBorder(BorderFactory.createLineBorder(Color.blue, Utils.BORDER_THICKNESS_HIGHLIGHT));

				if (customAudioDevice){
					if (preload){
						playThread = new AudioPlayerHighlightThread(preloadedAudioData, tmp, voiceTest.numberOfPictures, pictureButtons, samplerate, soundDevice);
						
						// zweiter Player auf dem Standardgerät, wenn die Lines nicht synchronisiert werden können
						if (!synchronization){
							playThread2 = new AudioPlayerHighlightThread(preloadedAudioData, tmp, voiceTest.numberOfPictures, pictureButtons, samplerate);
							secondThread = true;
						}
					}
					else {
						playThread = new AudioPlayerHighlightThread(url, wavs, tmp, voiceTest.numberOfPictures, pictureButtons, samplerate, soundDevice);

						if (!synchronization){
							playThread2 = new AudioPlayerHighlightThread(url, wavs, tmp, voiceTest.numberOfPictures, pictureButtons, samplerate);	
							secondThread = true;
						}
					}
				}
				else {
					if (preload){
						playThread = new AudioPlayerHighlightThread(preloadedAudioData, tmp, voiceTest.numberOfPictures, pictureButtons, samplerate);
					}
					else
						playThread = new AudioPlayerHighlightThread(url, wavs, tmp, voiceTest.numberOfPictures, pictureButtons, samplerate);	
				}
			}
			//bzw. in TimeLimit Mode
			else {
				if (timeLimitMode) {
					// Time-limit audio picks a new random sound for each step and keeps the last
					// one for the result.
					lastRandomNumber = currentRandomNumber;
					currentRandomNumber = random.nextInt(9);

					if (customAudioDevice){
						if (preload){
							playThread = new AudioPlayerTimeLimitThread(preloadedAudioData.get(currentRandomNumber), samplerate, voiceTest.timeLimit, this, soundDevice);                       
						}
						else
							playThread = new AudioPlayerTimeLimitThread(url + wavs[currentRandomNumber], samplerate, voiceTest.timeLimit, this, soundDevice);                                 
					}
					else {
						if (preload)
							playThread = new AudioPlayerTimeLimitThread(preloadedAudioData.get(currentRandomNumber), samplerate, voiceTest.timeLimit, this);
						else
							playThread = new AudioPlayerTimeLimitThread(url + wavs[currentRandomNumber], samplerate, voiceTest.timeLimit, this);
					}
				}
				else {
					// Plain audio plays the sound of this turn, from memory if preloaded and
					// otherwise from its URL.
					System.out.println("playing soundfile: " + url + wavs[tmp]);
					if (customAudioDevice){
						if (preload){
							playThread = new AudioPlayerThread(preloadedAudioData.get(tmp), samplerate, soundDevice);
							
							if (!synchronization){
								playThread2 = new AudioPlayerThread(preloadedAudioData.get(tmp), samplerate);
								secondThread = true;
							}
						}
						else {
							playThread = new AudioPlayerThread(url + wavs[tmp], samplerate, soundDevice);
							
							if (!synchronization){
								playThread2 = new AudioPlayerThread(url + wavs[tmp], samplerate);
								secondThread = true;
							}
						}
					}
					else {
						if (preload){
							playThread = new AudioPlayerThread(preloadedAudioData.get(tmp), samplerate);
						}
						else
							playThread = new AudioPlayerThread(url + wavs[tmp], samplerate);
					}
				}
			}
		}

		// Starts biosignal recording through Peaks, then ARS, then NORNENO, moving on to the next
		// one whenever the previous one throws.
		if (!dummyMode){
			try {
				Peaks.getBiosignalWrapper().startRecording();
			}
			catch (Exception nxs) {
				try {
					ARS.getBiosignalWrapper().startRecording();
				}
				catch (Exception mgc)	{
					NORNENO.getBiosignalWrapper().startRecording();
				}
			}

			if(customAudioDevice){
				System.err.println("Modified recorder with custom audio devices");
				audioRec = new AudioRecorderPanel(soundDevice, recordDevice);
			}
			else
				audioRec = new AudioRecorderPanel();

			// Clicks the recorder panel's capture button to start the microphone recording;
			// aufraeumen clicks it again to stop.
			audioRec.captB.doClick();
			recording = true;
		}
		else {
			// kein Daten Aufnahme, kein Senden => nur keep alive auf NEXUS
			Utils.startKeepAliveRecord(true);
		}

		// Playback starts only after recording has started. The second player starts last, only
		// when synchronization is not supported.
		if (audioMode == true) {
			playThread.start();
		}

		if (bildMode == true && timeLimitMode == true) {
			playThread.start();
		}
		
		// additional thread, only if synchronization is not supported
		if (secondThread)
			playThread2.start();
	}

	/**
	 * For each wav, takes the file name after the last '/' and looks for temp files whose names
	 * begin with it. For example, "sounds/a.wav" matches a temp file named a.wav followed by a
	 * suffix. Matches last modified more than 24 hours ago are deleted.
	 */
	private void deleteOldFiles(){

		//clean up old files	
		String tempdir = System.getProperty("java.io.tmpdir");
		File file = new File(tempdir);

		String files[] = file.list();

		for (int i = 0; i < wavs.length; i++){

			String wavfiles[] = wavs[i].split("/");

			for (String string : files) {
				//wenn datei gefunden wurde:
				if (string.startsWith(wavfiles[wavfiles.length-1]) == true){

					File tmp = new File(tempdir+"/"+string);

					//24h in ms
					long oneDayInMs = 24*60*60*1000;

					long currentMs =  (new Date()).getTime();

					long cutOffTimeMs = currentMs - oneDayInMs;

					//wenn last modification time ausserhalb der grenze liegt, datei delete
					if (tmp.lastModified() < cutOffTimeMs){
						System.err.println(string+" too old");
						tmp.delete();
					}
				}
			}
		}
	}

	/**
	 * Takes the first matching temp file for each wav, so the list keeps the order of wavs. It is
	 * all or nothing: unless every wav was found, the list is cleared and preload stays false.
	 */
	private void preloadAudioDataFromHDD(){
		//try to preload
		try{
			int counter = 0;

			String tempdir = System.getProperty("java.io.tmpdir");
			File file = new File(tempdir);

			String files[] = file.list();

			for (int i = 0; i < wavs.length; i++){

				String wavfiles[] = wavs[i].split("/");

				for (String string : files) {
					//wenn datei gefunden wurde:
					if (string.startsWith(wavfiles[wavfiles.length-1]) == true){
						System.out.println("loading AudioData "+tempdir+"/"+string);
						preloadedAudioData.add(Utils.getBytesFromFile(tempdir+"/"+string));
						counter++;
						break;
					}
				}
			}

			if (counter == wavs.length){
				preload = true;
				// The data came from disk, so storeAudioData does not need to write it again.
				stored = true;
				System.out.println("sucessfully preloaded audio data from local tmp directory");
			}
			else{
				System.err.println("Could not preload audio data from local temp folder");
				preloadedAudioData.clear();
				preload = false;
				stored = false;
			}

		}
		catch(Exception e){
			System.err.println("Could not preload audio data from local temp folder");
			System.err.println(e);
			preloadedAudioData.clear();
			preload = false;
			stored = false;
		}
	}

	/**
	 * Downloads every wav into memory in order. Any failure sets preload to false, so the players
	 * fetch by URL instead.
	 */
	private void preloadAudioData(){
		//get Audiodata from each file and stored for later use in memory
		try{

			for (int i = 0; i < wavs.length; i++) {
				preloadedAudioData.add(Utils.getBytesFromURL(new URL(url + wavs[i])));
			}

			preload = true;
			System.out.println("preloaded audio data via network");
		}
		catch(Exception e){
			System.err.println("Could not preload audio data over network");
			System.err.println(e);
			System.err.println("preloading failed");
			preload = false;
			return;
		}
	}

	/**
	 * Writes each preloaded wav to a new temp file named after it, which later runs find through
	 * the prefix match in preloadAudioDataFromHDD.
	 */
	private void storeAudioData(){

		if (preload == false)
			return;

		//speichere files in tmp folder, mit temp()
		try{
			for (int i = 0; i < wavs.length; i++){
				byte[] audiodata = preloadedAudioData.get(i);

				String wavfiles[] = wavs[i].split("/");

				File tempfile = File.createTempFile(wavfiles[wavfiles.length-1], ".tmp");

				FileOutputStream writer = new FileOutputStream(tempfile);
				try {
					writer.write(audiodata);
				} finally {
					writer.close();
				}
				System.out.println("stored "+wavs[i]+" in "+tempfile.getAbsolutePath());
			}

			stored = true;

		}
		catch(Exception e){
			e.printStackTrace();
			System.err.println("storing files on HDD failed");
			stored = false;
		}
	}


	/**
	 * Wird beim Drücken der Buttons ausgeführt.
	 * 
	 * @param e           ActionEvent.
	 */
	public void actionPerformed(ActionEvent e) {
		// The checks below are separate ifs rather than else branches; the picture-button loop
		// returns once it finds the clicked button.
		Object obj = e.getSource();

		if (obj.equals(forward) || obj.equals(forward_wrong)) {
			if (obj.equals(forward)){
				lastTest = true;
			}
			else{
				lastTest = false;
			}
			proceed();
		}

		if (obj.equals(stop)) {
			// Sends the current turn's data, releases the pictures and returns to the app without
			// finishing the remaining turns.
			aufraeumen();

			if (bildMode) {
				for (int i = 0; i < maxLen; i++) {
					icons[i] = null;
				}
			}

			superPanel.returnToApp();
		}
		
		//play drücken, aufnahme stoppen
		if (obj.equals(play)) {

			playThread.stop();
			if (secondThread)
				playThread2.stop();
			
			audioRec.captB.doClick();
			audioRec.capture.stop();
			audioRec.close();
			
			try {
				Peaks.getBiosignalWrapper().stopRecording(true);
			}
			catch (Exception nxs) {
				try {
					ARS.getBiosignalWrapper().stopRecording(true);
				}
				catch (Exception mgc) {
					NORNENO.getBiosignalWrapper().stopRecording(true);
				}
			}
			
			updateContent();
		}

		//collect SelectedCellImageInfo
		for (JButton b : pictureButtons) {
			if (obj.equals(b)) {
				System.out.println("currently selected: " + pictureButtons.indexOf(b));
				lastClicked = pictureButtons.indexOf(b);
				b.setBorder(BorderFactory.createLineBorder(Color.green, Utils.BORDER_THICKNESS_HIGHLIGHT));
				forward.setEnabled(true);

				for (int i = 0; i < pictureButtons.size(); i++){
					if (i != lastClicked) {
						pictureButtons.get(i).setBorder(BorderFactory.createLineBorder(Color.black, Utils.BORDER_THICKNESS));
					}
				}
				return;
			}
		}
	}

	/**
	 * Geht zum nächsten Turn oder beendet den Test nach dem letzten.
	 */
	public void proceed() {

		// Advances to the next turn, or finishes after the last one.
		System.out.println("TURN: "+(current + 1)+"/"+maxLen);

		// The last turn is reached when current equals maxLen - 1. For example, with maxLen 3 this
		// happens when current is 2.
		if (current == maxLen - 1) {
			aufraeumen();

			if (bildMode) {
				for (int i = 0; i < maxLen; i++) {
					icons[i] = null;
				}
			}
			if (liveMode == true) {
				// recording is set to false first, so that handleTransmissions running under the
				// handler gives the remaining uploads maximum priority.
				TransmissionHandler traha = new TransmissionHandler(this, null);
				this.setEnabled(false);
				forward.setEnabled(false);
				recording = false;
				traha.start();

				traha.minimize();
				superPanel.returnToApp();
			}
			else{
				superPanel.returnToApp();
			}
		} else {
			// aufraeumen must run before current++, because wrapForTransmission reads the turn id
			// from turns[current].
			aufraeumen();
			current++;	

			updateContent();		
		}
	}

	/**
	 * repcounter tells the payloads apart: 0 for the microphone recording and 9999 for biosignal
	 * data.
	 */
	private FileDataTransmission wrapForTransmission(byte[] byteData, int counter){
		FileData fileData = new FileData();
		fileData.audio = byteData;
		fileData.filename = "";
		fileData.turnid = turns[current].id;
		fileData.sessionid = session.id;
		fileData.supervisorid = Suser.id;
		fileData.repcounter = counter;
		fileData.userid = user.id;
		
		return new FileDataTransmission(session, fileData);
	}
	
	/**
	 * Ends the current turn: stops the recorder, wraps its bytes, sends the result for the mode,
	 * queues the recorded data and, in live mode, starts sending. Setting audioRec to null at the
	 * end makes a second call do nothing.
	 */
	private void aufraeumen() {

		if (audioRec != null) {
			audioRec.captB.doClick();
			patTrans = wrapForTransmission(audioRec.capture.stream().toByteArray(), 0);
			audioRec.close();

			if (audioMode == true  && timeLimitMode == false){
				playThread.stop();
				if (secondThread)
					playThread2.stop();
			}
			// tmp saves the turn index that the picture-click correct answer is read from.
			int tmp = current;

			if (!dummyMode) {
				if (bildKlickMode) {

					class IntegerResultThread implements Runnable {
						int last;

						IntegerResultThread(int lastclick) {
							last = lastclick;
						}

						public void run() {
							Result r = new Result(patTrans.data);
							r.type = "IntegerResult";
							r.result = new IntegerResult(last);

							try {
								Object o = ClientTransfer.doTransfer(session, r);
								System.err.println("IntegerResult geschickt: "+o.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// lastClicked is copied when the thread is built, so a later click cannot
					// change the value that is sent.
					Thread transThread = new Thread(new IntegerResultThread(lastClicked));
					transThread.start();
	
					class BooleanResultThread implements Runnable {
						int click, correct;

						BooleanResultThread(int lastclick, int correctno) {
							click = lastclick;
							correct = correctno;
						}

						public void run() {
							Result r = new Result(patTrans.data);
							r.type = "BooleanResult";
							r.result = new BooleanResult(click == correct);
						
							System.out.println("Richtig: " + correct + " || clicked: " + click);
							
							try {
								Object o = ClientTransfer.doTransfer(session, r);
								System.err.println("BooleanResult geschickt: "+o.toString());
							} catch (IOException e) {
								e.printStackTrace();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}

					// The correct picture index is the turn's text read as an int. For example,
					// text "2" and a click on button 2 send true.
					Thread transThread2 = new Thread(new BooleanResultThread(lastClicked, Integer.parseInt(turns[tmp].text)));
					transThread2.start();
				}
				else if (timeLimitMode){
					// The two indices are 0-based, so adding 2 gives the sum of the 1-based
					// numbers. For example, indices 3 and 5 send 10. This transfer runs on the
					// calling thread.
					System.out.println("[AudioRecPanel] transmitting result: " + (lastRandomNumber + currentRandomNumber + 2));
					Result r = new Result(patTrans.data);
					r.type = TwoIntegerResult.type;
					r.result = new TwoIntegerResult(lastRandomNumber + currentRandomNumber + 2);

					try {
						Object o = ClientTransfer.doTransfer(session, r);
						System.err.println("TwoIntegerResult geschickt: "+o.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else if (audioMode == true){
					// The result is read from the field lastTest when the thread runs, not when it
					// is created.
					Thread transThread = new Thread(new Runnable() {
						public void run() {
							Result r = new Result(patTrans.data);
							r.type = "BooleanResult";
							r.result = new BooleanResult(lastTest);

							try {
								Object o = ClientTransfer.doTransfer(session, r);
								System.err.println("BooleanResult geschickt: "+o.toString());
							} catch (IOException e) {
								e.printStackTrace();
							} catch (ClassNotFoundException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
					transThread.start();
				}
			}

			transmissions.add(patTrans);

			byte [] audioData = null; 
			// Stops the same recorder chain that updateContent started; dummy mode stops the
			// keep-alive recording through Peaks instead.
			if (!dummyMode){
				try {
					audioData = Peaks.getBiosignalWrapper().stopRecording(!dummyMode);
				}
				catch (Exception e){
					try{
						audioData = ARS.getBiosignalWrapper().stopRecording(!dummyMode);
					}
					catch(Exception A){
						audioData = NORNENO.getBiosignalWrapper().stopRecording(!dummyMode);
					}
				}
			} else {
				try {
					audioData = Peaks.getBiosignalWrapper().stopKeepAliveRecord();
				}
				catch (Exception e){
					try{
						audioData = ARS.getBiosignalWrapper().stopRecording(!dummyMode);
					}
					catch(Exception A){
						audioData = NORNENO.getBiosignalWrapper().stopRecording(!dummyMode);
					}
				}
			}

			if (audioData != null) {
				System.out.println("Biosignals Recorded");

				// A null or empty result queues nothing; only non-dummy turns queue biosignal
				// data.
				if (audioData.length > 0){
					System.out.println("Nexus Data greater 0");

					if (!dummyMode) {
						System.out.println("Sending, no dummy test");
						transmissions.add(wrapForTransmission(audioData, 9999));
					} else {
						System.out.println("Not Sending, dummy test");
					}
				} else {
					System.out.println("Nexus not connected; Skipping biosignals.");
				}
			}

			if (liveMode) {
				System.out.println("Live mode");
				handleTransmissions();
			}

			audioRec = null;
		}
	}

	/**
	 * Schaltet den Live-Modus, in dem die Daten direkt nach jedem Turn übertragen werden.
	 * 
	 * @param mode         true für Live-Modus; dann sind Zurück und Stop gesperrt.
	 */
	public void setLiveMode(boolean mode) {
		// Must be called after construction, since it uses the buttons made there. Live mode
		// disables backward and stop and clears done; switching it off does the opposite.
		liveMode = mode;
		boolean set = !mode;

		backward.setEnabled(set);
		stop.setEnabled(set);
		done = set;
	}

	/**
	 * Tries name as a URL below url; a malformed URL falls back to treating url + name as a file
	 * path, and then the result may be null.
	 */
	private ImageIcon getIcon(String name) {
		ImageIcon tmpIcon;

		try {
			tmpIcon = new ImageIcon(new java.net.URL(url + name));
		} catch (MalformedURLException f) {
			try {
				tmpIcon = new ImageIcon(url + name);
			} catch (Exception e) {
				System.out.println(e.toString());
				e.printStackTrace();
				tmpIcon = null;
			}
		}

		return tmpIcon;
	}

	/**
	 * Loads picture i and clears its neighbours i-1 and i+1, so stepping through turns keeps few
	 * icons loaded. For example, i = 3 loads icons[3] and clears icons[2] and icons[4]. If both
	 * loads fail, icons[i] keeps its old value.
	 */
	private void loadPic(int i) {

		if (i > 0){
			icons[i - 1] = null;
		}

		//versuche von ext. Quelle zu laden
		try {
			System.out.println("Fetching "+url+pics[i]);
			icons[i] = new ImageIcon(new java.net.URL(url + pics[i]));
		} catch (Exception f) {
			try {
				icons[i] = new ImageIcon(url + pics[i]);
			} catch (Exception e) {
				System.out.println(f.toString());
			}
		}

		if (pics.length > i + 1) {
			icons[i + 1] = null;
		}
	}

	/**
	 * Entfernt fertige Transmissionen und startet die nächste, falls gerade keine läuft.
	 */
	public void handleTransmissions() {
		// Removes finished entries and moves i back so the next entry is not skipped. If no entry
		// is still running, starts the first one left, or sets done when the queue is empty. For
		// example, with [done, running] the first entry is removed and done becomes false.
		boolean running = false;		
		FileDataTransmission patTra;		

		//Es soll nicht mehrere gleichzeitig geben
		for (int i = 0; i < transmissions.size(); i++) {
			patTra = transmissions.get(i);

			if (patTra.running == true) {
				running = true;
			}

			if (patTra.done == true) {
				transmissions.remove(patTra);
				i--;
			}
		}

		if (running == false) {
			if (transmissions.size() > 0) {
				patTra = transmissions.get(0);

				if (recording) {
					patTra.thread.setPriority(Thread.MIN_PRIORITY);
				} else {
					patTra.thread.setPriority(Thread.MAX_PRIORITY);
				}
				patTra.start();
			} else {
				System.out.println("No data to transmit.");
				done = true;
			}								
		} else {
			done = false;
		}
	}

	/**
	 * Liefert die noch ausstehenden Transmissionen.
	 */
	public ArrayList<FileDataTransmission> getTransmissions() {
		// Returns the queue itself, so a caller sees later changes.
		return transmissions;
	}

	/**
	 * Only entering and leaving the pointer matter; clicks arrive through actionPerformed.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

	}

	@Override
	public void mousePressed(MouseEvent e) {

	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// A picture under the pointer gets a red hover border.
		for (JButton b: pictureButtons) {
			if(e.getSource() == b){
				b.setBorder(BorderFactory.createLineBorder(Color.red, Utils.BORDER_THICKNESS_HIGHLIGHT));
			}
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// Leaving any picture resets it to black and then makes the selected picture green again.
		// For example, leaving a selected picture 1 turns it black and then green.
		for (JButton b: pictureButtons) {
			if(e.getSource() == b){
				b.setBorder(BorderFactory.createLineBorder(Color.black, Utils.BORDER_THICKNESS));
			}
		}
		if (lastClicked != -1)
			pictureButtons.get(lastClicked).setBorder(BorderFactory.createLineBorder(Color.green, Utils.BORDER_THICKNESS_HIGHLIGHT));
	}
}
