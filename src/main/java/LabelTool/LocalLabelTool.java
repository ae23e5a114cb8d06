/*
 * Provides a Swing rater tool for loading patient recordings from a working directory and rating
 * them. init builds the Login and Hilfe tabs on the event-dispatch thread. The "Daten einlesen"
 * button runs Testmachen, which reads the patient list and starts a PatientLoader. loadingDone
 * then builds the patient JList and the rating buttons from the loader's list. The buttons and
 * list clicks open per-patient tabs or analyses, and nextPatient returns to the Login tab. The
 * fields list, counter, lex and sym are shared between these steps, so loadingDone must run after
 * Testmachen.
 */
package LabelTool;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import voiceTest.FileLabelEntry;
import voiceTest.LabelEntry;

/**
 * Serves as its own listener for every button and for the patient list's mouse events, telling
 * sources apart by object identity.
 */
public class LocalLabelTool extends LabelTool_2 implements ActionListener,MouseListener{


	static final long serialVersionUID=1;
	/**
	 * Loaded from anton.lex in the working directory; passed to the loader and to every
	 * ScoreAnalysis.
	 */
	Lexikon lex;
	/**
	 * Loaded from symbole.txt; only expert_test uses it, so it is null before Testmachen runs.
	 */
	Symbole sym;
	JButton start,startNet,go,sum,expert;
	JTabbedPane tpane;

	/**
	 * Built by loadingDone from list.toArray(), so a selected index here is also an index into
	 * list.
	 */
	JList listenerList;
	/**
	 * Holds the working directory; actionPerformed ignores every button while its text is empty.
	 */
	FileLabelEntry server;
	LabelEntry login;

	JPanel aPanel,aSubPanel;
	/**
	 * PatientListener objects returned by the loader, in the same order as listenerList's rows.
	 */
	ArrayList list;

	PatientLoader pLoad; // wird zum Laden der Daten verwendet
	int counter;  // zählt die Nummer des Patienten

	/**
	 * invokeAndWait blocks until createGUI has finished on the event-dispatch thread, so the
	 * components exist when init returns.
	 */
	public void init(){
		//Execute a job on the event-dispatching thread:
		//creating this application's GUI.
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					createGUI();
				}});
		} catch (Exception e) {
			// invokeAndWait wraps an exception thrown inside createGUI, so the message is taken
			// from the cause.
			System.err.println(e.getCause().getMessage());
			System.err.println( "createGUI didn't successfully complete" );
		}

	}

	private void createGUI(){

		tpane = new JTabbedPane(JTabbedPane.TOP);
		aPanel = new JPanel();
		aSubPanel = new JPanel();

		JPanel hPanel = new JPanel();
		JTextPane hilfeText = new JTextPane();
		// Static German instructions, shown read-only in the Hilfe tab.
		hilfeText.setText("1.\tvom Server:  in Vol3/fileserver.example \ufffd HGG \ufffd Label\n2.\tvon der CD-Rom:\n\n\nF\ufffdr die Auswertung ist das Programm \ufffdJava\ufffd notwendig.\nDie richtige Java Version ist im Verzeichnis \"Software\" zu finden. JRE (Java Runtime Environment) sind dort zu finden: jre\ufffd..exe anklicken, dann wird das Programm installiert (jeweils auf enter klicken).\nAnschlie\ufffdend kann ausgewertet werden: Wenn man \"index.html\" im Hauptverzeichnis der CD-Rom oder auf Netzwerk HGG-Label \ufffdffnet, erscheint dann die Applikation. \nAls erstes muss man dem Programm erlauben, auf die lokale Platte zuzugreifen. Dazu beim ersten Mal \ufffdber dem Fenster mit der Anwendung eine Zeile (xxxx): mit der rechten Maustaste anklicken, \ufffdBlockierte Inhalte zulassen\ufffd. Dann muss man nur noch das Arbeitsverzeichnis einstellen (bei Verwendung im Netz \"Daten aus dem Netz klicken\") und eine Benutzernummer eingeben (Bitte f\ufffdr jeden Bewerter nur eine, und diese konsistent und eindeutig) ausw\ufffdhlen.\n\n1> Test\n2> Anton Beispiel\n3> Bernd Muster\n4> Clara Probe\n5> Erika Musterfrau\n6> Dieter Platzhalter\n7> Emil Vorlage\n8> Felix Exempel\n9> Gustav Testmann\n10> Hanna Schablone\n11> Ida Modell\n12> Jonas Entwurf\n13> Karla Skizze\n14> Lena Vorbild\n15> Moritz Attrappe\n16> Nina Vertreter\n\nDanach sollte das Programm schon anfangen, Daten abzuspielen und man kann Bewertungen eingeben. Die Bewertungen werden alle in eine Datei\n(\"C:\\results.txt\") geschrieben.\n\nEs werden 1-3 W\ufffdrter vom PLAKSS-Test gespielt. Bitte deren Verst\ufffdndlichkeit bewerten anhand der Liste. Im Anschluss an das Abspielen wird noch die \ufffdVerschriftung\ufffd eingeblendet. Diese gibt aber nicht immer das Zielwort an! Das Geh\ufffdrte stimmt mit der Verschriftung meist \ufffdberein und dient nur zur Orientierung. PLAKSS-Kenner werden sich nat\ufffdrlich leichter tun, da sie wissen, welche W\ufffdrter darin vorkommen. Der Unterschied zwischen Kennern und Nicht-Kennern ist aber ja auch ein wichtiges Ergebnis.\nNach den W\ufffdrtern werden noch Vokale und Nasale gesprochen (diese nicht bewerten!), dann noch 6 S\ufffdtze: diese sollen bitte gesamt bewertet werden!\nDanach geht das Programm automatisch zum n\ufffdchsten weiter.\n\n\nBei R\ufffdckfragen bitte an mich wenden (Erika) oder an\nMax Mustermann              mustermann@lab.example\n           http://lab.example/people/mustermann/\n-----------------------------------------------------------------\nLehrstuhl Beispiel\n(Abteilung 0)                            phone: +49 0000 00 00000\nMusterstr. 1, D-00000 Musterstadt          fax: +49 0000 00 00 00\n\n\nVielen Dank,\n\nErika\n");
		hilfeText.setPreferredSize(new Dimension(600,430));
		hilfeText.setMaximumSize( new Dimension(600,430));
		hilfeText.setEditable(false);
		hilfeText.setDragEnabled(true);
		// Offers only vertical scrolling inside a fixed 600x430 area.
		JScrollPane scroll = new JScrollPane(hilfeText,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


		scroll.setPreferredSize(new Dimension(600,430));

		hPanel.add(scroll);

		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane,BoxLayout.LINE_AXIS));
		start = new JButton("Daten einlesen");
		startNet = new JButton("Daten aus dem Netz");

		// Both buttons report to actionPerformed, which matches the event source against these
		// fields.
		startNet.addActionListener(this);
		start.addActionListener(this);
		start.setEnabled(true);

		buttonPane.add(start);
		buttonPane.add(Box.createRigidArea(new Dimension(50, 50)));
		buttonPane.add(startNet);

		Dimension panelSize = new Dimension(800,600);

		aPanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Color.black));
		tpane.addTab("Login", aPanel);
		tpane.addTab("Hilfe", hPanel);
		aPanel.setLayout(new BorderLayout());
		aSubPanel.setLayout(new BoxLayout(aSubPanel,BoxLayout.PAGE_AXIS));

		String os = System.getProperty("os.name");
		String path = getParameter("filelocation");
		if(path != null){
			if(path.startsWith("file:///") && os.startsWith("Windows")){
				path = path.substring(8);
			}
			// After the Windows branch has stripped its prefix, this test no longer matches, so
			// only one prefix is ever removed.
			if(path.startsWith("file://")){
				path = path.substring(7);
			}

			if(path.endsWith("index.html")) {
				path = path.substring(0,path.length()-10);

			}
		}else{
			// Used when the page passes no filelocation parameter.
			path = "D:\\mustermann\\data";
		}


		server = new FileLabelEntry("Arbeitsverzeichnis:",path,15);
		aSubPanel.add(server);
		server.setSize(400);
		// The login field starts at "1"; actionPerformed parses it as the integer user id.
		login = new LabelEntry("Login:","1",15);
		aSubPanel.add(login);
		login.setSize(400);
		aSubPanel.add(Box.createRigidArea(new Dimension(0, 10)));

		aSubPanel.add(Box.createVerticalGlue());
		aSubPanel.add(buttonPane);
		aPanel.add(aSubPanel, BorderLayout.PAGE_START);
		aPanel.setLocation(0,0);
		getContentPane().add(tpane);

		this.setSize(panelSize);

	}


	/**
	 * Resets list and counter, then loads the lexicon and symbol table from the working directory.
	 * It reads the file patlist, one patient per line, and starts a PatientLoader on those
	 * patients. The tool stays disabled until loadingDone re-enables it. The outer catch handles
	 * failures opening patlist; the inner catch handles failures while reading it or starting the
	 * loader.
	 */
	public void Testmachen(DatabaseGateway db,int uid) {
		list = new ArrayList();
		counter = 0;
		lex = new Lexikon(server.getText()+"/anton.lex");
		sym = new Symbole(server.getText()+"/symbole.txt");
		try{
			FileReader input = new FileReader(new File(server.getText()+"/patlist"));
			BufferedReader reader = new BufferedReader(input);
			ArrayList patients = new ArrayList();
			String patient;
			try{
				// Keeps reading lines only while the reader reports that input is ready.
				while(reader.ready()){
					patient = reader.readLine();
					patients.add(new String(patient));
				}

				// jetzt haben wir die Liste mit allen Patienten

				pLoad = new PatientLoader(patients,db,uid,this,server.getText(),lex);
				pLoad.start();
				// Blocks input while the loader runs; the return skips the error dialogs below.
				setEnabled(false);
				return;

			} catch(Exception eee){
				new ErrorView("Datei lesen","Konnte Dateien nicht lesen..\n Ueberpruefen Sie Daten" + eee.toString() ,false).setVisible(true);
			} finally {
				// Runs on both success and failure, so the file handle is released either way.
				reader.close();
			}
		} catch (Exception e){
			new ErrorView("Datei lesen","Konnte Dateien nicht lesen..\n Ueberpruefen Sie Ihre Internetverbindung" + e.toString() ,false).setVisible(true);
		}
	}

	/**
	 * Expects pLoad from a prior Testmachen. It shows the loaded patients with a column header and
	 * adds the three rating buttons. It then locks the start buttons, login and directory fields
	 * so that the same set cannot be loaded twice.
	 */
	public void loadingDone(){
		// die Daten sind geladen

		setEnabled(true);

		list = pLoad.getPL();
		listenerList = new JList(list.toArray());
		Font font = new Font("monospaced",Font.PLAIN,12);
		// A fixed-width font makes list rows render character-aligned, matching the header's
		// spacing.
		listenerList.setFont(font);
		JScrollPane listScroller = new JScrollPane(listenerList);
		listScroller.setPreferredSize(new Dimension(400,250));

		JLabel header = new JLabel("Patient              % fertig                Gesamt Urteil                  Ausreichend");
		header.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		header.setHorizontalAlignment(JLabel.LEFT);
		header.setMinimumSize(new Dimension(400,30));
		header.setSize(new Dimension(400,30));
		header.setMaximumSize(new Dimension(400,30));
		JPanel hp = new JPanel();
		hp.add(header);
		hp.setPreferredSize(new Dimension(400,30));
		hp.setMinimumSize(new Dimension(400,30));
		hp.setLayout(new BoxLayout(hp,BoxLayout.LINE_AXIS));
		aSubPanel.add(hp);
		aSubPanel.add(listScroller);
		listScroller.setMaximumSize(new Dimension(400,250));
		aSubPanel.add(Box.createRigidArea(new Dimension(10, 10)));
		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons,BoxLayout.LINE_AXIS));
		// Double and triple clicks on a row are handled in mouseReleased.
		listenerList.addMouseListener(this);

		go = new JButton("Einzel Bewertung");
		expert = new JButton("Laut Bewertung");
		expert.addActionListener(this);
		sum = new JButton("Gesamt Einsch\ufffdtzung");
		sum.addActionListener(this);
		buttons.add(go);
		buttons.add(Box.createRigidArea(new Dimension(10, 0)));
		buttons.add(sum);
		buttons.add(Box.createRigidArea(new Dimension(10, 0)));
		buttons.add(expert);
		aSubPanel.add(buttons);
		start.setEnabled(false);
		startNet.setEnabled(false);
		login.text.setEnabled(false);
		server.setEnabled(false);
		go.addActionListener(this);
		// Components were added after the window was shown, so the layout must be redone.
		validate();
	}

	/**
	 * Opens the patient at counter as an "Auswertung" tab and starts playback. Tab switching stays
	 * disabled until nextPatient re-enables it. Playback errors are only logged.
	 */
	public void test(){
		PatientListener listener = (PatientListener)list.get(counter);
		tpane.addTab("Auswertung", listener);
		tpane.setSelectedComponent(listener);
		tpane.setEnabled(false);
		tpane.validate();
		try{
			listener.playCurrent();
		}
		catch(Exception e){
			System.err.println("Play failed: " + e.toString());
		}
	}

	/**
	 * Opens the same patient in an expert phonetic-labelling tab with the symbol table, without
	 * starting playback.
	 */
	public void expert_test(){
		PatientListener listener = (PatientListener)list.get(counter);
		ExpertLabelingPanel ePanel = new ExpertLabelingPanel(listener,sym);
		tpane.addTab("Laut Auswertung", ePanel);
		tpane.setSelectedComponent(ePanel);
		tpane.setEnabled(false);
		tpane.validate();

	}

	/**
	 * Exceptions from any branch end in an ErrorView. Examples are a non-numeric login
	 * (NumberFormatException) and "go" or "expert" with no selected row, where index -1 makes
	 * list.get throw.
	 */
	public void actionPerformed(ActionEvent e){
		String source ="";
		try {

			Object obj = e.getSource();
			// Kept only so the error log can name the button that failed.
			source = obj.toString();
			if(!server.text.getText().equalsIgnoreCase("")){
				if(obj.equals(start)){
					DatabaseGateway db = new DummyDatabase();
					int uid = Integer.parseInt(login.getText());
					Testmachen(db,uid);
				}
				if(obj.equals(go)){
					counter = listenerList.getSelectedIndex();
					test();
				}
				if(obj.equals(expert)){
					counter = listenerList.getSelectedIndex();
					expert_test();
				}
				if(obj.equals(startNet)){
					// Only fills the directory field; the user still has to press "Daten
					// einlesen".
					server.text.setText("\\\\fileserver.example\\VOL3\\hgg\\Label\\");
				}
				if(obj.equals(sum)){
					// The stored score is the chosen label's position in scores; for example,
					// "gut" gives 2 and "keine Angabe" gives 0. Cancelling the dialog returns null
					// and leaves the total unchanged.
					int score = 0;

					if(listenerList.getSelectedIndex() != -1){
						PatientListener pl = (PatientListener)list.get(listenerList.getSelectedIndex());
						String[] scores = {"keine Angabe","sehr gut","gut","befriedigend","ausreichend","mangelhaft"};
						// The patient's current total preselects the matching choice in the
						// dialog.
						String curTot = pl.getTotal();
						String retval = (String)JOptionPane.showInputDialog(this, "Gesamt Bewertung f\ufffdr den Patienten:",
								"Gesamt Bewertung", JOptionPane.PLAIN_MESSAGE,
								null, scores, curTot);
						if( retval != null){
							for(int i=0;i<6;i++){
								if(retval.equals(scores[i])) score=i;
							}
							pl.setTotal(score);
							// Re-lays out so the list shows the updated total.
							validate();
							listenerList.validate();
						}
					}

				}

			} else {
				System.out.println("Kein Verzeichnis!!");
			}

		} catch (Exception ee){
			System.err.println(ee.getMessage() );
			System.err.println(source);
			System.err.println( "Button Handeler / LocalLabelTool: Event didn't successfully complete" );
			new ErrorView("Fehler","Aktion fehlgeschlagen:\n" + ee.toString() ,false).setVisible(true);
		}
	}


	/**
	 * Removes the last component of the tabbed pane, which is the Auswertung or Laut Auswertung
	 * tab just added after Login and Hilfe. It then selects Login and unlocks tab switching.
	 */
	public void nextPatient(){

		tpane.remove((JPanel)tpane.getComponent(tpane.getComponentCount()-1));
		tpane.setSelectedComponent(aPanel);
		tpane.setEnabled(true);


	}

	public void mousePressed(MouseEvent e) {}
	public void mouseClicked(MouseEvent e) {

	}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	/**
	 * On a double click, compares a patient's scores before and after sorting. The unsorted
	 * analysis uses a decision point of 30% of the file count, so 47 files give round(14.1) = 14.
	 * The sorted analysis uses the patient's minDecision. Its curves and both decision points are
	 * drawn in the second histogram.
	 */
	public void mouseReleased(MouseEvent e) {
		if(e.getClickCount() == 2 && listenerList.getSelectedIndex() != -1){
			PatientListener pl = (PatientListener)list.get(listenerList.getSelectedIndex());
			int scores[] = pl.getHistogram();
			HistogramFrame frame = new HistogramFrame(scores);
			HistogramFrame frame2 = new HistogramFrame(scores,false);

			frame.setTitle("before Sort");
			frame2.setTitle("after Sort");
			if(pl.scores.size() != pl.sortedScores.size()) System.out.println("ArrayList size differs after sort!!!!");
			ScoreAnalysis Analysis = new ScoreAnalysis(pl.scores,pl.filenames,pl.translit,lex,(int)Math.round(pl.filenames.size()*0.3));
			ScoreAnalysis Analysis2 = new ScoreAnalysis(pl.sortedScores,pl.sortedFilenames,pl.sortedTranslit,lex,pl.minDecision);
			Analysis.doAnalysis();
			Analysis2.doAnalysis();
			frame2.plot(Analysis2.mean, Color.orange);
			frame2.plot(Analysis2.add, Color.GREEN);
			frame2.plot(Analysis2.error, Color.red);
			// Prints the error at each analysis's own rounded decision index.
			System.out.println("Error before: "+Analysis.error[(int)Math.round(Analysis.decision)]+
					" after: "+Analysis2.error[(int)Math.round(Analysis2.decision)]);
			frame2.plot(Analysis2.vari, Color.lightGray);
			frame2.line(Analysis2.add.length,(int)Math.round(Analysis2.decision),Color.red);
			frame2.line(Analysis2.add.length,Math.round(pl.minDecision),Color.blue);



			JTextPane hilfeText = new JTextPane();
			// Only the unsorted analysis's per-phone scores are listed in the side window.
			hilfeText.setText(Analysis.dumpPhoneScores());
			hilfeText.setPreferredSize(new Dimension(600,430));
			hilfeText.setMaximumSize( new Dimension(600,430));
			hilfeText.setEditable(false);
			hilfeText.setDragEnabled(true);
			JScrollPane scroll = new JScrollPane(hilfeText,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);


			scroll.setPreferredSize(new Dimension(600,430));


			JFrame histo = new JFrame();
			histo.getContentPane().add(scroll);

			histo.setSize(new Dimension(300,700));

			histo.validate();
			histo.setVisible(true);
			frame.show();

			frame2.show();

			histo.setTitle("Individual Phone scores");
			histo.setLocation(640, 0);
			frame2.move(0,380);

		    System.out.println("Total number of Phones = "+Analysis.phones);
			}
			// On a triple click, runs both analyses for every patient and averages their error at
			// several decision points. These are each analysis's own decision, minDecision, and
			// the fixed points 3, 5, 10, 20 and 30.
			if(e.getClickCount()==3){
				double errorsum=0;double errorsum2=0;double errorsum3=0;
				double errorsum4=0;double errorsum5=0;
				double errorsum6=0;double errorsum7=0;
				double errorsum8=0;
				int decsum=0;int decsum2=0;int decsum3=0;
				int decsum4=0;int decsum5=0;
				int decsum6=0;int decsum7=0;
				int decsum8=0;
				for(int i=0;i<list.size();i++){
				PatientListener pl = (PatientListener)list.get(i);
				// The return value is discarded; the call keeps the same order as the double-click
				// branch, before the score lists are read.
				pl.getHistogram();
				
				if(pl.scores.size() != pl.sortedScores.size()) System.out.println("ArrayList size differs after sort!!!!");
				ScoreAnalysis Analysis = new ScoreAnalysis(pl.scores,pl.filenames,pl.translit,lex,(int)Math.round(pl.filenames.size()*0.3));
				ScoreAnalysis Analysis2 = new ScoreAnalysis(pl.sortedScores,pl.sortedFilenames,pl.sortedTranslit,lex,pl.minDecision);
				Analysis.doAnalysis();
				Analysis2.doAnalysis();
				
				errorsum+=Analysis.error[(int)Math.round(Analysis.decision)];
				// The decsum counters add up decision indices across patients and are printed as
				// totals, while the error sums are averaged below.
				decsum+=(int)Math.round(Analysis.decision);
				errorsum4+=Analysis2.error[3];
				decsum4+=3;
				errorsum5+=Analysis2.error[5];
				decsum5+=5;
				errorsum6+=Analysis2.error[10];
				decsum6+=10;
				errorsum7+=Analysis2.error[20];
				decsum7+=20;
				errorsum8+=Analysis2.error[30];
				decsum8+=30;
				
				errorsum2+=Analysis2.error[(int)Math.round(Analysis2.decision)];
				decsum2+=(int)Math.round(Analysis2.decision);
				errorsum3+=Analysis2.error[pl.minDecision];
				decsum3+=pl.minDecision;
				}
				// Divides by the number of patients, turning each error sum into a mean per
				// patient.
				errorsum=errorsum/list.size();
				errorsum2=errorsum2/list.size();
				errorsum3=errorsum3/list.size();
				errorsum4=errorsum4/list.size();
				errorsum5=errorsum5/list.size();
				errorsum6=errorsum6/list.size();
				errorsum7=errorsum7/list.size();
				errorsum8=errorsum8/list.size();
				System.out.println("regression: "+errorsum+" turns: "+decsum);
				System.out.println("sorted regression: "+errorsum2+" turns: "+decsum2);
				System.out.println("all phones: "+errorsum3+" turns: "+decsum3);
				System.out.println("3 turns: "+errorsum4+" turns: "+decsum4);
				System.out.println("5 turns: "+errorsum5+" turns: "+decsum5);
				System.out.println("10 turns: "+errorsum6+" turns: "+decsum6);
				System.out.println("20 turns: "+errorsum7+" turns: "+decsum7);
				System.out.println("30 turns: "+errorsum8+" turns: "+decsum8);
			
		}
	}

}
