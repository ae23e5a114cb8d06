/*
 * Builds one Swing panel per patient in which each recording is rated for intelligibility on a 0–5
 * scale. The constructor reads the patient's ".gesamt" list, either from a web base URL or from a
 * local directory, and keeps the lines of the form filename, tab, transcription. getHistogram then
 * loads the stored scores, sortArrays puts recordings that bring in new phones first, and
 * ScoreAnalysis decides whether the ratings so far are enough. Every navigation path (next,
 * previous, slider release, patient change) first saves the selected score through changeUtter,
 * then moves counter within the sorted lists. When loc is non-null, datab is cast to DummyDatabase
 * for score lookups, the percentage and the total mark.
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
 * <h2>Panel zur Bewertung der Aufnahmen eines Patienten.</h2>
 * Wird fuer jeden Patienten einmal erzeugt.<br>
 * Labelt jede Phrase mit einer Note fuer die Verstaendlichkeit.<br>
 * Fuehrt die Auswertung durch, um festzustellen, ob die bisherige Bewertung an den Patienten vergeben werden kann.<br>
 */
public class PatientListener
	extends JPanel
	implements ActionListener, ChangeListener, MouseListener {
	
	Lexikon lex;
	static final long serialVersionUID = 1L;
	boolean evaluationDone;				// rating erneuert
    DatabaseGateway datab;              // Verbindung zur DB
    JRadioButton[] radB;                // Bewertungsboxen
    JPanel tPanel;
    JSlider pBar;                       // Position innerhalb der Aufnahmen
    JPanel tSubPanel;
    JButton play, next, prev, back;
    JPanel radioP;
    ButtonGroup cBox;
    int userid;                         // ID des Nutzers
    String patient;                     // Patientenkuerzel
    LabelTool_2 parent;                 // Parent Applet
    /**
     * Index into the sorted lists (sortedFilenames, sortedScores), not into files; play,
     * playCurrent and changeUtter all read sortedFilenames at this position.
     */
    int counter;                        // Index der derzeitigen Aufnahme
    /**
     * Raw lines "filename<TAB>transcription"; lines without a tab are dropped while loading, so
     * later indexOf("\t") calls find one.
     */
    ArrayList files;                    // Liste mit Namen der Dateien
    String loc;                         // wenn nicht null, dann lokal ausgefuehrter Labeltool
    /**
     * Set by stateChanged and consumed by mouseReleased, so a slider drag is acted on once, when
     * the mouse is released, not on every intermediate value.
     */
    boolean dirty;                      // true: JSlider verschoben
    boolean sufficientRating;           // true: Patient ausreichend bewertet
    int setval;                         // zum Ermitteln vom Slider Verschieben
    /**
     * Number of recordings that sortArrays found to introduce new phones; these sit at the front
     * of the sorted lists. Stays -1 until sortArrays first runs.
     */
    public int minDecision;				// Anzahl der Aufnahmen mit neuen Phonemen

    /**
     * Set to 1000 by getHistogram and lowered to the first unrated index, so it stays 1000 when
     * every recording has a score.
     */
    int firstMissing;                   // Index der ersten nicht bewerteten Phrase
    public int percentage;              // prozentualer Anteil der bewerteten Phrasen
    /**
     * Same order as files; unrated entries hold -1 (no record) or 0 (no statement).
     */
    public ArrayList scores = null;     // bisheriges Rating der Aufnahmen
    public ArrayList filenames = null;  // Namen der Aufnahmedateien
    public ArrayList translit = null;   // Transkriptionen der Aufnahmen
    /**
     * Rebuilt from scratch by each sortArrays call, so references taken earlier go stale.
     */
    public ArrayList sortedScores = null;    // sortierte Liste der Ratings
    public ArrayList sortedFilenames = null; // sortierte Liste der Dateinamen
    public ArrayList sortedTranslit = null;  // sortierte liste der Transkriptionen
    
    /**
     * Konstruktor berechnet Auswertung der bisherigen Legung,
     * setzt grafische Oberflaeche auf und laedt die entsprechenden Dateien.<br>
     * @param db		DatabaseGateway
     * @param uid		Nutzer ID
     * @param patid		Patienten ID
     * @param par		JApplet
     * @param location	Name des Arbeitsverzeichnisses, wenn null werden alle Dateien vom Server geladen
     * @param lexikon	Lexikon
     */
    public PatientListener(DatabaseGateway db, int uid, String patid, JApplet par, String location, Lexikon lexikon) {
    	
    	minDecision = -1;
    	evaluationDone = false;
    	
    	this.lex = lexikon;
        loc = location;
        // The applet must be a LabelTool_2, otherwise the cast throws ClassCastException;
        // nextPatient is later called on it.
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
        // The array index equals the score stored for that button, so index 0 means "no
        // statement".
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
        buttonPane.add(Box.createRigidArea(new Dimension(50, 50)));
        buttonPane.add(play);
        buttonPane.add(Box.createRigidArea(new Dimension(50, 50)));
        buttonPane.add(next);
        tSubPanel.add(Box.createRigidArea(new Dimension(50, 50)));
        radioP = new JPanel();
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
        radioP.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        radioP.setLayout(new BoxLayout(radioP, BoxLayout.Y_AXIS));
        radioP.addMouseListener(this);
        tSubPanel.add(radioP);
        tSubPanel.add(Box.createRigidArea(new Dimension(50, 30)));
        tSubPanel.add(pBar);
        pBar.setPreferredSize(new Dimension(400, 50));
        tSubPanel.add(Box.createRigidArea(new Dimension(50, 30)));
        tSubPanel.add(buttonPane);
        back = new JButton("Patienten Wechseln");
        back.addActionListener(this);
        back.setAlignmentX(JPanel.CENTER_ALIGNMENT);
        tSubPanel.add(back);
        tSubPanel.setLayout(new BoxLayout(tSubPanel, BoxLayout.Y_AXIS));
        add(tPanel);

        try {
            BufferedReader reader;
            if (loc == null) {
                // The base URL comes from the system property "labeltool.web", with a built-in
                // default; the patient code plus ".gesamt" is appended.
                URL input = new URL(System.getProperty("labeltool.web", "http://203.0.113.21/bilder/hno/")+patient+".gesamt");
                reader = new BufferedReader(new InputStreamReader(input.openStream()));
            } else {
                reader = new BufferedReader(new FileReader(new File(loc + "/" + patient + ".gesamt")));
            }
            try {
                String audFile;
                while ((audFile = reader.readLine()) != null) { // nicht ready(): bei einer URL vor dem Eintreffen der Daten false
                    if (audFile.indexOf("\t") >= 0) { // eine Zeile ohne Tab (z.B. eine leere letzte Zeile) ist keine Aufnahme
                        files.add(audFile);
                    }
                }
            } catch (Exception ex) {
            	// Drops lines already read so a half-read list is never used, then rethrows so the
            	// outer catch shows the error dialog.
            	files.clear();
            	throw ex;
            } finally {
            	reader.close();
            }

        } catch (Exception e) {
            new ErrorView("Datei lesen",
                	"Konnte Datei "+patient+".gesamt auf dem Server nicht lesen..\n Ueberpruefen Sie Ihre Internetverbindung", false).setVisible(true);
        }
        
        // The slider runs from 0 to the last recording index, one tick per recording.
        pBar.setMaximum(files.size() - 1);
        pBar.setMinimum(0);
        pBar.setValue(0);
        // Registered only after setValue(0), so setting up the slider does not mark it dirty.
        pBar.addChangeListener(this);			// einziger ChangeListener fuer pBar = this !
        
        tSubPanel.validate();

        // getHistogram must run before sortArrays, because it creates and fills the scores,
        // filenames and translit lists that sortArrays reorders.
        getHistogram();							// Bericht Ausgang:
        sortArrays(lex);
        ScoreAnalysis analysis = new ScoreAnalysis(sortedScores, sortedFilenames,sortedTranslit, lex, minDecision);
        try {
        	// A failing analysis is only logged; construction still goes on and reads
        	// analysis.decision.
        	analysis.doAnalysis();
        } catch (Exception e) {
        	System.err.println(" PatientListener.nextUtter failed due to: " + e.toString());
        }
        
        // Bewertet ?
        sufficientRating = (firstMissing > analysis.decision);
        updatePercentage();

    }

    public void mousePressed(MouseEvent e) {
    }

    public void setCurrent(int cur) {
        counter = cur;
    }

    /**
     * A click on a rating button with a score of 1 to 5 advances at once through next.doClick,
     * which saves the score in nextUtter; choosing 0 stays on the recording.
     */
    public void mouseClicked(MouseEvent e) {
        if (e.getComponent().equals(radB[0]) ||
         e.getComponent().equals(radB[1]) ||
         e.getComponent().equals(radB[2]) ||
         e.getComponent().equals(radB[3]) ||
         e.getComponent().equals(radB[4]) ||
         e.getComponent().equals(radB[5])) {
            int score = 0;
            for (int i = 0; i < 6; i++) {
                if (radB[i].isSelected()) {
                    score = i;
                }
            }
            if (score > 0) {
                next.doClick();
            }
            return;
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    /**
     * changeUtter must run while counter still points at the old recording; swapping these steps
     * would store the score under the recording chosen on the slider.
     */
    public void mouseReleased(MouseEvent e) {
        if (dirty) {
            changeUtter();
            counter = setval;
            dirty = false;
            playCurrent();
        }
    }

    public void stateChanged(ChangeEvent e) {
        Object obj = e.getSource();
        if (obj.equals(pBar)) {
            setval = pBar.getValue();
            dirty = true;
        }
    }

    /**
     * Berechnet aktuell prozentualen Anteil evaluierter Aufnahmen.
     */
    public void updatePercentage() {
        // Counts recordings with a stored score other than -1 and 0; e.g. 3 rated out of 8 gives
        // 100*3/8 = 37, rounded down by integer division. Outside local mode percentage keeps its
        // previous value.
        int index = 0;
        int scores = 0;
        if (loc != null) {
            DummyDatabase dab = (DummyDatabase) datab;
            for (int i = 0; i < files.size(); i++) {
                String instr = (String) files.get(i);
                index = instr.indexOf("\t", 0);
                String filename = instr.substring(0, index);
                if (dab.getScores(patient, userid,
                 filename) != -1 && dab.getScores(patient, userid,
                   filename) != 0) {
                    scores++;
                }
            }
            percentage = 100 * scores / (files.size());
            return;
        }
    }

    /**
     * Berechnung eines Berichtes zum Ausgangsstand der Beurteilungen
     * auf Aufnahmeebene in einem patientenspezifischen Feld
     */
    public int[] getHistogram() {
        // Bucket score-1 counts recordings with score 1 to 5, so histogram[0] holds the number of
        // "very good" ratings.
        int[] histogram = new int[5];
        int index = 0;
        firstMissing = 1000;
        boolean setData = false;
        
        // The lists are only created on the first call; later calls refresh scores in place at the
        // same index, because files never changes after construction.
        if (scores==null) {
        	setData = true;
        	scores = new ArrayList();
        	filenames = new ArrayList();
        	translit = new ArrayList();
        }
        

        if (datab != null) {
            DatabaseGateway dab = datab;
            for (int i = 0; i < files.size(); i++) {
                String instr = (String) files.get(i);
                index = instr.indexOf("\t", 0);
                String filename = instr.substring(0, index);
                int score = dab.getScores(patient, userid,
                 filename);

                if (score != -1 && score != 0){
                	histogram[score - 1]++;
                } else {
                	if (firstMissing > i){
                		firstMissing = i;
                	}
                }
                
                if (setData) {
                	scores.add(new Integer(score));
                	filenames.add(new String(filename));
                	// The transcription is everything after the first tab.
                	translit.add(new String(instr.substring(index+1,instr.length())));
                } else {
                	scores.set(i, new Integer(score));
                }
                
            }
            return histogram;
        }
        return histogram;
    }

    /**
     * The back button saves the current score and refreshes the percentage before handing control
     * back to the parent. Exceptions from any handler are only logged.
     */
    public void actionPerformed(ActionEvent e) {

        
        try {
            Object obj;
            obj = e.getSource();
            if (obj.equals(play)) {
                play();
            }
            if (obj.equals(next)) {
                nextUtter();
            }
            if (obj.equals(prev)) {
                prevUtter();
            }
            if (obj.equals(back)) {
                changeUtter();
                updatePercentage();
                parent.nextPatient();
            }
        
        } catch (Exception ee) {
            System.err.println(ee.toString());
            System.err.println("Button handler: Event didn't successfully complete");
        }
    }

    public void playCurrent() {
        tSubPanel.validate();
        boolean playit = true;
        // The previous button is disabled on the first recording, where prevUtter could not move
        // anyway.
        if (counter == 0) {
            prev.setEnabled(false);
        } else {
            prev.setEnabled(true);
        }
        String filename = "";
        try {
        	// For an index outside the list the error is logged and filename stays empty.
        	filename = (String)sortedFilenames.get(counter);
        } catch (Exception e) {
        	System.err.println("sortedFilenames: " + counter + " of " + sortedFilenames.size()+ " is not available: " + e.toString());
        }
        if (loc != null) {
            DummyDatabase dummy = (DummyDatabase) datab;
            
            int score = dummy.getScores(patient, userid, filename);
            
            // In local mode a recording that already has a score, including 0, shows it
            // preselected and is not played automatically; only recordings with no record are
            // played.
            if (score != -1) {
                radB[score].setSelected(true);
                playit = false;
            } else {
                radB[0].setSelected(true);
            }
        }
        if (playit) {
            play();
        }
        pBar.setValue(counter);
        // The setValue call above fires stateChanged and sets dirty, which is undone here.
        dirty = false;                          // setValue ist kein Verschieben durch den Nutzer
        tSubPanel.validate();
    }

    /**
     * Saves first, then ends the patient if this was the last recording (e.g. counter 4 with 5
     * files). Otherwise it reloads the scores, re-sorts and re-runs the analysis, and ends the
     * patient early when the rating is already enough instead of advancing.
     */
    public void nextUtter() {
        changeUtter();
        boolean isLast = (counter + 1 >= files.size());
        if (!isLast){
        	getHistogram();
        	sortArrays(lex);
            ScoreAnalysis analysis = new ScoreAnalysis(sortedScores, sortedFilenames, sortedTranslit, lex, minDecision);
            try {
            	analysis.doAnalysis();
            } catch (Exception e) {
            	System.err.println(" PatientListener.nextUtter failed due to: " + e.toString());
            }
            sufficientRating = (firstMissing > analysis.decision);

            if (firstMissing > analysis.decision ) {
            	isLast=true;
            } else {
        		counter++;
            	playCurrent();
            }
        }
        
        if (isLast) {
            updatePercentage();
            parent.nextPatient();
        }
    }

    /**
     * Saves the current score even on the first recording, where counter does not move.
     */
    public void prevUtter() {
        changeUtter();
        if (counter > 0) {
            counter--;
            playCurrent();
        }
    }

    public void changeUtter() {
        int score = 0;
        for (int i = 0; i < 6; i++) {
            if (radB[i].isSelected()) {
                score = i;
            }
        }
        
        // Resets the selection so the next recording starts at "no statement" unless playCurrent
        // preselects a stored score.
        radB[0].setSelected(true);

        String filename = (String) sortedFilenames.get(counter);

        // A non-null result means a real database: an empty result adds a row, otherwise the row
        // is updated. A null result is taken to mean the local DummyDatabase. Text values are
        // quoted with escapeSql; userid is an int.
        ArrayList record = datab.getRecord("verstaendlichkeit",
             "score", "uid=" + userid + " and patid ='" +
               escapeSql(patient) + "' and utterance ='" + escapeSql(filename) + "'");

        if (record != null) {
            if (record.isEmpty()) {
            	datab.addScore(patient, userid, filename, score);
            } else {
            	datab.updateScore(patient, userid, filename, score);
            }

        } else {
        	
            try {
                DummyDatabase dummy = (DummyDatabase) datab;
                int existingScore = dummy.getScores(patient, userid, filename);

                if (existingScore != -1) {
                    dummy.updateScore(patient, userid, filename, score);
                    
                } else {
                    dummy.addScore(patient, userid, filename, score);
                }
            } catch (Exception ex) {
                System.out.println(ex.toString());
            }
        }
        tSubPanel.validate();
    }

    // Hochkommas fuer SQL-Stringliterale verdoppeln
    private static String escapeSql(String value) {
        if (value == null) {
            return null;
        }
        return value.replace("'", "''");
    }

    /**
     * Stores the overall mark under the pseudo-utterance "TOTAL"; only in local mode, elsewhere
     * nothing is written.
     */
    public void setTotal(int mark) {
        if (loc != null) {
            DummyDatabase dummy = (DummyDatabase) datab;
            int total = dummy.getScores(patient, userid, "TOTAL");
            if (total == -1) {
                dummy.addScore(patient, userid, "TOTAL", mark);
        	} else {
                dummy.updateScore(patient, userid, "TOTAL", mark);
            }
        }
    }

    /**
     * Pads for column alignment: the percentage is padded to 3 digits plus six spaces and the mark
     * to 21 characters; e.g. 5 % is followed by 8 spaces. A percentage of 100 or more also sets
     * sufficientRating as a side effect.
     */
    public String toString() {
        String percentSpace = "      ";
        int len = (Integer.toString(percentage)).length();
        for (int i = 0; i < 3 - len; i++) {
            percentSpace = percentSpace + " ";
        }
        String ratingSpace = "";
        len = (getTotal()).length();
        for (int i = 0; i < 21 - len; i++) {
            ratingSpace = ratingSpace + " ";
        }

        if (percentage >= 100) {
            sufficientRating = true;
        }
        return patient + "    " + percentage + " %" + percentSpace +
          getTotal() + ratingSpace + sufficientRating;
    }

    /**
     * Returns an empty string outside local mode; -1 (no TOTAL record) gives "Noch nicht
     * vergeben".
     */
    public String getTotal() {
        String total = "";
        if (loc != null) {
            DummyDatabase dummy = (DummyDatabase) datab;
            total = getMark(dummy.getScores(patient, userid, "TOTAL"));
        } 
        return total;
    }

    /**
     * Any value outside -1..5 yields an empty string.
     */
    private String getMark(int mark) {
        String res = "";
        if (mark == -1) {
            res = "Noch nicht vergeben";
        }
        if (mark == 0) {
            res = "keine Angabe";
        }
        if (mark == 1) {
            res = "sehr gut";
        }
        if (mark == 2) {
            res = "gut";
        }
        if (mark == 3) {
            res = "befriedigend";
        }
        if (mark == 4) {
            res = "ausreichend";
        }
        if (mark == 5) {
            res = "mangelhaft";
        }

        return res;
    }

    /**
     * Plays the recording at counter in sort order from the "wave" subdirectory of the web base or
     * of loc. Only the URL branch catches exceptions.
     */
    public void play() {
		
		String filename = (String) sortedFilenames.get(counter);
		
        if (loc == null) {
            try {
                URL url = new URL(
                 System.getProperty("labeltool.web", "http://203.0.113.21/bilder/hno/") + "wave/" + filename);
                AudioPlayer audP = new AudioPlayer(url);
                audP.play();
                audP = null;
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        } else {
            File file = new File(loc + "/wave/" + filename);
            AudioPlayer audP = new AudioPlayer(file);
            audP.play();
            audP = null;
        }
    }

    /**
     * Same as play, but counter indexes the unsorted filenames list.
     */
    public void play_unsorted() {
		
		String filename = (String) filenames.get(counter);
		
        if (loc == null) {
            try {
                URL url = new URL(
                 System.getProperty("labeltool.web", "http://203.0.113.21/bilder/hno/") + "wave/" + filename);
                AudioPlayer audP = new AudioPlayer(url);
                audP.play();
                audP = null;
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        } else {
            File file = new File(loc + "/wave/" + filename);
            AudioPlayer audP = new AudioPlayer(file);
            audP.play();
            audP = null;
        }
    }
    
    /**
     * Greedy pass in file order: each transcription is split at spaces, each word is phonetized,
     * and a recording is "new" if any of its phones has not been seen in an earlier recording.
     * E.g. phones {x,y}, {y}, {y,z} give new, old, new, so the sorted order is 0, 2, 1 and
     * minDecision is 2.
     */
    private void sortArrays(Lexikon lex) {
    	sortedTranslit = new ArrayList();
    	sortedScores = new ArrayList();
    	sortedFilenames = new ArrayList();
    	    	
		ArrayList foundPhones = new ArrayList();
		ArrayList newT = new ArrayList();
		ArrayList oldT = new ArrayList();
		int i=0;
		while (i<scores.size()) {
			int index = 1;
			boolean newPhones = false;
			String subStr = new String((String)translit.get(i));
			// index starts at 1 only to enter the loop; the last word is handled when no space is
			// left, and subStr is then set to "" so the next pass ends the loop.
			while (index>=0) {
				index = subStr.indexOf(" ");
				if (index>=0 || subStr.length()>0) {
					String[] phones = lex.phonetize(index>=0 ? subStr.substring(0,index) : subStr);
					subStr = index>=0 ? subStr.substring(index+1) : "";
					for (int j=0;j<phones.length;j++) {
						boolean found = false;
						for (int k=0;k<foundPhones.size();k++) {
							if (phones[j].equals((String)foundPhones.get(k))) {
								found=true;
							}
						}
						if (!found){
							
							newPhones = true;
							foundPhones.add(phones[j]);
						}
					}
				}
			}
			if (newPhones) {
				newT.add(new Integer(i));
			} else {
				oldT.add(new Integer(i));
			}
			i++;
		}
		
		for (int n=0;n<newT.size();n++) {
			int pos = ((Integer)newT.get(n)).intValue();
			sortedTranslit.add(translit.get(pos));
			sortedScores.add(scores.get(pos));
    		sortedFilenames.add(filenames.get(pos));
		}
		// Sorted positions below minDecision are exactly the recordings that brought in new
		// phones.
		minDecision = newT.size();
		for (int n=0;n<oldT.size();n++) {
			int pos = ((Integer)oldT.get(n)).intValue();
			sortedTranslit.add(translit.get(pos));
			sortedScores.add(scores.get(pos));
    		sortedFilenames.add(filenames.get(pos));
		}
    }
}
