/*
 * Shows a panel for rating a shuffled list of recordings on five criteria, with one combo box per
 * criterion, a position slider, and play, back and forward buttons. run fetches the stored results
 * for each criterion from the server into five parallel lists, and empties all of them unless they
 * have the same length. Moving to another recording first calls changeUtter, which sends any
 * edited scores through a ResultTransmission and clears the boxes. It then calls playCurrent and
 * readScores, which find the recording's stored results (or append zero-score placeholders) and
 * load them into the boxes. The shared index currentMatch links readScores to changeUtter, so
 * readScores has to run for a recording before changeUtter saves it.
 */
package peaks.multievaluation;

import LabelTool.AudioPlayer;
import LabelTool.StereoAudioPlayer;

import caller.ClientTransfer;
import caller.transfer.FileData;
import caller.transfer.IntelligibilityResult;
import caller.transfer.Result;
import caller.transfer.Session;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;

import peaks.PatientLabelPanel;
import peaks.Peaks;
import peaks.ResultTransmission;
import peaks.returnApp;

public class CAuditMultiEvaluationPanel extends PatientLabelPanel 
{
	
	private JLabel jLabelQ1;
	private JComboBox jComboBoxQ1;
	private JLabel jLabelQ2;
	private JComboBox jComboBoxQ2;
	private JLabel jLabelQ3;
	private JComboBox jComboBoxQ3;
	private JLabel jLabelQ4;
	private JComboBox jComboBoxQ4;
	private JLabel jLabelQ5;
	private JComboBox jComboBoxQ5;

	
	/**
	 * Holds the transmission last started by sendResult; the back button polls it until it is done
	 * before leaving the panel.
	 */
	private ResultTransmission trans;
	
	/**
	 * The order fixes the pairing: index i is the result type sent to the server, the slot in
	 * scoreLists, and, in changeUtter and readScores, the box jComboBoxQ1 to jComboBoxQ5 for i = 0
	 * to 4.
	 */
	private String[] criteria = {"Intelligibility","Accent","Accent_which","Melody","Rhythm"};
	/**
	 * Holds one list of Result per criterion, filled in run. The lists keep equal length, and
	 * readScores appends to all five together, so a single index addresses the same recording in
	 * each list.
	 */
	private ArrayList[] scoreLists;
	
	
	
	/**
	 * Builds only the layout, with no session or files; main uses it for a standalone view.
	 */
	CAuditMultiEvaluationPanel(){
	
		super();
		initGUI();
		
	}

	public CAuditMultiEvaluationPanel(Session session, ArrayList<FileData> array, int suid, returnApp par, String type, boolean pl) {
		super(session, array, suid, par, type, pl);
		
		// shuffle the file list into random order
		ArrayList<FileData> old = this.fileList;
		// Shuffles by repeatedly drawing a random index among the remaining items and moving that
		// item to newList until the old list is empty. For example, with three items left, a
		// random value of 0.8 gives round(0.8 * 2) = 2, the last item. The list taken from the
		// superclass is emptied in the process.
		ArrayList<FileData> newList = new ArrayList<FileData>();
		int randomIndex = 0;
		while(old.size() > 0){
			randomIndex =(int) Math.round(Math.random()*(old.size()-1));
			newList.add(old.get(randomIndex));
			old.remove(randomIndex);
		}
		this.fileList = newList;
		
		
	}
	
	/**
	 * Sets up one column of 13 rows, each 20 px high. Rows 0 to 9 hold the five label and box
	 * pairs, and rows 10 to 12 stay free for the slider, the button row and the back button that
	 * run adds. The getters create each component only once, so calling this again re-adds the
	 * same components.
	 */
	public void initGUI(){
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.rowWeights = new double[] {0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1,0.1};
		thisLayout.rowHeights = new int[] {20, 20,20,20,20,20,20,20,20,20,20,20,20};
		thisLayout.columnWeights = new double[] {0.1};
		thisLayout.columnWidths = new int[] {7};
		this.setLayout(thisLayout);
		this.setPreferredSize(new java.awt.Dimension(642, 450));
		this.add(getJLabelQ1(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJComboBoxQ1(), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJLabelQ2(), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJComboBoxQ2(), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJLabelQ3(), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJComboBoxQ3(), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJLabelQ4(), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJComboBoxQ4(), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJLabelQ5(), new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		this.add(getJComboBoxQ5(), new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
	}
	

	


	/**
	 * Loads the scores and completes the UI. It calls initGUI itself, and it sets loaded at the
	 * end whether or not loading succeeded.
	 */
	public void run() {
		
		initGUI();
		
		//collect data
		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			
			
				Result res = new Result(this.fileList.get(0));
				res.repcounter = -1;
				res.result = null;	
				res.turnid = -1;	
				res.repcounter = -1;
				res.sessionid = -1;	
				res.superid = -1;
				res.userid = -1;
				
				try {
					
					//get the other results
					
					scoreLists = new ArrayList[criteria.length];
					
					int min = Integer.MAX_VALUE;
					
					// Sends one request per criterion. The template Result carries the criterion
					// as type and this panel's suid as superid, with turnid and repcounter set to
					// -1, and the returned list is stored at the same index i. When the loop ends,
					// min holds the shortest list length.
					for(int i=0;i<criteria.length;i++){
						
						String type = criteria[i];
						
						res = new Result(this.fileList.get(0));
						res.turnid = -1;
						res.repcounter = -1;
						res.superid = this.suid;
						res.result = null;
						res.type = type;
						
						
					
						// A criterion with an empty name gets an empty list without a server call.
						if(!type.equals("")){
						
							scoreLists[i] = (ArrayList)ClientTransfer.doTransfer(this.session, res);
							
						}
						else
							scoreLists[i] = new ArrayList<IntelligibilityResult>();
						
						System.out.println("Scores: " + scoreLists[i].size());
						
						if(scoreLists[i].size() < min) 
								min = scoreLists[i].size();
						
						
					}
					
					
					
					//verwirf alle Ergebnisse, wenn die Menge nicht vollstaendig ist!
					if(!(scoreLists[0].size()==min&&scoreLists[1].size()==min&&scoreLists[2].size()==min&&scoreLists[3].size()==min&&scoreLists[4].size()==min)){
						// Reached only when the five sizes differ. For example, sizes 4, 4, 3, 4,
						// 4 give min 3, so every list is replaced by an empty one and the indexes
						// stay aligned. readScores then adds placeholders for each recording as it
						// is shown.
						for(int i =0; i< criteria.length;i++){
							scoreLists[i] = new ArrayList<Result>();							
						}
					}
					
					
					// The slider acts as a position indicator over the shuffled list, in grid row
					// 10 below the questions.
					pBar = new JSlider();
					pBar.setBackground(Color.WHITE);
					pBar.setMinorTickSpacing(1); 
					pBar.setMajorTickSpacing(10); 
					pBar.setPaintLabels(false); 
					pBar.setPaintTicks(true);
					
					this.add(pBar, new GridBagConstraints(0, 10, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0));
					pBar.addMouseListener(this);
					
					play = new JButton(getTrans("AudioRecorderPanelPlay"));
					next = new JButton(getTrans("RecordPanelForward"));
					prev = new JButton(getTrans("RecordPanelBack"));
					prev.addActionListener(this);
					play.addActionListener(this);
					next.addActionListener(this);
					
					JPanel buttonPane = new JPanel();
					buttonPane.setBackground(Color.WHITE);
					buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
					
					buttonPane.add(prev);
					buttonPane.add(Box.createRigidArea(new Dimension(50, 50)));
					buttonPane.add(play);
					buttonPane.add(Box.createRigidArea(new Dimension(50, 50)));
					buttonPane.add(next);
					
					this.add(buttonPane, new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0));
					pBar.setPreferredSize(new Dimension(400,50));
					
					//Zurück zum Bildschirm von ScoringSpeaker
					back = new JButton(getTrans("GlobalScoringChangePatient"));
					back.addActionListener(this);
					back.setAlignmentX(0.5f);
					
					this.add(back, new GridBagConstraints(0, 12, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,0));
					
					// The slider has one step per recording, from 0 to size - 1, so its value
					// always equals counter.
					pBar.setMaximum(fileList.size() - 1);
					pBar.setMinimum(0);
					pBar.setValue(0);
					pBar.addChangeListener(this);
					
					this.validate();
					
					this.setCursor(Cursor.getDefaultCursor());					

					// The call to playCurrent here is what first runs readScores and sets
					// currentMatch for recording 0.
					if(playInst)
						this.playCurrent();
					
				}
				catch (Exception e) {
					// On a load failure, loaded is set and control goes back to the app; the code
					// after the catch still runs.
					this.loaded = true;
					System.out.println("Konnte die Daten nicht laden.\nBitte \ufffdberpr\ufffdfen Sie die Transcription");
					e.printStackTrace();
					parent.returnToApp();					
				}
				
						
		System.out.println("PatientLabelPanel successfully loaded!");	
				
	// Fills the parent container, so the parent must already be set when run is called.
	setSize(this.getParent().getSize());
	this.repaint();
	this.revalidate();
	this.loaded = true;
		
	}

	
	/**
	 * Dispatches each button to its handler. Any exception is printed and shown in a dialog rather
	 * than being passed on to Swing.
	 */
	public void actionPerformed(ActionEvent e) {
		
		
		try{
			
			// Get information about source component
			Object obj = e.getSource();
	
			if(obj.equals(play)){
				this.play();
			}
			if(obj.equals(next)){
				this.nextUtter();
			}
			if(obj.equals(prev)){
				this.prevUtter();
			}
			if(obj.equals(back)){
				
				int choice = JOptionPane.showConfirmDialog(this,getTrans("GlobalScoringCAuditReallyChangePatient"),getTrans("GlobalScoringChangePatient"),JOptionPane.YES_NO_OPTION);
				
				// Every answer except No leaves the patient, including closing the dialog, which
				// returns CLOSED_OPTION.
				if(choice != JOptionPane.NO_OPTION){
					//user decided to change So speichern und warten Sie!
					
					changeUtter(); //update answers for this patient!
					
					this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					
					// Polls every 100 ms until the queued results are sent, so the scores saved
					// just above go out before the panel is left.
					while (trans!=null && trans.isDone()!=true){
						Thread.sleep(100);
					}
					//cleanup code
					this.setCursor(Cursor.getDefaultCursor());	
					this.parent.returnToApp();
				}
				
			}
			
		}
		catch(Exception ee){
			ee.printStackTrace();
			JOptionPane.showMessageDialog(null, "Button handler:" + ee.getMessage());
		}
		
	}
	
	/**
	 * Clicks on the slider: this panel has none of the radio buttons the inherited handler reads.
	 */
	public void mouseClicked(MouseEvent e) {
	}

	/**
	 * Set while a recording plays, so that further presses of play are ignored.
	 */
	boolean playing = false;
	int currentMatch;

	/**
	 * Plays the recording at counter on a new thread, using a stereo or mono player as
	 * Peaks.isStereoVersion decides. The playing flag is raised inside that thread and cleared in
	 * finally, even when playback throws.
	 */
	public void play(){
		if(!this.playing){
			Thread thread = new Thread(new Runnable(){
				public void run(){
					System.out.println(counter);
					FileData filedata = fileList.get(counter);
					AudioPlayer audP = Peaks.isStereoVersion() ? new StereoAudioPlayer() : new AudioPlayer();
					try{
							playing = true;

							audP.setBytes((byte[])filedata.audio);
							audP.play();
						}
						catch(Exception e){
							e.printStackTrace();
						}
						finally{
							playing = false;
						}
				}
			});
			thread.start();
		}
	}
	
	/**
	 * Saves the current answers before counter moves, because changeUtter builds its results from
	 * fileList.get(counter).
	 */
	public void nextUtter(){
		
		//first save the last changes
		this.changeUtter();
		
		// On the last recording, counter stays put and playCurrent is not called, so the boxes
		// remain at the blank entry that changeUtter set.
		boolean isLast = (this.counter == this.fileList.size() -1);
		
		if(!isLast){
			this.counter++;
			this.playCurrent();
		}
		// The slider is set here even when counter did not change; playCurrent has already set it
		// when counter advanced.
		this.pBar.setValue(this.counter);
		System.out.println("Counter: " + this.counter);
		
	}
	
	/**
	 * Mirrors nextUtter. At index 0 nothing moves, and the slider is updated only through
	 * playCurrent.
	 */
	public void prevUtter(){
		
		//first save the last changes
		this.changeUtter();
		
		if(this.counter > 0){
			this.counter--;		
			this.playCurrent();
		}
		
	}
	
	/**
	 * Feeds results into one background transmission. It appends to the transmission while it runs
	 * and starts a new one when none exists or the last one has finished.
	 */
	private void sendResult(Result res){
		
		if(trans == null){
			trans = new ResultTransmission(this.session,res);
			trans.start();		
		}
		else if(trans.isRunning()){
			// Appending keeps a single worker sending results in order, instead of starting a
			// thread for each result.
			trans.add(res);
		}
		else{

				trans = new ResultTransmission(this.session,res);
				trans.start();
		}	
		
	}
	
	/**
	 * Saves the scores of the recording at counter. Box index 0 is the blank entry, so score 0
	 * means unanswered.
	 */
	public void changeUtter(){
		int score = 0;
		boolean changes = false;

		//first check for changes
		for(int i=0; i<this.criteria.length; i++){
			if(i == 0) score = this.jComboBoxQ1.getSelectedIndex();
			if(i == 1) score = this.jComboBoxQ2.getSelectedIndex();
			if(i == 2) score = this.jComboBoxQ3.getSelectedIndex();
			if(i == 3) score = this.jComboBoxQ4.getSelectedIndex();
			if(i == 4) score = this.jComboBoxQ5.getSelectedIndex();
			

			// Compares each box with the stored score at currentMatch. The same index is used in
			// every list, which relies on the lists being aligned.
			if(((IntelligibilityResult)((Result)this.scoreLists[i].get(currentMatch)).result).score != score){
				changes = true;
			}
		}
		
		if(changes){
			// When any box changed, all five criteria are sent, not only the changed one. For
			// example, changing only the rhythm box from 0 to 3 also resends the other four scores
			// unchanged.
			for(int i=0; i<this.criteria.length; i++){
				if(i == 0) score = this.jComboBoxQ1.getSelectedIndex();
				if(i == 1) score = this.jComboBoxQ2.getSelectedIndex();
				if(i == 2) score = this.jComboBoxQ3.getSelectedIndex();
				if(i == 3) score = this.jComboBoxQ4.getSelectedIndex();
				if(i == 4) score = this.jComboBoxQ5.getSelectedIndex();
				

				System.out.println("Updating " + currentMatch);
				
				try{
					System.out.println(this.criteria[i] + " changed from " + ((IntelligibilityResult)((Result)this.scoreLists[i].get(currentMatch)).result).score + " to " + score); 
					
					// The new Result is built from the recording at counter, which is why callers
					// save before changing counter.
					Result res = new Result(this.fileList.get(this.counter));
					res.type = this.criteria[i];
					res.result = new IntelligibilityResult(score);
					res.superid = this.suid;
					
					
					// After sending, the entry at currentMatch is replaced by the new Result, so a
					// return to this recording shows the new score without reloading.
					this.sendResult(res);
					
					//overwrite the old item
					this.scoreLists[i].set(currentMatch, res);					
				}
				catch(Exception e){
					JOptionPane.showMessageDialog(null, e.getMessage());
					e.printStackTrace();
				}		
			}
		}
		
		// Clears all boxes so that stale answers never carry over to the next recording;
		// readScores fills them again.
		this.jComboBoxQ1.setSelectedIndex(0);
		this.jComboBoxQ2.setSelectedIndex(0);
		this.jComboBoxQ3.setSelectedIndex(0);
		this.jComboBoxQ4.setSelectedIndex(0);
		this.jComboBoxQ5.setSelectedIndex(0);
		
		this.validate();
	}

	/**
	 * Enables back and forward according to the position (both are disabled when there is only one
	 * recording). It then loads the stored scores and moves the slider. Despite its name, it does
	 * not start playback.
	 */
	public void playCurrent(){
		
		if(counter == 0){
			prev.setEnabled(false);
		}
		else{
			prev.setEnabled(true);
		}
		if(counter == fileList.size()-1){
			next.setEnabled(false);
		}
		else{
			next.setEnabled(true);
		}
		
		
		this.readScores();
		this.pBar.setValue(this.counter);
		this.validate();
		
	}
	
	/**
	 * Finds the stored results of the recording at counter by matching userid, sessionid, turnid
	 * and repcounter. It loads their scores into the boxes and sets currentMatch to the shared
	 * index of that recording in all five lists.
	 */
	private void readScores(){
		
		FileData cur = fileList.get(counter);
		
		int userid = cur.userid;
		int suserid = cur.supervisorid;
		int sessionid = cur.sessionid;
		int turnid = cur.turnid;
		int repcounter = cur.repcounter;
		

		//search matching result	
		currentMatch = -1;
		
		
		int[] matches = new int[this.criteria.length];
		
		for(int i=0;i<this.criteria.length;i++){
			matches[i] = -1;
		}
		
		// Scans every list completely. If a list holds several matches, the last one wins.
		for(int i=0;i<this.criteria.length;i++){
			for(int j=0; j<this.scoreLists[i].size();j++){
				Result testCase = ((Result)this.scoreLists[i].get(j));
				
				if(
					testCase.userid == userid &&					
					testCase.sessionid == sessionid &&
					testCase.turnid == turnid &&
					testCase.repcounter == repcounter){
					// currentMatch ends as the index found in the last list that has a match. The
					// code assumes that index is the same in every list.
					currentMatch = j;		
					matches[i] = j;
				}
			}
		}
		
		// A recording counts as found only if every criterion has a match; one missing list forces
		// the placeholder path for all five.
		for(int i=0;i<this.criteria.length;i++){
			if(matches[i] == -1) currentMatch = -1;
		}
		
		System.out.println("Counter: " + counter + " CurrentHit before insertion: " + currentMatch);
		System.out.flush();
		
		// Holds the index of the new placeholders until the loop ends, because currentMatch must
		// stay -1 for each pass through the loop.
		int newCurrentMatch = currentMatch;
		
		for(int i =0; i< this.criteria.length;i++){
			JComboBox question = null;
			
			if(i == 0) question = this.jComboBoxQ1;
			if(i == 1) question = this.jComboBoxQ2;
			if(i == 2) question = this.jComboBoxQ3;
			if(i == 3) question = this.jComboBoxQ4;
			if(i == 4) question = this.jComboBoxQ5;
			
			int score = -1;
			boolean elsePath = false;
			if(currentMatch != -1){
				score = ((IntelligibilityResult)((Result)this.scoreLists[i].get(currentMatch)).result).score;
			}
			else{
				elsePath = true;
			}
			
			if(elsePath){
				//have to create a dummy result, produce result
				
				ArrayList<Result> dummyScores = this.scoreLists[i];
				if(dummyScores==null) dummyScores = new ArrayList<Result>();
				// Appends a score-0 placeholder for this recording to each list. Since the lists
				// have equal length, each placeholder lands at the same index; for example, with
				// lists of size 3 every placeholder goes to index 3, and currentMatch becomes 3.
				Result dummy = new Result(this.fileList.get(this.counter));
				dummy.superid = this.suid;

				dummy.result = new IntelligibilityResult(0);
				dummy.type = this.criteria[i];

				dummyScores.add(dummy);				
				newCurrentMatch = dummyScores.indexOf(dummy);
				this.scoreLists[i] = dummyScores;
			}
			
			// A stored 0 or a missing score both show the blank entry; a score above the box's
			// item count would make setSelectedIndex throw.
			if(score != -1 && score != 0){
				question.setSelectedIndex(score);
			}
			else{
				question.setSelectedIndex(0);
			}
			
			this.validate();
			
		}
		
		currentMatch = newCurrentMatch;	
		
		System.out.println("Counter: " + counter + " CurrentHit: " + currentMatch);
	}

	
	/**
	 * Opens the layout in an 800x600 frame with no data; run is not called, so no slider or
	 * buttons appear.
	 */
	public static void main(String[] args){
		
		
		JFrame frame = new JFrame();
		frame.add(new CAuditMultiEvaluationPanel());
		
		frame.setVisible(true);
		frame.setSize(800, 600);
		
	}
	
	/**
	 * This method initializes jLabelQ1	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelQ1() {
		if(jLabelQ1 == null) {
			jLabelQ1 = new JLabel();
			
			jLabelQ1.setText(getTrans("GlobalScoringCAuditQ1Intelligibility"));
		}
		return jLabelQ1;
	}
	/**
	 * This method initializes jComboBoxQ1	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxQ1() {
		// The leading blank entry makes the selected index equal to the stored score. Index 0
		// means unanswered, and indexes 1 to 5 are the five answers.
		if(jComboBoxQ1 == null) {
			ComboBoxModel jComboBoxQ1Model = 
				new DefaultComboBoxModel(
					new String[] { 		
						"", 
						getTrans("GlobalScoringCAuditQ1IntelligibilityA1"), 
						getTrans("GlobalScoringCAuditQ1IntelligibilityA2"),
						getTrans("GlobalScoringCAuditQ1IntelligibilityA3"), 
						getTrans("GlobalScoringCAuditQ1IntelligibilityA4"),
						getTrans("GlobalScoringCAuditQ1IntelligibilityA5")});
			jComboBoxQ1 = new JComboBox();
			jComboBoxQ1.setModel(jComboBoxQ1Model);
		}
		return jComboBoxQ1;
	}
	/**
	 * This method initializes jLabelQ2	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelQ2() {
		if(jLabelQ2 == null) {
			jLabelQ2 = new JLabel();
			jLabelQ2.setText(getTrans("GlobalScoringCAuditQ2Accent"));
		}
		return jLabelQ2;
	}
	/**
	 * This method initializes jComboBoxQ2	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxQ2() {
		if(jComboBoxQ2 == null) {
			ComboBoxModel jComboBoxQ2Model = 
				new DefaultComboBoxModel(
					new String[] { 		"",
						getTrans("GlobalScoringCAuditQ2AccentA1"),
						getTrans("GlobalScoringCAuditQ2AccentA2"),
						getTrans("GlobalScoringCAuditQ2AccentA3"), 
						getTrans("GlobalScoringCAuditQ2AccentA4"),
						getTrans("GlobalScoringCAuditQ2AccentA5")});
			jComboBoxQ2 = new JComboBox();
			jComboBoxQ2.setModel(jComboBoxQ2Model);
		}
		return jComboBoxQ2;
	}
	/**
	 * This method initializes jLabelQ3	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelQ3() {
		if(jLabelQ3 == null) {
			jLabelQ3 = new JLabel();
			jLabelQ3.setText(getTrans("GlobalScoringCAuditQ3Accentwhich"));
		}
		return jLabelQ3;
	}
	/**
	 * This method initializes jComboBoxQ3	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxQ3() {
		// This box has ten answers, so its stored scores range from 0 to 10, while the other boxes
		// range from 0 to 5.
		if(jComboBoxQ3 == null) {
			ComboBoxModel jComboBoxQ3Model = 
				new DefaultComboBoxModel(
					new String[] {		"",
						getTrans("GlobalScoringCAuditQ3AccentwhichA1"), 
						getTrans("GlobalScoringCAuditQ3AccentwhichA2"),
						getTrans("GlobalScoringCAuditQ3AccentwhichA3"), 
						getTrans("GlobalScoringCAuditQ3AccentwhichA4"),
						getTrans("GlobalScoringCAuditQ3AccentwhichA5"),
						getTrans("GlobalScoringCAuditQ3AccentwhichA6"), 
						getTrans("GlobalScoringCAuditQ3AccentwhichA7"),
						getTrans("GlobalScoringCAuditQ3AccentwhichA8"), 
						getTrans("GlobalScoringCAuditQ3AccentwhichA9"),
						getTrans("GlobalScoringCAuditQ3AccentwhichA10")});
			jComboBoxQ3 = new JComboBox();
			jComboBoxQ3.setModel(jComboBoxQ3Model);
		}
		return jComboBoxQ3;
	}
	/**
	 * This method initializes jLabelQ4	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelQ4() {
		if(jLabelQ4 == null) {
			jLabelQ4 = new JLabel();
			jLabelQ4.setText(getTrans("GlobalScoringCAuditQ4Melody"));
		}
		return jLabelQ4;
	}
	/**
	 * This method initializes jComboBoxQ4	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxQ4() {
		if(jComboBoxQ4 == null) {
			ComboBoxModel jComboBoxQ4Model = 
				new DefaultComboBoxModel(
					new String[] { 		
						"",
						getTrans("GlobalScoringCAuditQ4MelodyA1"), 
						getTrans("GlobalScoringCAuditQ4MelodyA2"),
						getTrans("GlobalScoringCAuditQ4MelodyA3"), 
						getTrans("GlobalScoringCAuditQ4MelodyA4"),
						getTrans("GlobalScoringCAuditQ4MelodyA5")});
			jComboBoxQ4 = new JComboBox();
			jComboBoxQ4.setModel(jComboBoxQ4Model);
		}
		return jComboBoxQ4;
	}
	/**
	 * This method initializes jLabelQ5	
	 * 	
	 * @return javax.swing.JLabel	
	 */
	private JLabel getJLabelQ5() {
		if(jLabelQ5 == null) {
			jLabelQ5 = new JLabel();
			jLabelQ5.setText(getTrans("GlobalScoringCAuditQ5Rhythm"));
		}
		return jLabelQ5;
	}
	/**
	 * This method initializes jComboBoxQ5	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBoxQ5() {
		if(jComboBoxQ5 == null) {
			ComboBoxModel jComboBoxQ5Model = 
				new DefaultComboBoxModel(
					new String[] {		
						"", 
						getTrans("GlobalScoringCAuditQ5RhythmA1"), 
						getTrans("GlobalScoringCAuditQ5RhythmA2"),
						getTrans("GlobalScoringCAuditQ5RhythmA3"), 
						getTrans("GlobalScoringCAuditQ5RhythmA4"),
						getTrans("GlobalScoringCAuditQ5RhythmA5")});
			jComboBoxQ5 = new JComboBox();
			jComboBoxQ5.setModel(jComboBoxQ5Model);
		}
		return jComboBoxQ5;
	}


}
