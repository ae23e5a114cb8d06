/*
 * Shows one patient's recordings, plays each, and records a grade from 0 to 5 chosen with radio
 * buttons. The recording list comes from a tab-separated ".gesamt" listing, read over HTTP when
 * the location is null or from a local directory otherwise. counter selects the current entry.
 * Next, previous, a slider release and the patient-switch button all call changeUtter first, which
 * saves the selected grade for the old entry, and only then move on. playCurrent then restores any
 * stored grade or plays the recording. Percentage, histogram and total mark are only computed in
 * local mode, where the gateway is cast to DummyDatabase.
 */
package LabelTool;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This panel allows a user to click through a patient's list of audio files
 * and give a score for each of them.
 */
public class PatientLabeler extends JPanel implements ActionListener, ChangeListener, MouseListener {

	static final long serialVersionUID = 1L;
	DatabaseGateway datab;
	JRadioButton radB[];
	JPanel tPanel;
	JSlider pBar;
	JPanel tSubPanel;
	JButton play;
	JButton next;
	JButton prev;
	JButton back;
	ButtonGroup cBox;
	int userid;
	String patient;
	LabelTool_2 parent;
	/**
	 * Index into files of the current recording, kept within 0 to files.size()-1 by every
	 * navigation path.
	 */
	int counter;
	/**
	 * Raw listing lines that contain a tab; the text before the first tab is used as the
	 * recording's file name.
	 */
	ArrayList files;	
	/**
	 * Null selects server mode; otherwise the directory holding the listing and its wave
	 * subfolder.
	 */
	String loc;
	/**
	 * Set when the slider value changes, so that the next mouse release jumps to setval.
	 */
	boolean dirty;
	int setval;
		
	public int percentage;
	
	/**
	 * Constructor: Initializes every widget and panel and reads the
	 * patient's file list from the server (location null) or from the local directory
	 */
	public PatientLabeler(DatabaseGateway db, int uid, String patid, JApplet par, String location) {
	
		loc = location;
		parent = (LabelTool_2) par;
		userid = uid;
		patient = patid;
		datab = db;
		counter = 0;
		dirty = false;
		pBar = new JSlider();
		pBar.setMinorTickSpacing(1);
		pBar.setMajorTickSpacing(10);
		pBar.setPaintLabels(false);
		pBar.setPaintTicks(true);		
		files = new ArrayList();
		tPanel = new JPanel();
		tSubPanel = new JPanel();
		tSubPanel.setAlignmentX(JPanel.CENTER_ALIGNMENT);
		pBar.addMouseListener(this);
				
		play = new JButton("Abspielen");
		next = new JButton("Weiter");
		prev = new JButton("Zur\ufffdck");
		prev.addActionListener(this);
		play.addActionListener(this);
		next.addActionListener(this);
		
		cBox = new ButtonGroup();
		radB = new JRadioButton[6];
		radB[0] = new JRadioButton("0 keine Angabe");
		cBox.add(radB[0]);
		radB[1] = new JRadioButton("1 sehr gut");
		cBox.add(radB[1]);
		radB[2] = new JRadioButton("2 gut");
		cBox.add(radB[2]);
		radB[3] = new JRadioButton("3 befriedigend");
		cBox.add(radB[3]);
		radB[4] = new JRadioButton("4 ausreichend");
		cBox.add(radB[4]);
		radB[5] = new JRadioButton("5 mangelhaft");
		cBox.add(radB[5]);
		radB[0].setSelected(true);
		
		tPanel.add(tSubPanel);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.add(prev);
		buttonPane.add(Box.createRigidArea(new Dimension(50,50)));
		buttonPane.add(play);
		buttonPane.add(Box.createRigidArea(new Dimension(50,50)));
		buttonPane.add(next);
		
		tSubPanel.add(Box.createRigidArea(new Dimension(50,50)));
		JPanel radioP = new JPanel();
		radioP.add(radB[0]);
		radioP.add(radB[1]);
		radioP.add(radB[2]);
		radioP.add(radB[3]);
		radioP.add(radB[4]);
		radioP.add(radB[5]);
		radioP.setAlignmentX(JPanel.CENTER_ALIGNMENT);
		radioP.setLayout(new BoxLayout(radioP, BoxLayout.Y_AXIS));
		tSubPanel.add(radioP);
		tSubPanel.add(Box.createRigidArea(new Dimension(50,30)));		
		tSubPanel.add(pBar);
		pBar.setPreferredSize(new Dimension(400,50));
		tSubPanel.add(Box.createRigidArea(new Dimension(50,30)));
		tSubPanel.add(buttonPane);
		
		back = new JButton("Patienten Wechseln");
		back.addActionListener(this);
		back.setAlignmentX(JPanel.CENTER_ALIGNMENT);
		
		tSubPanel.add(back);

		tSubPanel.setLayout(new BoxLayout(tSubPanel, BoxLayout.Y_AXIS));
		
		add(tPanel);

		
		try {
			BufferedReader reader;
			if(loc == null) {
				URL input = new URL("http://203.0.113.10/bilder/hno/" + patient + ".gesamt");
				reader = new BufferedReader(new InputStreamReader(input.openStream()));
			} else {
				reader = new BufferedReader(new FileReader(new File(loc + "/" + patient + ".gesamt")));
			}
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					String audFile = new String(line);
					
					if (audFile.indexOf("\t") >= 0) { // eine Zeile ohne Tab (z.B. eine leere letzte Zeile) ist keine Aufnahme
						files.add(audFile);
					}
				}
			} catch (Exception e) {
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			new ErrorView("Datei lesen", "Konnte Datei " + patient + ".gesamt auf dem Server nicht lesen..\n " +
					"Ueberpruefen Sie Ihre Internetverbindung", false).setVisible(true);
		}
		
		// With 12 recordings the slider spans 0 to 11; an empty list leaves the maximum at -1.
		pBar.setMaximum(files.size() -1);
		pBar.setMinimum(0);
		pBar.setValue(0);
		// The listener is attached after setValue(0), so that initial value does not mark the
		// slider dirty.
		pBar.addChangeListener(this);		
		
		updatePercentage();
		tSubPanel.validate();
	}
	
	
	
	// MouseListener methods implemented
	
	public void mousePressed(MouseEvent e) {
		
	}
	public void mouseClicked(MouseEvent e) {}
	
	public void mouseEntered(MouseEvent e) {}
	
	public void mouseExited(MouseEvent e) {}
	
	public void mouseReleased(MouseEvent e) {
		// changeUtter must run while counter still points at the old entry, so its grade is saved
		// there before counter jumps to the slider position.
		if(dirty) {
			changeUtter();
			counter = setval;
			dirty = false;
			playCurrent();
		}
		
	}

	/**
	 * Also fires when playCurrent sets the value programmatically, so dirty can already be true
	 * before the user drags.
	 */
	public void stateChanged(ChangeEvent e) {
		Object obj = e.getSource();
		if(obj.equals(pBar)) {			
			setval = pBar.getValue();
			dirty = true;
		}		
	}	
	
	/**
	 * Updates percentage of completely labeled utterances
	 */
	public void updatePercentage() {		
		int index = 0;
		int scores = 0;
		String filename;
		String instr;
		
		// In server mode percentage keeps its previous value.
		if(loc != null) {
			
			DummyDatabase dab = (DummyDatabase) datab;
	
			for(int i = 0; i < files.size(); i++) {
				instr = (String) files.get(i);
				index = instr.indexOf("\t", 0);
				filename = instr.substring(0,index);
				// -1 means nothing is stored and 0 means "keine Angabe"; only grades 1 to 5 count
				// as labeled.
				if((dab.getScores(patient, userid, filename) != -1) && dab.getScores(patient, userid, filename) != 0) {
					scores++;
				}						
			}
			// Multiplying before the integer division keeps the result exact enough: 3 graded out
			// of 8 gives 300/8 = 37. An empty list gives 0 instead of dividing by zero.
			percentage = files.isEmpty() ? 0 : 100*scores / files.size();
		}	
	}
	
	public int[] getHistogram() {
		int res[] = new int[5];
		int index = 0;
		String filename;
		String instr;
		
		if(loc != null) {
			
			DummyDatabase dab = (DummyDatabase) datab;
	
			for(int i = 0; i < files.size(); i++) {
				instr = (String) files.get(i);
				index = instr.indexOf("\t", 0);
				filename = instr.substring(0,index);
				if((dab.getScores(patient, userid, filename) != -1) && dab.getScores(patient, userid, filename) != 0) {
					// Grade k is counted in res[k-1], so grade 3 increments res[2]; grades 0 and
					// -1 are skipped.
					res[dab.getScores(patient, userid, filename) - 1]++;
				}						
			}
		}
		return res;
	}
	
	/**
	 * Interface implementation for reaction to ButtonEvents: 
	 * Plays utterances from server and reaction on user -input, set score for patient to database
	 * 
	 */
	public void actionPerformed(ActionEvent e) {
		// Exceptions from any handler are printed rather than rethrown, so the panel stays usable.
		try {
			Object obj = e.getSource();
			
			if(obj.equals(play)) {
				play();			
			}
			if(obj.equals(next)) {
				nextUtter();
			}
			if(obj.equals(prev)) {
				prevUtter();
			}
			if(obj.equals(back)) {
				// The current grade is saved before the parent switches to another patient.
				changeUtter();
				updatePercentage();
				parent.nextPatient();
			}			
		} catch(Exception ex) {
			System.err.println(ex.toString());
			System.err.println("Event didn't successfully complete");
		}
	}
	
	public void playCurrent() {
		String instr;
		String filename;
		int index;
		boolean playit = true;
		DummyDatabase dummy;
		this.tSubPanel.validate();
		// The previous button is disabled on the first entry.
		if(counter == 0) {
			prev.setEnabled(false);
		} else {
			prev.setEnabled(true);
		}
		instr = (String) files.get(counter);		
		index = instr.indexOf("\t", 0);
		filename = instr.substring(0,index);
		if(loc != null) {
			dummy = (DummyDatabase) datab;
			int score = dummy.getScores(patient, userid, filename);
			// A stored score, including 0, is shown and suppresses autoplay. An unscored entry
			// (-1) is reset to 0 and played. In server mode playit stays true, so the recording
			// always plays. The stored value must lie within 0 to 5 to index radB.
			if (score != -1) {
				radB[score].setSelected(true);
				playit = false;
			} else {
				radB[0].setSelected(true);
			}
		}
		if(playit)
			play();
		// This keeps the slider in step with counter after button navigation.
		pBar.setValue(counter);
		this.tSubPanel.validate();
	}
	
	public void nextUtter() {
		changeUtter();
		// With 5 recordings and counter at 4, the test 5 < 5 fails, so the panel hands control to
		// the parent's next patient instead of advancing.
		if(counter+1 < files.size()) {
			counter++;
			playCurrent();

		} else {
			updatePercentage();
			parent.nextPatient();
		}
	}
	
	public void prevUtter() {
		changeUtter();
		// On the first entry the grade is only saved.
		if(counter > 0) {
			counter--;
			playCurrent();
		}
	}
	
	public void changeUtter() {
		int i;
		int score = 0;
		// Takes the index of the selected button; if none is selected, score stays 0.
		for(i = 0; i < 6; i++) {
			if(radB[i].isSelected()) {
				score = i;
			}
		}
		// Resetting to 0 means the next entry starts at the default unless playCurrent restores a
		// stored grade.
		radB[0].setSelected(true);
		String instr = (String) files.get(counter);
		int index = instr.indexOf("\t", 0);
		String filename = instr.substring(0,index);
		// The user id is concatenated into the condition, while patient and file name are passed
		// as bound parameters. An empty result means no row exists yet, so the score is inserted;
		// otherwise it is updated.
		ArrayList record = datab.getRecord("verstaendlichkeit", "score", "uid=" + userid + " and patid = ? and utterance = ?", patient, filename);
		if(record != null) {
			if(record.isEmpty()) {
				datab.addScore(patient, userid, filename, score);
			} else {
				datab.updateScore(patient, userid, filename, score);
			}
		} else {
			// A null record sends the save to DummyDatabase. Any exception here, including from
			// the cast, is printed and nothing is stored.
			try {
				DummyDatabase dummy = (DummyDatabase) datab;
				int existingScore = dummy.getScores(patient, userid, filename);
				if(existingScore != -1) {
					dummy.updateScore(patient, userid, filename, score);
				} else {
					dummy.addScore(patient, userid, filename, score);
				}
			} catch(Exception ex) {
				System.out.println(ex.toString());
			}
		}
		this.tSubPanel.validate();
	}

	/**
	 * The overall mark is stored under the pseudo-utterance key "TOTAL", inserted or updated
	 * depending on whether a value already exists; server mode stores nothing.
	 */
	public void setTotal(int mark) {
		if(loc != null) {
			DummyDatabase dummy = (DummyDatabase) datab;
			int total = dummy.getScores(patient, userid, "TOTAL");
			if(total == -1) {
				dummy.addScore(patient, userid, "TOTAL", mark);
			} else {
				dummy.updateScore(patient, userid, "TOTAL", mark);
			}
		}
	}
	
	public String toString() {
		// Gives the list entry text: patient, labeled percentage and overall mark.
		return patient + "         " + percentage + " %         " + this.getTotal();
	}	
	
	public String getTotal() {
		String total = "";
		// In server mode the mark text stays empty.
		if(loc != null) {
			DummyDatabase dummy = (DummyDatabase) datab;
			total = getMark(dummy.getScores(patient, userid, "TOTAL"));
		}
		return total;
	}
		
	/**
	 * Maps -1 to "not yet assigned" and 0 to 5 to the grade labels; any other value yields an
	 * empty string.
	 */
	private String getMark(int mark) {
		String res = "";
		if(mark == -1)
			res = "Noch nicht vergeben";
		if(mark == 0)
			res = "keine Angabe";
		if(mark == 1)
			res = "sehr gut";
		if(mark == 2)
			res = "gut";
		if(mark == 3)
			res = "befriedigend";
		if(mark == 4)
			res = "ausreichend";
		if(mark == 5)
			res = "mangelhaft";
		return res;
	}
		
	/**
	 * plays the stored wave files from the URL or loc
	 */
	public void play() {
		File file;
		URL url;
	
		// Plays the entry at counter, using the file name before the first tab.
		String instr = (String) files.get(counter);
		int index = instr.indexOf("\t", 0);
		String filename = instr.substring(0,index);	

		// In server mode the recording comes from the wave path on the server and failures are
		// only printed. In local mode it comes from loc/wave, and exceptions are not caught here,
		// so they reach the caller.
		if(loc == null) {
			try {
				url = new URL("http://203.0.113.10/bilder/hno/wave/" + filename);
				AudioPlayer audP = new AudioPlayer(url);
				audP.play();
				audP = null;
			} catch (Exception e) {
				System.out.println(e.toString());
			}
		} else {
			file = new File(loc + "/wave/" + filename);
			AudioPlayer audP = new AudioPlayer(file);
			audP.play();
			audP = null;
		}
	}
}
