/*
 * Shows one patient's recordings for rating and steps through them one utterance at a time. run()
 * fetches a lexicon, transliterations and existing results from the server, then builds a Swing
 * layout whose middle part depends on type: picture clicks, a two-number answer, a sentence, a
 * narration, or a 0–5 intelligibility score. The field counter is the current utterance index.
 * Every move first calls changeUtter to save the current input, then changes counter, reloads the
 * widgets for that type and starts playback. For scoring, sortArrays puts utterances that bring
 * phones not seen earlier first, and getHistogram and ScoreAnalysis decide whether enough ratings
 * exist to stop. run must finish building the widgets before any listener or playCurrent is used.
 */
package peaks;

import LabelTool.AudioPlayerThread;
import LabelTool.Lexikon;
import LabelTool.ScoreAnalysis;

import ars.AudioPlayerHighlightThread;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.IntegerResult;
import caller.transfer.IntelligibilityResult;
import caller.transfer.NarrationResult;
import caller.transfer.Result;
import caller.transfer.SentenceResult;
import caller.transfer.Session;
import caller.transfer.TranscriptionResult;
import caller.transfer.Turn;
import caller.transfer.TwoIntegerResult;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import voiceTest.VoiceTest;

/** 
 * Panel for intelligibility-labeling
 * 
 */
public class PatientLabelPanel extends JPanel implements ActionListener, ChangeListener, MouseListener, Runnable{
	
	/**Lexikon just for this patient*/
	protected Lexikon lex;
	
	/**Determines time of play-selection after loading*/
	public volatile boolean loaded = false;
	
	/**Determines if sessionName is shown and possible, LabelTool uses this*/
	protected boolean playInst;
	
	/**SerialVersionUID*/
	static final long serialVersionUID = 1L;
	
	/**True if labeling is done*/
	boolean evaluationDone;
	
	/**Dimension of this Frame*/
	Dimension dimension = new Dimension(800,302);
	
	/**The radioButtons for the intelligibility score of an utterance
	 * 0 = no score (or new decision)
	 * 1 (very good) to 5 (not enough)*/	
	JRadioButton[] radB;
	
	/**Main Panels*/
	JPanel tPanel, tSubPanel;
	
	/**pBar to choose utterance*/
	protected JSlider pBar;
	
	/**Buttons needed on this panel*/	
	protected JButton play, next, prev, back, playRecord;
	
	/**Panel wo store pButtons*/	
	JPanel radioP;	
	
	/**Store radButtons*/
	ButtonGroup cBox;
	
	/**Name of Patient=sessionName*/
	String patient;
	
	/**returnApp to recall starting Panel*/
	protected returnApp parent;
	
	/**Counter to store meta-info from result; e.g. which utterance ist beeing labeled*/
	protected int counter;
	
	/**True if input is made*/
	boolean dirty, sufficientRating;
	
	/**Dummy for change of radButtons*/
	int setval;
	
	/**Min utterance number at which an eveluation of distribution is done*/
	public int minDecision;
	
	/**Index of the first utterance without a score*/
	int firstMissing;
	public int percentage;
	
	/**DataContainter*/
	public ArrayList<Result> scores = null;
	/**
	 * Transliteration results fetched in run, aligned by position with fileList where present; the
	 * sorted lists hold the same entries reordered by sortArrays, and counter indexes them for
	 * scores and audio.
	 */
	public ArrayList<Result> translit = null;
	public ArrayList<Result> sortedScores = null;
	public ArrayList<FileData> sortedAudiodata = null;
	public ArrayList<Result> sortedTranslit = null;
	public ArrayList<FileData> fileList;
	
	/**Session for ClientTransfer*/
	public Session session;
	
	/**SessionUserID*/
	protected int suid;
	
	/**UserID*/
	int userid;
		
	/**The type of utterances, e.g. Wort, Wortliste etc.*/
	protected String type;
	
	/**True if labeler denies windown of play*/
	private boolean denied;
	/**True if first approach to intelligiblityscore.*/
	private boolean histogramm=true;
	
	/**AudioPlayerThread*/
	private AudioPlayerThread playRecordThread = null, playTextThread = null;
	
	/**APT for Audio+Highlight*/
	JPanel picturePanel;
	/**
	 * Existing results for the non-score types, fetched in run and indexed by counter; putResult
	 * may pad it with null entries.
	 */
	protected ArrayList<Result> results = null;
	protected ArrayList<JButton> pictureButtons;
	protected VoiceTest vt;
	protected String url;
	
	/**
	 * Picture-click result of the current utterance, set by loadIntegerResult; its result value is
	 * the index of the chosen picture and is also handed to the highlight player.
	 */
	protected IntegerResult clicked;
	/**
	 * Result of the current utterance in two-number mode; updateTwoIntegerResult changes its
	 * answer in place and restores it if sending fails.
	 */
	protected TwoIntegerResult resultNumber;
	JPanel resultsPanel = null;

	JLabel resultLabel = null;
	JLabel answerLabel = null;
	JTextField resultTextField = null;
	JTextField answerTextField = null;
	
	JLabel correctImageLabel = null;
	JLabel correctLabel = null;
	ImageIcon correctIcon = null;
	ImageIcon wrongIcon = null;
	
	/**
	 * Sentence result of the current utterance, or null when results has none at counter;
	 * updateSentenceResult then creates a new one.
	 */
	protected SentenceResult sentence;
	ArrayList<Turn> turns = null;
	Exercise exercise = null;
	
	//additional infos needed for saving results
	int exerciseSessionID = -1;
	/**
	 * These stay -1 until run copies them from the first file's Result, before that Result is
	 * reset for the lexicon request; new sentence and narration results are inserted with them.
	 */
	int exerciseUserID = -1;
	int exerciseRepcounter = -1;
	
	JRadioButton syntaxRadioButton;
	JRadioButton semanticsRadioButton;
	JButton allCorrectButton;
	JButton clearButton;
	
	/**
	 * Narration result of the current utterance, or null when none is stored; compared against the
	 * widgets in updateNarrationResult to skip unchanged saves.
	 */
	protected NarrationResult narration;
	/**
	 * One transcription per transliteration entry in narration mode; its length, not fileList,
	 * bounds the next button and the last-utterance check there.
	 */
	String[] transcriptions;
	JButton picture;
	JLabel transcriptionLabel;
	JTextField transcriptionTextField;
	
	/**
	 * Set only by the constructor that takes a device name and passed on only to the highlight
	 * player; it stays null otherwise.
	 */
	String soundDevice;
	boolean customAudioDevice;
	
	protected String getTrans(String str)
	{
		// Looks up the translation of a key and casts it to String, so a non-string entry throws
		// ClassCastException.
		return (String)Peaks.getTranslation().getTranslation(str);
	}
	
	/**
	 * Creates a PatientLabelPanel
	 * @param s the session
	 * @param f arrayList of file data
	 * @param uid userID to determine utterances belonging to this labeling experiment
	 * @param par the parent
	 * @param typee the type of result
	 * @param pl true if sessionName is shown and data manipulated
	 */
	public PatientLabelPanel(Session s, ArrayList<FileData> f, int uid, returnApp par, String typee, boolean pl){
		setBackground(Color.WHITE);
		setPreferredSize(dimension);
		playInst = pl;
		denied = false;
		fileList = f;
		// Each constructor reads fileList.get(0), so f must hold at least one entry or
		// construction throws.
		System.out.println(fileList.get(0).filename);
		session = s;
		suid = uid;
		type = typee;
		minDecision = -1;
		evaluationDone = false;
		parent = par;
		counter = 0;
		dirty = false;		
	}
	
	/***
	 * Creates a PatientLabelPanel
	 * @param s the session
	 * @param f arrayList of file data
	 * @param uid userID to determine utterances belonging to this labeling experiment
	 * @param par the parent
	 * @param typee the type of result
	 * @param pl true if sessionName is shown and data manipulated
	 * @param exercise the corresponding exercise
	 */
	public PatientLabelPanel(Session s, ArrayList<FileData> f, int uid, returnApp par, String typee, boolean pl, Exercise exercise){
		setBackground(Color.WHITE);
		setPreferredSize(dimension);
		playInst = pl;
		denied = false;
		fileList = f;
		System.out.println(fileList.get(0).filename);
		session = s;
		suid = uid;
		type = typee;
		minDecision = -1;
		evaluationDone = false;
		parent = par;
		counter = 0;
		dirty = false;
		
		// Needed by narration mode, which asks for the test file by exercise.id, and by sentence
		// and narration modes, which fetch the turns only when this is non-null.
		this.exercise = exercise;
	}
	
	/**
	 * Constructor specifying specific sound device name
	 * @param s session
	 * @param f the fileList
	 * @param uid suid
	 * @param par parent
	 * @param typee type of result
	 * @param pl if pat should play
	 * @param soundDevice the name of the sound device to be used
	 */
	public PatientLabelPanel(Session s, ArrayList<FileData> f, int uid, returnApp par, String typee, boolean pl, String soundDevice){
		setBackground(Color.WHITE);
		setPreferredSize(dimension);
		playInst = pl;
		denied = false;
		fileList = f;
		System.out.println(fileList.get(0).filename);
		session = s;
		suid = uid;
		type = typee;
		this.soundDevice=soundDevice;
		// soundDevice is used only when playText builds the highlight player.
		this.customAudioDevice=true;
		minDecision = -1;
		evaluationDone = false;
		parent = par;
		counter = 0;
		dirty = false;
		
	}
	
	/**
	 * Leaves fileList, session and type null, so run can only be used after these are set.
	 */
	public PatientLabelPanel(){};
		
	/**Runs main loop*/
	
	public void run() {
		System.out.println("running patien label:\n Type: "+type);
		
		// Score mode is the default; the two-number, sentence and narration branches below switch
		// it off, while picture-click mode keeps it on.
		histogramm = true;
		// The first file's Result serves as a template: its ids are kept for inserting new results
		// before they are cleared to -1 for the lexicon request.
		Result res = new Result(fileList.get(0));
		
		exerciseSessionID = res.sessionid;
		exerciseRepcounter = res.repcounter;
		exerciseUserID = res.userid;
		
		res.repcounter = -1;
		res.result = null;
		res.type = "Lexikon";
		res.turnid = -1;
		res.repcounter = -1;
		res.sessionid = -1;
		res.superid = -1;
		res.userid = -1;
		try{
			lex = (Lexikon) ((Result) ClientTransfer.doTransfer(session,res)).result;
			//Get Stuff
			res = new Result(fileList.get(0));
			res.turnid = -1;
			res.repcounter = -1;
			res.superid = suid;
			res.result = null;
			res.type = type;
			// For an empty type or the picture-click type no scores are fetched; sortArrays then
			// gives every utterance a score of 0.
			if(type.equals("")||type.equals(IntegerResult.type)){
				scores = new ArrayList<Result>();
			}else{
				scores = ((ArrayList<Result>) ClientTransfer.doTransfer(session,res));
			}
			System.out.println("Scores: " + scores.size());
			System.out.println("get transliterations");
			res.type = "Verschriftung";
			res.result = null;
			res.superid = -1;
			// get(0) throws on an empty list, which moves on to the "Text" type; if that also
			// fails, an empty list is used. With an empty type the whole load is aborted through
			// the outer catch.
			try{
				translit = ((ArrayList<Result>) ClientTransfer.doTransfer(session,res));
				translit.get(0);
				System.out.println("Verschriftung vorhanden!");
			}catch(Exception e){
				res.type = "Text";
				try{
					translit = (ArrayList<Result>)(ClientTransfer.doTransfer(session,res));
					translit.get(0);
				}catch (Exception eee) {
					if(type.equals("")){
						throw new Exception("Transliteration wird ben\u00f6tigt");
					}
					translit = new ArrayList<Result>();
					eee.printStackTrace();
				}
			}
			System.out.println("Transliterations: " + translit.size());
			if ((type.equalsIgnoreCase(SentenceResult.type)||type.equalsIgnoreCase(NarrationResult.type)) && exercise!=null)
			{
				turns = (ArrayList<Turn>) ClientTransfer.doTransfer(session, exercise);
			}
			
			//Layout
			pBar = new JSlider();
			
			pBar.setBackground(Color.WHITE);
			pBar.setMinorTickSpacing(1);
			pBar.setMajorTickSpacing(10);
			pBar.setPaintLabels(false);
			pBar.setPaintTicks(true);
			
			tPanel = new JPanel();
			tPanel.setBackground(Color.WHITE);
			
			tSubPanel = new JPanel();
			tSubPanel.setBackground(Color.WHITE);
			tSubPanel.setAlignmentX(CENTER_ALIGNMENT);
			//SliderControl
			pBar.addMouseListener(this);
			//Buttons with showPlay
			play = new JButton(getTrans("AudioRecorderPanelPlay"));
			next = new JButton(getTrans("RecordPanelForward"));
			prev = new JButton(getTrans("RecordPanelBack"));
			prev.addActionListener(this);
			play.addActionListener(this);
			next.addActionListener(this);
						
			cBox = new ButtonGroup();
			// The array index equals the score: 0 means no score, 1 to 5 are the grades.
			radB = new JRadioButton[6];
			
			radB[0] = new JRadioButton("0 " + getTrans("GlobalScoringNoScore"));
			radB[0].setBackground(Color.WHITE);
			cBox.add(radB[0]);
			
			radB[1] = new JRadioButton("1 " + getTrans("GlobalScoringVeryGood"));
			radB[1].setBackground(Color.WHITE);
			cBox.add(radB[1]);
			
			radB[2] = new JRadioButton("2 " + getTrans("GlobalScoringGood"));
			cBox.add(radB[2]);
			
			radB[3] = new JRadioButton("3 " + getTrans("GlobalScoringSatisfactory"));
			cBox.add(radB[3]);
			
			radB[4] = new JRadioButton("4 " + getTrans("GlobalScoringSufficient"));
			cBox.add(radB[4]);

			radB[5] = new JRadioButton("5 " + getTrans("GlobalScoringNotEnough"));
			cBox.add(radB[5]);
			
			
			radB[0].setSelected(true);
			
			radB[2].setBackground(Color.WHITE);
			radB[3].setBackground(Color.WHITE);
			radB[4].setBackground(Color.WHITE);
			radB[5].setBackground(Color.WHITE);
			
			tPanel.add(tSubPanel);
			
			JPanel buttonPane = new JPanel();
			buttonPane.setBackground(Color.WHITE);
			buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
			buttonPane.add(prev);
			buttonPane.add(Box.createRigidArea(new Dimension(50,50)));
			buttonPane.add(play);
			buttonPane.add(Box.createRigidArea(new Dimension(50,50)));
			buttonPane.add(next);
			
			// Picture-click mode asks the server for the test file location keyed by session and
			// user id, parses it with VoiceTest, and keeps everything up to and including the last
			// '/' as url. For example "a/b/test.xml" gives "a/b/", the prefix for picture and wav
			// names.
			if(type.equalsIgnoreCase(IntegerResult.type)){
				res.type = IntegerResult.type;
				results = (ArrayList<Result>) ClientTransfer.doTransfer(session,res);
				
				Command com = new Command();
				com.type = "getTestFile";
				com.name = new Integer(res.sessionid).toString();
				com.trans = new Integer(res.userid).toString();
				String directory = (String)ClientTransfer.doTransfer(session, com);
				
				System.out.println(directory);
				vt =  new VoiceTest(new URL(directory));
				int lastIndex = directory.lastIndexOf('/');
				url = directory.substring(0, lastIndex+1);
				System.out.println(url);
			
				picturePanel = new JPanel();
				picturePanel.setLayout(new GridLayout(0, 2));
				
				pictureButtons = new ArrayList<JButton>();
								
				// One bordered button per picture of an item; loadIntegerResult sets their icons
				// for the current utterance.
				for(int i = 0; i < vt.numberOfPictures ; ++i){
					
					JButton picture = new JButton();
					picture.setBorder(BorderFactory.createLineBorder(Color.black, 1));
					pictureButtons.add(picture);
					picturePanel.add(picture);
				}
				tSubPanel.add(picturePanel);
				play.setText("Vorlesetext abspielen");
				
				loadIntegerResult();
			}
			else if(type.equalsIgnoreCase(TwoIntegerResult.type) || type.equalsIgnoreCase(SentenceResult.type)){
				histogramm = false;
				res.type = type;
				
				results = (ArrayList<Result>) ClientTransfer.doTransfer(session,res);
				System.out.println(results.size() + " existing results");
				for(int i=0;i<results.size();i++)
				{
					System.out.println(results.get(i).toString());
				}
				resultsPanel = new JPanel();
				resultsPanel.setLayout(new GridLayout(0, 2));
				
				resultLabel = new JLabel("korrekte Antwort: ");
				answerLabel = new JLabel("gegebene Antwort: ");
				
				resultTextField = new JTextField();
				resultTextField.setEnabled(false);
				answerTextField = new JTextField();
				
				correctLabel = new JLabel();
				correctImageLabel = new JLabel();
										
				correctIcon = new ImageIcon(new URL("http://images.example/norneno/right.png"));
				wrongIcon = new ImageIcon(new URL("http://images.example/norneno/wrong.png"));
				
				resultsPanel.add(resultLabel);
				resultsPanel.add(resultTextField);
				
				resultsPanel.add(answerLabel);
				resultsPanel.add(answerTextField);
				
				if(type.equalsIgnoreCase(SentenceResult.type))
				{
					tSubPanel.setPreferredSize(new Dimension(800,400));
					
					syntaxRadioButton = new JRadioButton("Syntax");
					semanticsRadioButton = new JRadioButton("Semantik");
					allCorrectButton = new JButton("Alles richtig");
					clearButton = new JButton("Felder löschen");
					
					allCorrectButton.addActionListener(this);
					clearButton.addActionListener(this);
					
					resultsPanel.add(syntaxRadioButton);
					resultsPanel.add(semanticsRadioButton);
					
					resultsPanel.add(allCorrectButton);
					resultsPanel.add(clearButton);
				}
				else
				{
					resultsPanel.add(correctImageLabel);
					resultsPanel.add(correctLabel);
				}
				
				tSubPanel.add(resultsPanel);
				play.setText("play recorded data");
				
				if(type.equalsIgnoreCase(TwoIntegerResult.type)){
					loadTwoIntegerResult();
				}
				else if(type.equalsIgnoreCase(SentenceResult.type))
				{
					loadSentenceResult();
				}
			}
			
			else if(type.equalsIgnoreCase(NarrationResult.type)){
				tSubPanel.setPreferredSize(new Dimension(800,600));
				
				histogramm = false;
				res.type = NarrationResult.type;
								
				results = (ArrayList<Result>) ClientTransfer.doTransfer(session,res);
				System.out.println(results.size() + " existing results");
				Command com = new Command();
				com.type = "getTestFileByExerciseID";
				com.name = new Integer(exercise.id).toString();
				String directory = (String)ClientTransfer.doTransfer(session, com);
				
				System.out.println(directory);
				vt =  new VoiceTest(new URL(directory));
				int lastIndex = directory.lastIndexOf('/');
				url = directory.substring(0, lastIndex+1);
				System.out.println(url);
				
				resultsPanel = new JPanel();
				resultsPanel.setLayout(new GridLayout(0, 2));
				
				picturePanel = new JPanel();
				picturePanel.setLayout(new GridLayout(0, 1));
				
				JLabel picture = new JLabel();
				picture.setBorder(BorderFactory.createLineBorder(Color.black, 1));
				ImageIcon icon = Utils.resizeImage(getIcon(vt.pics[0]), 800, 380);
				picture.setIcon(icon);
				picturePanel.add(picture);
				
				// Each transliteration result is cast to TranscriptionResult. The text field
				// starts with transcriptions[0], so an empty transliteration list makes this
				// branch throw.
				transcriptions = new String[translit.size()];
				for(int i = 0; i < translit.size(); i++)
				{
					transcriptions[i] = ((TranscriptionResult)translit.get(i).result).transcription;
				}
				System.out.println("transcriptions: "+ Utils.stringArray2String(transcriptions));
				
				transcriptionLabel = new JLabel("transcription:");
				transcriptionTextField = new JTextField(transcriptions[0]);
				
				resultsPanel.add(transcriptionLabel);
				resultsPanel.add(transcriptionTextField);
				
				syntaxRadioButton = new JRadioButton("Syntax");
				semanticsRadioButton = new JRadioButton("Semantik");
				allCorrectButton = new JButton("Alles richtig");
				clearButton = new JButton("Felder löschen");
				
				allCorrectButton.addActionListener(this);
				clearButton.addActionListener(this);
				
				resultsPanel.add(syntaxRadioButton);
				resultsPanel.add(semanticsRadioButton);
				
				resultsPanel.add(allCorrectButton);
				resultsPanel.add(clearButton);
				
				tSubPanel.add(picturePanel);
				tSubPanel.add(resultsPanel);
				
				play.setText("Vorlesetext abspielen");
				
				// With no stored results the field keeps the transliteration text and the toggles
				// stay cleared.
				if(results.size()>0)
				{
					loadNarrationResult();
				}
			}
			else{
				tSubPanel.add(Box.createRigidArea(new Dimension(50,50)));
				radioP = new JPanel();
				radioP.setBackground(Color.WHITE);
				radioP.add(radB[0]);
				radB[0].addMouseListener(this);
				radioP.add(radB[1]);
				radB[1].addMouseListener(this);
				radioP.add(radB[2]);
				radB[2].addMouseListener(this);
				radioP.add(radB[3]);
				radB[3].addMouseListener(this);
				radioP.add(radB[4]);
				radB[4].addMouseListener(this);
				radioP.add(radB[5]);
				radB[5].addMouseListener(this);
				radioP.setAlignmentX(CENTER_ALIGNMENT);
				radioP.setLayout(new BoxLayout(radioP, BoxLayout.Y_AXIS));
				radioP.addMouseListener(this);
				tSubPanel.add(radioP);
				tSubPanel.add(Box.createRigidArea(new Dimension(50,30)));
			}
			tSubPanel.add(pBar);
			pBar.setPreferredSize(new Dimension(400,50));
			if(!type.contains("Integer")){
				tSubPanel.add(Box.createRigidArea(new Dimension(50,30)));
			}
			tSubPanel.add(buttonPane);
			
			if(type.equalsIgnoreCase(IntegerResult.type)){
				playRecord = new JButton("Aufnahme abspielen");
				playRecord.addActionListener(this);
				playRecord.setAlignmentX(CENTER_ALIGNMENT);
				tSubPanel.add(playRecord);
				
				tSubPanel.add(Box.createRigidArea(new Dimension(50,30)));
			}
			
			//Back to sessionName
			back = new JButton(getTrans("GlobalScoringChangePatient"));
			back.addActionListener(this);
			back.setAlignmentX(CENTER_ALIGNMENT);
			tSubPanel.add(back);
			tSubPanel.setLayout(new BoxLayout(tSubPanel, BoxLayout.Y_AXIS));
			add(tPanel);	
			
			//Set up sliderbar for position/precent inform.
			pBar.setMaximum(fileList.size()-1);
			pBar.setMinimum(0);
			pBar.setValue(0);
			pBar.addChangeListener(this);
			
			tSubPanel.validate();		
			
			//sort Arrays
			sortArrays(lex);
			
			// sortArrays has just built the sorted lists from the fetched data; in score mode the
			// histogram sets firstMissing for the check that follows.
			if(histogramm){ 
				getHistogram();
			
				//analyse score distribution
				ScoreAnalysis Analysis = new ScoreAnalysis(sortedScores, sortedTranslit, lex,minDecision);
				// Afterwards sufficientRating is true when ScoreAnalysis gave a decision other
				// than -1 that lies below firstMissing, or when firstMissing kept its sentinel
				// 100000 because every utterance has a score. For example, decision 12 with
				// firstMissing 20 gives true.
				try {
			    	Analysis.doAnalysis();
				} catch (Exception e) {
		    		System.err.println(" PatientListener.run failed due to: " + e.toString());
		    		e.printStackTrace();
				}
				//Natural prevention of overfolding
				sufficientRating = (((firstMissing > Analysis.decision) && (Analysis.decision != -1)) || ((100000 == firstMissing)));
				
				//Over-/Underflow prev
				if(sufficientRating & playInst)
					if(JOptionPane.showConfirmDialog(null, getTrans("GlobalScoringSufficientRating"))==JOptionPane.YES_OPTION)
						parent.returnToApp();
					else{
						// Declining here stops nextUtter from asking again at the end.
						denied = true;
					}
			}
			if(playInst) playCurrent();
		}catch(Exception e){
			loaded = true;
			System.out.println("Konnte die Daten nicht laden.\nBitte \u00fcberpr\u00fcfen Sie die Transcription");
			e.printStackTrace();
			parent.returnToApp();
		}
		
		System.out.println("PatientLabelPanel successfully loaded!");
		
		// Takes the size of the container, so the panel must already be added to one when run
		// executes.
		setSize(getParent().getSize());
		repaint();
		revalidate();
		// Set last and volatile, so another thread polling it sees the finished layout.
		loaded = true;
	}
	
	public void mousePressed(MouseEvent e) {
	}
	
	/**Sets utterance number
	 * @param cur Number of utterance
	 */
	public void setCurrent(int cur){
		counter = cur;
	}
	
	/**
	 * Finds out if a labling button is pressed
	 */
	public void mouseClicked(MouseEvent e) {
		// A click on a grade button saves and advances through the next button, but only for
		// grades 1 to 5; choosing 0 stays on the same utterance.
		if (			e.getComponent().equals(radB[0])||e.getComponent().equals(radB[1])||e.getComponent().equals(radB[2])
					||	e.getComponent().equals(radB[3])||e.getComponent().equals(radB[4])||e.getComponent().equals(radB[5])){
			int score = 0;
			
			for(int i=0;i<6;i++){
				if(radB[i].isSelected()) score = i;
			}
			if(score>0){
				next.doClick();
			}
		}
	}
	public void mouseEntered(MouseEvent e) {
	}
	public void mouseExited(MouseEvent e) {
	}
	/**
	 * A slider move only sets dirty and setval. On release, changeUtter saves the input under the
	 * old counter before counter jumps to setval, so that input reaches the utterance it was made
	 * for. Each load method checks type itself, so calling all four is harmless.
	 */
	public void mouseReleased(MouseEvent e) {					
		if(dirty){
			changeUtter();
			counter = setval;
			dirty = false;
			
			loadIntegerResult();
			loadTwoIntegerResult();
			loadSentenceResult();
			loadNarrationResult();
			
			playCurrent();			
		}
	}
	
	/**
	 * StateChangeb for Slider
	 */
	public void stateChanged(ChangeEvent e) {
		// This fires whenever the slider value changes, including setValue calls in playCurrent
		// and nextUtter, where setval becomes counter itself.
		Object obj = e.getSource();
		if(obj.equals(pBar)){
			setval = pBar.getValue();
			dirty = true;
		}
	}
	
	/**
	 * Creates a histogram with the number of labled utterances
	 * @return Histogram
	 */

	public int[] getHistogram(){
		// Scores 1 to 5 are counted into revan[score-1], and -1 or 0 count as missing.
		// firstMissing is the lowest missing index, or 100000 if none. For example, scores
		// [2,0,5,-1] give revan [0,1,0,0,1] and firstMissing 1. Callers here use only
		// firstMissing.
		int score;
		int[] revan = new int[5];
		firstMissing = 100000;
		
		for(int i=0;i<sortedScores.size();i++){
			score = ((IntelligibilityResult)sortedScores.get(i).result).score;
			if(score != -1 && score != 0){
				revan[score-1]++;
			}
			else if(firstMissing>i){
				firstMissing = i;
			}
		}		
		return revan;
	}
	
	/**ActionListener
	 */		
	public void actionPerformed(ActionEvent e) {
		try{
			Object obj = e.getSource();
			// In picture-click mode the main play button plays the prompt text and the separate
			// playRecord button plays the recording; in every other mode it plays the recording.
			if(obj.equals(play)) {
				if (!type.equalsIgnoreCase(IntegerResult.type))
				{
					playRecord();
				}
				else
				{
					playText();
				}
			}else {	
				if(obj.equals(playRecord)){
					playRecord();
				}else{
					if(obj.equals(next)) nextUtter();
					else{
						if(obj.equals(prev)) prevUtter();
						else{
							// Back saves the current input before leaving.
							if(obj.equals(back)){
								changeUtter();
								parent.returnToApp();
							}
							else
							{
								// Marks syntax and semantics correct and copies the correct answer
								// into the answer field. answerTextField is never created in
								// narration mode, hence the null check.
								if(obj.equals(allCorrectButton))
								{
									semanticsRadioButton.setSelected(true);
									syntaxRadioButton.setSelected(true);
									
									if(answerTextField!=null)
									{
										answerTextField.setText(resultTextField.getText());
									}
								}
								else
								{
									if(obj.equals(clearButton))
									{
										semanticsRadioButton.setSelected(false);
										syntaxRadioButton.setSelected(false);
										
										if(answerTextField!=null)
										{
											answerTextField.setText("");
										}
									}
								}
							}
						}
					}
				}
			}
		}catch(Exception ee){ee.printStackTrace();JOptionPane.showMessageDialog(null, "Button handler:"+ee.getMessage());};
	}
	
	/**
	 * UpdatesselRecord and labeling for current utterance
	 */
	public void playCurrent(){
		tSubPanel.validate();
		// Prev is disabled at index 0 and next at the last index; narration mode counts
		// transcriptions instead of files.
		if (counter==0){prev.setEnabled(false);}else{prev.setEnabled(true);}
		
		if(type.equalsIgnoreCase(NarrationResult.type))
		{
			if (counter==transcriptions.length-1){next.setEnabled(false); }else{next.setEnabled(true);}
		}
		else
		{
			if (counter==fileList.size()-1){next.setEnabled(false); }else{next.setEnabled(true);}
		}
		
		// The grade buttons show the stored score of the current sorted utterance; -1 or 0 selects
		// the "no score" button.
		if(histogramm){
			int score;
			score = ((IntelligibilityResult)sortedScores.get(counter).result).score;
			System.out.println(score+" "+counter);
			if(score == -1 || score == 0)radB[0].setSelected(true);
			else radB[score].setSelected(true);
		}
		
		if (type.equalsIgnoreCase(IntegerResult.type)){
			playText();
		}
		else{
			playRecord();
		}
					
		pBar.setValue(counter);
		tSubPanel.validate();
	}

	/**
	 * Jumps to next utterance and saves the chosen intelligibility-label in the database
	 */
	public void nextUtter(){
		// Both players are stopped before saving so no audio overlaps the next utterance.
		if(playTextThread!=null){
			playTextThread.stopThread();
			playTextThread = null;
		}
		if(playRecordThread!=null){
				playRecordThread.stopThread();
				playRecordThread = null;
		}
		
		System.out.println("NEXT");
		changeUtter();
		System.out.println("CHANGED");
		// isLast is computed from counter before any increment; narration mode uses the
		// transcription count again.
		boolean isLast = false;	
		
		if (type.equalsIgnoreCase(NarrationResult.type))
		{
			isLast = (counter == transcriptions.length-1);
		}
		else
		{
			isLast = (counter == fileList.size()-1);
		}
		
		// if counter is not larger than filelist size/equals to array size-1, let next...
		if(!isLast){
			// changeUtter has already refreshed firstMissing; the analysis is rerun so
			// sufficientRating reflects the score just saved. Outside score mode sufficientRating
			// is never assigned, so it stays false.
			if(histogramm){ 
				getHistogram();
				//analyse score distribution
				ScoreAnalysis Analysis = new ScoreAnalysis(sortedScores, sortedTranslit, lex,minDecision);
				try {
			    	Analysis.doAnalysis();
				} catch (Exception e) {
		    		System.err.println(" PatientListener.nextUtter failed due to: " + e.toString());
		    		e.printStackTrace();
				}
				
				//Over-/Underflow prev
				sufficientRating = (((firstMissing > Analysis.decision) && (Analysis.decision != -1)) || ((100000 == firstMissing)));
				
				System.out.println("decision: " + Analysis.decision + " " + firstMissing);
			}
			//enough ratings: treat as last utterance
			if (sufficientRating){
			   isLast = true;
			   counter++;
			}
			else{
				//check which type of result
				if(type.equalsIgnoreCase(IntegerResult.type))
				{
					counter++;
					loadIntegerResult();
					playText();
				}
				else if(type.equalsIgnoreCase(TwoIntegerResult.type))
				{
					counter++;
					loadTwoIntegerResult();
					playCurrent();
				}
				else if(type.equalsIgnoreCase(SentenceResult.type))
				{
					counter++;
					loadSentenceResult();
					playCurrent();
				}
				else if(type.equalsIgnoreCase(NarrationResult.type))
				{
					counter++;
					loadNarrationResult();
					playCurrent();
				}
				else
				{
					// Score mode never moves past the first unscored utterance. For example,
					// counter 5 becomes 6 and is then cut back to 3 when firstMissing is 3.
					counter++;
					if (counter > firstMissing){
						counter = firstMissing;
					}		
					playCurrent();
				}
			}
			System.out.println("counter: " + counter);
		}
		if(isLast){
			// The dialog appears at most until it is declined once; after that, denied makes the
			// end of the list simply replay the current utterance.
			if(!denied){
				if(JOptionPane.showConfirmDialog(null, getTrans("GlobalScoringSufficientRating"))==JOptionPane.YES_OPTION)
					parent.returnToApp();
				else{
					playCurrent();
					denied = true;
				}
			}else{
				playCurrent();
			}
		}
		pBar.setValue(counter);
		System.out.println("Counter: " + counter);
	}	

	/**
	 * Jumps to prev. utterance
	 */
	public void prevUtter(){
		// Input is saved first. The load methods run after playCurrent, so the widgets update
		// after playback has started; at index 0 they just reload the current utterance.
		changeUtter();		
		
		if(counter>0){ 
			counter--;
			playCurrent();
		}
		
		loadIntegerResult();
		loadTwoIntegerResult();
		loadSentenceResult();
		loadNarrationResult();
	}

	/**
	 * Updates label
	 */
	public void changeUtter(){
		if(playTextThread!=null){
			playTextThread.stopThread();
			playTextThread = null;
		}
		if(playRecordThread!=null){
				playRecordThread.stopThread();
				playRecordThread = null;
			}
		
		//check what type of result
		if(type.equalsIgnoreCase(TwoIntegerResult.type))
		{
			updateTwoIntegerResult();
		}
		else if(type.equalsIgnoreCase(SentenceResult.type))
		{
			updateSentenceResult();
		}
		else if(!type.equalsIgnoreCase(NarrationResult.type))
		{
			int score = 0;
			for(int i =0;i<6;i++){
				if(radB[i].isSelected()) score = i;
			}
			// Resetting to 0 leaves the buttons blank until playCurrent shows the next utterance's
			// stored score.
			radB[0].setSelected(true);
			
			// A changed grade is sent as a new Result for the current sorted recording. The entry
			// is replaced in place: insert at counter, then remove the old one now at counter+1.
			// If sending fails, the message is shown and the local list is unchanged.
			if(((IntelligibilityResult)sortedScores.get(counter).result).score!=score){
				try{
					System.out.println("changed from " + ((IntelligibilityResult)sortedScores.get(counter).result).score + " to " + score);
					Result res = new Result(sortedAudiodata.get(counter));
					res.type = type;
					res.result = new IntelligibilityResult(score);
					res.superid = suid;
					ClientTransfer.doTransfer(session, res);
					sortedScores.add(counter, res);
					sortedScores.remove(counter+1);
				}catch(Exception failed){JOptionPane.showMessageDialog(null, failed.getMessage());}
			}
			// Refreshes firstMissing for nextUtter's limit and analysis.
			getHistogram();
		}
		else
		{
			updateNarrationResult();
		}
		
		
		tSubPanel.validate();
	}
	
	/**
	 * Plays selRecord for specific utterance
	 */
	public void playRecord() {
		if(playRecordThread!=null){
			playRecordThread.stopThread();
			playRecordThread = null;
		}
		
		System.out.println("[play] counter: " + counter);
		FileData filedata;
		
		if (type.equals(NarrationResult.type))
		{
			// More transcriptions than recordings means one recording for the whole narration, so
			// the first is always played.
			if(transcriptions.length>sortedAudiodata.size())
			{
				filedata = sortedAudiodata.get(0);
			}
			else
			{
				filedata = sortedAudiodata.get(counter);
			}
		}
		else
		{
			filedata = sortedAudiodata.get(counter);
		}
		// The audio bytes of the sorted entry are played on a new thread; a running one was
		// stopped above so only one recording plays.
		playRecordThread = new AudioPlayerThread((byte[]) filedata.audio, (new Float(16000)).floatValue());
		playRecordThread.start();
	}
	
	/**
	 * plays text for specific utterance
	 */
	public void playText(){
		if(playTextThread!=null){
			playTextThread.stopThread();
			playTextThread = null;
		}
		
		// The highlight test type plays through a player that gets all picture buttons and the
		// clicked index, starting with a blue border on the first picture. Other types play the
		// single wav for counter from the url prefix. Both need vt, which only picture-click and
		// narration modes create.
		if(vt.Type.equalsIgnoreCase("AudioBildKlickHighlight"))
		{
			pictureButtons.get(0).setBorder(BorderFactory.createLineBorder(Color.blue, 2));
			
			playTextThread = new AudioPlayerHighlightThread(url, vt.wavs, counter, 
					clicked.result, vt.numberOfPictures, pictureButtons, (new Float(20000)).floatValue(), soundDevice);
		}
		else
		{
			playTextThread = new AudioPlayerThread(url+vt.wavs[counter], (new Float(16000)).floatValue());
		}
		playTextThread.start();
	}
	/**
	 * Indexes fileList directly, so counter here refers to the original order, not the sorted one.
	 */
	public void play_unsorted() {
		if(playRecordThread!=null){
			playRecordThread.stopThread();
			playRecordThread = null;
		}
		FileData filedata = fileList.get(counter);
		playRecordThread = new AudioPlayerThread((byte[]) filedata.audio, (new Float(16000)).floatValue());
		playRecordThread.start();
	}
	
	/**
	 * Each transliteration is split on spaces, and each word is looked up and turned into phones
	 * by the lexicon. An utterance that adds at least one phone not seen in earlier utterances
	 * goes to newT, otherwise to oldT, both keeping their original order. The sorted lists are
	 * newT followed by oldT, and minDecision is the size of newT.
	 */
	private void sortArrays(Lexikon lex){
		sortedTranslit = new ArrayList<Result>();
		sortedScores = new ArrayList<Result>();
		sortedAudiodata = new ArrayList<FileData>();
		
		ArrayList<String> foundPhones = new ArrayList<String>();
		ArrayList<Integer> newT = new ArrayList<Integer>();	
		ArrayList<Integer> oldT = new ArrayList<Integer>();
		
		for(int i=0; i<fileList.size();){
			boolean newPhones = false;
			int index = 1;
			
			// Utterances beyond the transliterations get an empty string, which yields no phones
			// and so always lands in oldT.
			String subStr = translit.size() > i ? new String(translit.get(i).result.toString()): "";
			
			// Each pass takes the text before the first space and drops it with the space. When no
			// space is left, the rest is taken once and subStr becomes empty; the loop ends when
			// indexOf returns -1.
			while(index >= 0){
				index = subStr.indexOf(' ');
				if(index >= 0 || subStr.length() > 0){
					String word = index >= 0 ? subStr.substring(0,index) : subStr;
					
					String[] phones = lex.phonetize(lex.getEintrag(word));
					
					subStr = index >= 0 ? subStr.substring(index+1) : "";
					
					for(int j=0;j<phones.length;j++){
						
						boolean found = false;
						for(int m=0;m<foundPhones.size();m++){
							if(phones[j].equals(foundPhones.get(m))){
								found = true;
							}
						}
						
						if(!found){
							newPhones = true;
							foundPhones.add(phones[j]);
						}
					}
				}
			}
			// For example, utterances with phones {a,b}, {b,a} and {c} give newT [0,2] and oldT
			// [1].
			if(newPhones){
				newT.add(new Integer(i));
			}
			else{
				oldT.add(new Integer(i));
			}
			i++;
		}
		
		for(int i=0; i<newT.size(); i++){
			int pos = newT.get(i).intValue();
			// A newT entry always has a transliteration, because only non-empty text yields new
			// phones, so get(pos) is in range here.
			sortedTranslit.add(translit.get(pos));
			if(pos < scores.size()) sortedScores.add(scores.get(pos));
			else{
				// Utterances without a fetched score get a score 0 Result, which counts as missing
				// in getHistogram.
				Result res = new Result(fileList.get(pos));
				res.result = new IntelligibilityResult(0);
				sortedScores.add(res);
			}
			sortedAudiodata.add(fileList.get(pos));
		}
		minDecision = newT.size();
		System.out.println(minDecision);
		
		
		Result dummy = new Result();
		dummy.result = "";
		// oldT entries may lie beyond the transliterations; they get the shared dummy with an
		// empty string result.
		for(int i=0; i<oldT.size(); i++){
			int pos = oldT.get(i).intValue();
			sortedTranslit.add(translit.size() > pos ? translit.get(pos) : dummy );
			if(pos < scores.size()) sortedScores.add(scores.get(pos));
			else{
				Result res = new Result(fileList.get(pos));
				res.result = new IntelligibilityResult(0);
				sortedScores.add(res);
			}
			sortedAudiodata.add(fileList.get(pos));
		}
		
	}
	
	private void loadIntegerResult()
	{
		if(type.equalsIgnoreCase(IntegerResult.type))
		{
			clicked = (IntegerResult)results.get(counter).result;
			// Pictures are stored item by item. For example, with 4 pictures per item, counter 2
			// uses pics[8] to pics[11]; the clicked one gets a red border.
			int pictureIndex = counter*vt.numberOfPictures; //pictureList starts with a0,a1,a2,...b0,b1,b2,...
			
			for(int i = 0; i < vt.numberOfPictures; ++i)
			{
				JButton pic = pictureButtons.get(i);
				ImageIcon icon = getIcon(vt.pics[pictureIndex+i]);
				pic.setIcon(icon);
				if(clicked.result == i)
				{
					pic.setBorder(BorderFactory.createLineBorder(Color.red, 2));
				}
				else{
					pic.setBorder(BorderFactory.createLineBorder(Color.black, 1));
				}
			}
		}
	}
	
	private void loadTwoIntegerResult()
	{
		if(type.equalsIgnoreCase(TwoIntegerResult.type))
		{
			resultNumber = (TwoIntegerResult)results.get(counter).result;
			
			resultTextField.setText(resultNumber.correct_result+"");
			// An answer of 0 or less is shown as an empty field, matching updateTwoIntegerResult,
			// which stores -1 for empty or non-numeric input.
			if(resultNumber.answer>0)
			{
				answerTextField.setText(resultNumber.answer+"");
			}
			else
			{
				answerTextField.setText("");
			}
			// The indicator compares the numbers directly, so an empty answer (-1) shows "wrong"
			// unless the correct result is also -1.
			if(resultNumber.correct_result == resultNumber.answer)
			{
				correctImageLabel.setIcon(correctIcon);	
				correctLabel.setText("correct");
				correctLabel.setForeground(Color.green);
			}
			else
			{
				correctImageLabel.setIcon(wrongIcon);
				correctLabel.setText("wrong");
				correctLabel.setForeground(Color.red);
			}
		}
	}
	
	private void updateTwoIntegerResult()
	{
		int answer = -1;
		try{
			// Empty or non-numeric text becomes -1.
			answer = Integer.parseInt(answerTextField.getText());
		}catch(Exception e){answer = -1;}
		
		// The update command is sent only when the answer changed, and it is keyed by the stored
		// result id.
		if(resultNumber.answer != answer)
		{
			int previousAnswer = resultNumber.answer;
			resultNumber.answer = answer;
			
			Result currentResult = results.get(counter);
			currentResult.result = resultNumber;
			
			Command com = new Command();
			com.type="updateResult";
			com.name = currentResult.id+"";
			com.obj = currentResult;
			System.out.println("Updating Result [" +currentResult.id+ "]: " + resultNumber.answer + " -> " + answer);
			try
			{
				ClientTransfer.doTransfer(session, com);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.err.println("Error! Unable to submit result to Database");
				resultNumber.answer = previousAnswer;
				JOptionPane.showMessageDialog(null, "Unable to submit result to Database: " + e.getMessage());
			}
		}
	}
	
	private void loadSentenceResult()
	{
		if(type.equalsIgnoreCase(SentenceResult.type))
		{
			// The correct sentence comes from the turn at counter, with commas shown as spaces.
			String correctText = turns.get(counter).text.replace(",", " ");
			resultTextField.setText(correctText);
			
			syntaxRadioButton.setSelected(false);
			semanticsRadioButton.setSelected(false);
			
			// A missing entry, a null entry left by putResult, or a result of another class throws
			// here; this leaves sentence null and the answer empty, so the next save inserts a new
			// result.
			try{
				sentence = (SentenceResult)results.get(counter).result;
				answerTextField.setText(sentence.sentence());
				
				if(sentence.syntax_correct)
				{
					syntaxRadioButton.setSelected(true);
				}
				if(sentence.semantic_correct)
				{
					semanticsRadioButton.setSelected(true);
				}
			}
			catch(Exception e)
			{
				sentence = null;
				answerTextField.setText("");
			}
			
			
		}
	}
	
	private void loadNarrationResult()
	{
		if(type.equalsIgnoreCase(NarrationResult.type))
		{			
			// The transliteration text is the default; a stored non-empty narration transcription
			// replaces it.
			transcriptionTextField.setText(transcriptions[counter]);
			
			syntaxRadioButton.setSelected(false);
			semanticsRadioButton.setSelected(false);
			
			try
			{
				narration = (NarrationResult)results.get(counter).result;
				if(!"".equals(narration.transcription))
				{
					transcriptionTextField.setText(narration.transcription);
				}
				if(narration.syntax_correct)
				{
					syntaxRadioButton.setSelected(true);
				}
				if(narration.semantic_correct)
				{
					semanticsRadioButton.setSelected(true);
				}
			}
			catch(Exception e)
			{
				// A null narration makes updateNarrationResult create and insert a new result.
				narration = null;			
			}
		}
	}
	
	private void updateSentenceResult()
	{
		String answer = answerTextField.getText();
		String oldAnswer = "";
		
		if(sentence!=null)
		{
			oldAnswer = sentence.sentence();
			
			// Nothing is sent when the answer matches ignoring case and both toggles are
			// unchanged.
			if(oldAnswer.equalsIgnoreCase(answer) &&
				sentence.syntax_correct == syntaxRadioButton.isSelected() &&
				sentence.semantic_correct == semanticsRadioButton.isSelected())
			{
				return;
			}
		}
		else
		{
			System.out.println("UPDATE SENTENCE");
			sentence = new SentenceResult();
		}
		
		sentence.words = new ArrayList<String>();
		
		// Words are split on single spaces, so two spaces in a row store an empty word.
		for(String s:answer.split(" "))
		{
			sentence.words.add(s);
		}
		
		sentence.syntax_correct = syntaxRadioButton.isSelected();
		sentence.semantic_correct = semanticsRadioButton.isSelected();
		
		// An existing result is updated by id; otherwise a new result is inserted for the turn at
		// counter, built from the exercise ids kept by run.
		if(results.size()>counter && results.get(counter)!=null)
		{
			Result result = results.get(counter);
			result.result = sentence;
			
			Command com = new Command();
			com.type="updateResult";
			System.err.println("---Result id:"+results.get(counter).id);
			com.name = result.id+"";
			com.obj = result;
			System.out.println("UPDATING EXISTING RESULT [" +result.id+ "]: " + oldAnswer + " -> " + answer);
			try
			{
				ClientTransfer.doTransfer(session, com);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.err.println("Error! Unable to submit result to Database");
			}
		}
		else
		{
			Result result = new Result();
			result.sessionid = exerciseSessionID;
			result.repcounter = exerciseRepcounter;
			result.userid = exerciseUserID;
			result.turnid = turns.get(counter).id;
			result.superid = suid;
			result.type = new String(SentenceResult.type + "Result");
			result.result = sentence;
			System.out.println("INSERTING NEW RESULT: " + result.toString());
			try
			{
				ClientTransfer.doTransfer(session, result);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.err.println("Error! Unable to submit result to Database");
			}
			
			// The new result is kept locally, so returning to this utterance loads it and later
			// saves take the update path.
			putResult(result);
		}
	}
	
	/** stores the result at position counter, where a slider jump may have left no entry yet */
	private void putResult(Result result)
	{
		// Pads with nulls up to counter. For example, size 2 and counter 4 add three nulls before
		// index 4 is set.
		while(results.size()<=counter)
		{
			results.add(null);
		}
		results.set(counter, result);
	}
	
	private void updateNarrationResult()
	{
		System.out.println("UPDATE NARRATION");
		if(narration != null)
		{
			// Unchanged transcription (ignoring case) and unchanged toggles mean nothing is sent.
			if(narration.transcription.equalsIgnoreCase(transcriptionTextField.getText())&&
				narration.syntax_correct == syntaxRadioButton.isSelected() &&
				narration.semantic_correct == semanticsRadioButton.isSelected())
			{
				System.out.println("Narration: no change!!");
				System.out.println(transcriptionTextField.getText());
				return;
			}
		}
		else
		{
			narration = new NarrationResult();
		}
		narration.syntax_correct = syntaxRadioButton.isSelected();
		narration.semantic_correct = semanticsRadioButton.isSelected();
		narration.transcription = transcriptionTextField.getText();
		
		if(results.size()>counter && results.get(counter)!=null)
		{
			System.out.println("Updating exisiting narration result");
			System.out.println("new: "+narration.toString());
			Result result = results.get(counter);
			result.result = narration;
			// The exercise ids are rewritten on the existing result before the update is sent.
			result.sessionid = exerciseSessionID;
			result.repcounter = exerciseRepcounter;
			result.userid = exerciseUserID;
			Command com = new Command();
			com.type = "updateResult";
			com.name = result.id+"";
			com.obj = result;
			
			try
			{
				ClientTransfer.doTransfer(session, com);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.err.println("Error! Unable to submit result to Database");
			}
		}
		else
		{
			System.out.println("Commiting new narration result");
			Result result = new Result();
			result.sessionid = exerciseSessionID;
			result.repcounter = exerciseRepcounter;
			result.userid = exerciseUserID;
			// With more transcriptions than turns, every narration part is tied to the first turn.
			if(transcriptions.length>turns.size())
			{
				result.turnid = turns.get(0).id;
			}
			else
			{
				result.turnid = turns.get(counter).id;
			}
			result.superid = suid;
			result.type = new String(NarrationResult.type + "Result");
			result.result = narration;
						
			try
			{
				ClientTransfer.doTransfer(session, result);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				System.err.println("Error! Unable to submit result to Database");
			}
			
			putResult(result);
		}
	}
	
	private ImageIcon getIcon(String name)
	{
		ImageIcon icon;
		try{
			// The name is first read as a URL under the url prefix; a malformed URL falls back to
			// treating the same string as a local path, and the result is null if that also
			// throws.
			icon = new ImageIcon(new URL(url+name));
		} catch(MalformedURLException e){
			try {
				icon = new ImageIcon(url+name);
			}catch(Exception ex){
				System.out.println(ex.toString()); ex.printStackTrace();
				icon = null;
			}
		}
		return icon;
	}
}
