/*
 * Builds a Swing panel that shows one student's results for a chapter in five sections: reading,
 * vocabulary, listening, buildsentence and moorwords. run() lays out the components in initGUI and
 * then calls the load methods. Each load method sends a Result whose type is a colon-separated
 * request string through ClientTransfer.doTransfer with the stored Session, and passes the
 * returned list of Turn objects to a set method that fills a table. Reading and vocabulary rows
 * also get icon buttons that record audio file names. loadAudiodata runs last and fetches the
 * FileData list that actionPerformed searches by file name to play a clip. Listening attempts are
 * kept in versuche and paged with the next button, and returnToApp empties the panel on the Swing
 * event thread.
 */
package caller;

import LabelTool.AudioPlayer;

import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import peaks.returnApp;

/**
 * As a Runnable, run() builds the panel and loads its data; as an ActionListener it receives
 * clicks from btnNext and from every audio button; returnApp supplies returnToApp and
 * returnToAppUpdate.
 */
public class ControlArea_Chapter extends javax.swing.JPanel implements Runnable, ActionListener, returnApp{
	private JLabel jLabel1;
	private JPanel panReading;
	private JTable tabReading;
	private Session session;
	/**
	 * Number of reading rows, set in loadReading from flashRequest.demoList.length; it bounds the
	 * reading loop in actionPerformed and stays 0 if loadReading fails, so then no reading button
	 * is matched.
	 */
	private int anzSaetze;
	/**
	 * Set in loadVocabulary before setVocabulary runs; it sizes audioVocabulary_name and bounds
	 * the vocabulary loop in actionPerformed.
	 */
	private int anzVokabeln;
	private int anzVersucheListening;
	private User user;
	private JLabel jLabel2;
	private JLabel jLabel4;
	private JLabel jLabel8;
	private JTable tabMoorwords;
	private JPanel panMoorwords;
	private JLabel jLabel10;
	private JTable tabBuildsentence;
	private JScrollPane scrollBuildSentence;
	private JPanel panBuildsentence;
	private JLabel jLabel9;
	private JTable tabListening;
	private JPanel panListening;
	private JTable tabVocTrans;
	private JLabel jLabel7;
	private JLabel jLabel6;
	private JLabel jLabel5;
	private JTable tabVocRef;
	private JLabel jLabel3;
	private JPanel panVocabulary;
	/**
	 * Row i belongs to demoList entry i and has three slots; a slot with no file stays null, and a
	 * null slot never equals an event source.
	 */
	private JButton[][] btnReading;
	private JButton[][] btnVocabulary;
	/**
	 * Parallel to btnReading: the file name of the clip that the button in the same slot plays.
	 */
	private String[][] audioReading_name;
	private File[][] audioReading_file;
	private String[][] audioVocabulary_name;
	/**
	 * One String[] per listening attempt, filled by setListening; each element holds two parts
	 * joined by '-'.
	 */
	private ArrayList versuche;
	private JButton btnNext;
	/**
	 * Index of the attempt on screen; it starts at -1 so that the first displayListening call
	 * shows index 0.
	 */
	private int versuchNr = -1;
	private AudioRecorder audiorecorder;
	/**
	 * FileData list from loadAudiodata, searched by filename whenever an audio button is clicked.
	 */
	private ArrayList allAudiodata;
	
	/**
	 * Builds and loads synchronously on the calling thread; main calls it directly before adding
	 * the panel to its frame.
	 */
	public void run() {
		initGUI();
	}

	/**
	 * Stores the session used for every request and the user whose id goes into each request
	 * string; nothing is built until run() is called.
	 */
	public ControlArea_Chapter(Session newSession, User newUser) {
		super();
		session = newSession;
		user = newUser;
	 	audiorecorder = new AudioRecorder();
	}
	
	/**
	 * Shows the chapter 1 overview of a student in a window: logs in to the server on this machine
	 * as args[0] with password args[1] and shows the results of the student with id args[2].
	 */
	public static void main(String[] args) throws Exception {
		User login = new User();
		login.name = args[0];
		// The password is sent as an MD5 digest in hex, built byte by byte below.
		login.passwd = "";
		// toHexString does not pad, so a byte 0x0A adds "a" and 0xFF adds "ff", giving one or two
		// characters per byte.
		for (byte b : java.security.MessageDigest.getInstance("MD5").digest(args[1].getBytes()))
			login.passwd += Integer.toHexString(b & 0xFF);
		login.email = null;
		// The login goes out without a session, and the reply is cast to the Session used for all
		// later requests.
		Session session = (Session) ClientTransfer.doTransfer(null, login);
		User student = new User();
		// Only the id is filled in, because every request built by this class reads user.id and
		// nothing else.
		student.id = Integer.parseInt(args[2]);
		ControlArea_Chapter chapter = new ControlArea_Chapter(session, student);
		// Runs before the frame is packed, so the components and their data exist when pack sizes
		// the frame to the 750x550 preferred size.
		chapter.run();
		javax.swing.JFrame frame = new javax.swing.JFrame("Chapter 1");
		frame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
		frame.add(chapter);
		frame.pack();
		frame.setVisible(true);
	}

	public void actionPerformed(java.awt.event.ActionEvent arg) {
		// There is no return after this match, so the loops below still run; no audio button
		// equals btnNext, so they play nothing.
		if(arg.getSource().equals(btnNext)){
			displayListening();
		}
		
		for(int i=0;i<anzSaetze;i++){
			for(int j=0;j<3;j++){
				if(arg.getSource().equals(btnReading[i][j])){
					// Linear search by file name; the loop does not break, so every entry with a
					// matching filename is played, each with its own AudioPlayer, and playback
					// errors are only printed.
					for(int k=0;k<allAudiodata.size();k++){
						FileData fd = (FileData)allAudiodata.get(k);
						if(fd.filename.equals(audioReading_name[i][j])){
							System.out.println(fd.filename + " ");
							AudioPlayer audP = new AudioPlayer();
							try {
								audP.setBytes((byte[]) fd.audio);
								audP.play();
							}catch(Exception e){
								System.out.println(e);
							}
						}
					}
				}
			}
		}
		
		// Same lookup for vocabulary buttons, with four slots per row and anzVokabeln rows.
		for(int i=0;i<anzVokabeln;i++){
			for(int j=0;j<4;j++){
				if(arg.getSource().equals(btnVocabulary[i][j])){
					for(int k=0;k<allAudiodata.size();k++){
						FileData fd = (FileData)allAudiodata.get(k);
						if(fd.filename.equals(audioVocabulary_name[i][j])){
							System.out.println(fd.filename + " ");
							AudioPlayer audP = new AudioPlayer();
							try {
								audP.setBytes((byte[]) fd.audio);
								audP.play();
							}catch(Exception e){
								System.out.println(e);
							}
						}
					}
				}
			}
		}
	}
	
	public void returnToApp(){
		// The removal is posted to the event thread, and validate and repaint then show the
		// emptied panel.
		SwingUtilities.invokeLater(new Runnable(){
			public void run() {
				removeAll();
				validate();
				repaint();
			}
		});
	}
	
	/**
	 * Row i holds the text of the turn at index demoList[i], so rows line up with btnReading rows;
	 * for example, demoList {4, 7} gives the texts of turns 4 and 7. Disabling the table blocks
	 * editing and selection.
	 */
	public void setReadingTable(ArrayList turns){
		DefaultTableModel t = new DefaultTableModel(0,1);
		t.setColumnIdentifiers(new String[]{"Name"});
		
		// only the turns listed in flashRequest.demoList are shown
		for(int i=0;i<flashRequest.demoList.length;i++){	
			Turn trn = (Turn)turns.get(flashRequest.demoList[i]);			
			String refText = trn.text;
			
			t.addRow(new Object[]{refText});
		}
		tabReading.setModel(t);
		tabReading.setCellSelectionEnabled(false);
		tabReading.setEnabled(false);	
	}
	
	/**
	 * For each listed sentence it requests "getReadingButtons:<user id>:<turn id>" and makes one
	 * button per FileData in the reply, storing its filename for actionPerformed.
	 */
	public void setReadingButtons(ArrayList turns){
		btnReading = new JButton[flashRequest.demoList.length][3];	
		audioReading_name = new String[flashRequest.demoList.length][3];
		audioReading_file = new File[flashRequest.demoList.length][3];
		// One Result is reused for all sentences; type and result are overwritten on each pass.
		Result getReadingButtons = new Result();
		getReadingButtons.result = null;
		getReadingButtons.superid = 0;
		getReadingButtons.turnid = 0;
		getReadingButtons.repcounter = 0;
		System.out.println("setReadingButtons...\n");
		for(int i=0;i<flashRequest.demoList.length;i++){
			Turn trn = (Turn)turns.get(flashRequest.demoList[i]);
			int tID = trn.id;
			int uID = user.id;
			getReadingButtons.type = "getReadingButtons:"+uID+":"+tID;
			getReadingButtons.result=null;
			
			try {
				ArrayList files = (ArrayList) ClientTransfer.doTransfer(session, getReadingButtons);
				for(int j=0;j<files.size();j++){
					System.out.println(uID + " " + tID + " " + files.size() + "\n");
					
					// The icon is loaded as a resource named "2.png" next to this class.
					btnReading[i][j] = new JButton(new ImageIcon(getClass().getResource("2.png")));
					btnReading[i][j].setBorderPainted(false);
					btnReading[i][j].setContentAreaFilled(false);
					btnReading[i][j].setMargin(new Insets(1, 5, 1, 5));
					btnReading[i][j].setVerticalAlignment(SwingConstants.BOTTOM);
					btnReading[i][j].setHorizontalAlignment(SwingConstants.RIGHT);
					// All buttons share grid cell (1,1). Internal padding of j*30 by i*20 enlarges
					// each button, and the bottom-right alignment pushes its icon by that amount.
					// For i=2, j=1 that is 30 px right and 40 px down, and the step of 20 matches
					// the 20 px row height of tabReading.
					panReading.add(btnReading[i][j],new GridBagConstraints(1, 1, 1, 4, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), j*30, i*20));
					btnReading[i][j].addActionListener(this);
					FileData fd = (FileData) files.get(j);
					audioReading_name[i][j] = fd.filename;
				}
			}catch (Exception e) {
	    		System.out.println("error: getReadingResults "+e);
			}
		}
	}
	
	/**
	 * Fills the vocabulary section in three steps: the reference table, the audio buttons per
	 * word, and the translation column.
	 */
	public void setVocabulary(ArrayList turns){
		DefaultTableModel t = new DefaultTableModel(0,1);
		t.setColumnIdentifiers(new String[]{"Name"});
		
		for(int i=0;i<turns.size();i++){	
			Turn trn = (Turn)turns.get(i);
			
			t.addRow(new Object[]{trn.text});	
		}
		tabVocRef.setModel(t);
		
		// Rows come from turns.size() here and from anzVokabeln on the next line; the two are
		// equal because loadVocabulary sets anzVokabeln from the same list first.
		btnVocabulary = new JButton[turns.size()][4];	
		audioVocabulary_name = new String[anzVokabeln][4];
		Result getVocabularyButtons = new Result();
		getVocabularyButtons.result = null;
		getVocabularyButtons.superid = 0;
		getVocabularyButtons.turnid = 0;
		getVocabularyButtons.repcounter = 0;
		for(int i=0;i<turns.size();i++){
			Turn trn = (Turn)turns.get(i);
			int tID = trn.id;
			int uID = user.id;
			// Uses the same request type as the reading buttons, with the vocabulary turn's id.
			getVocabularyButtons.type = "getReadingButtons:"+uID+":"+tID;
			getVocabularyButtons.result=null;
			
			try {
				ArrayList files = (ArrayList) ClientTransfer.doTransfer(session, getVocabularyButtons);
				for(int j=0;j<files.size();j++){
					System.out.println(uID + " " + tID + " " + files.size() + "\n");
					btnVocabulary[i][j] = new JButton(new ImageIcon(getClass().getResource("2.png")));
					btnVocabulary[i][j].setBorderPainted(false);
					btnVocabulary[i][j].setContentAreaFilled(false);
					btnVocabulary[i][j].setMargin(new Insets(1, 5, 1, 5));
					btnVocabulary[i][j].setVerticalAlignment(SwingConstants.BOTTOM);
					btnVocabulary[i][j].setHorizontalAlignment(SwingConstants.RIGHT);
					// Same stacking as the reading buttons, but with a horizontal step of 20.
					panVocabulary.add(btnVocabulary[i][j],new GridBagConstraints(1, 1, 1, 4, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), j*20, i*20));
					btnVocabulary[i][j].addActionListener(this);
					FileData fd = (FileData) files.get(j);
					audioVocabulary_name[i][j] = fd.filename;
				}
			}catch (Exception e) {
	    		System.out.println("error: getReadingResults "+e);
			}
		}
		
		Result vocTrans = new Result();
		vocTrans.result = null;
		vocTrans.superid = 0;
		vocTrans.turnid = 0;
		vocTrans.repcounter = 0;
		// The translation request carries the fixed 1 used in every request of this class, plus
		// the user id.
		vocTrans.type = "getVoc2Result:"+ 1 +":"+user.id;
			
		try{
			DefaultTableModel t2 = new DefaultTableModel(0,1);
			t2.setColumnIdentifiers(new String[]{"Name"});
			ArrayList res = (ArrayList)ClientTransfer.doTransfer(session, vocTrans);
			// Only the last Result of the reply is used, and its text is split at commas into one
			// row each; "Haus,Baum" gives two rows. An empty reply makes get(-1) throw, and the
			// catch leaves the table unchanged.
			Result result = (Result)res.get(res.size()-1);
			String tmp = result.result.toString();
				
			String[] trans = tmp.split(",");
				
			for(int i=0;i<trans.length;i++){
				t2.addRow(new Object[]{trans[i]});
			}
			tabVocTrans.setModel(t2);
		}catch(Exception e){
			System.out.println("konnte Translations nicht holen! "+e);
		}
	}
	
	/**
	 * Moves to the next listening attempt and shows it as rows of two columns.
	 */
	public void displayListening(){
		DefaultTableModel t = new DefaultTableModel(0,1);
		// Setting two identifiers widens the one-column model to two columns.
		t.setColumnIdentifiers(new String[]{"Person","Bild"});
		// With three attempts, successive calls show 0, 1 and 2; showing 2 hides the button, and
		// later calls only hide it again. With an empty list, -1 >= -1 holds, so the button is
		// hidden at once.
		if(versuche == null || versuchNr >= versuche.size()-1){
			btnNext.setVisible(false);
			return;
		}
		versuchNr++;
		String[] content =(String[])versuche.get(versuchNr);
		for(int i=0;i<content.length;i++){
			// Each entry must contain '-': "Anna-3" becomes ("Anna", "3"). An entry without it
			// throws ArrayIndexOutOfBoundsException, which is caught only when the call comes from
			// setListening.
			String[] tmp = content[i].split("-");
			t.addRow(new Object[]{tmp[0],tmp[1]});
		}
		tabListening.setModel(t);
		if(versuchNr == versuche.size()-1){
			btnNext.setVisible(false);
		}
	}
	
	/**
	 * Uses only the first listening turn. Each Result in the reply becomes one attempt by
	 * splitting its text at ':', so "Anna-3:Ben-1" is an attempt with two rows.
	 */
	public void setListening(ArrayList turns){
		Turn trn = (Turn)turns.get(0);
		Result r = new Result();
		r.result = null;
		r.superid = 0;
		r.turnid = 0;
		r.repcounter = 0;
		r.type = "getReadingResults:" + user.id + ":" + trn.id;
		
		try{
			ArrayList res = (ArrayList)ClientTransfer.doTransfer(session, r);
			versuche = new ArrayList();
			for(int i=0;i<res.size();i++){
				Result rr = (Result)res.get(i);
				String tmp = rr.result.toString();
				System.out.println(tmp);
				String[] zuordnungen = tmp.split(":");
				versuche.add(zuordnungen);
			}
			// Shows the first attempt at once; with a single attempt this also hides the next
			// button.
			displayListening();
		}catch(Exception e){
			System.out.println(e);
		}
		
	}
	
	/**
	 * Sends one request per turn and adds each result string as a row, in turn order; a turn whose
	 * request fails adds no rows.
	 */
	public void setBuildsentence(ArrayList turns){
		DefaultTableModel t = new DefaultTableModel(0,1);
		t.setColumnIdentifiers(new String[]{"built sentences"});
		for(int i=0;i<turns.size();i++){
			Turn trn = (Turn)turns.get(i);
			Result r = new Result();
			r.result = null;
			r.superid = 0;
			r.turnid = 0;
			r.repcounter = 0;
			r.type = "getReadingResults:" + user.id + ":" + trn.id;
			try{
				ArrayList res = (ArrayList)ClientTransfer.doTransfer(session, r);
				for(int j=0;j<res.size();j++){
					Result rr = (Result)res.get(j);
					String str = rr.result.toString();
					t.addRow(new Object[]{str});
				}				
			}catch(Exception e){
				System.out.println(e);
			}
			
		}
		tabBuildsentence.setModel(t);
	}
	
	public void setMoorwords(ArrayList turns){
		// The model starts with one empty two-column row and no identifiers, so the columns get
		// the default names A and B.
		DefaultTableModel t = new DefaultTableModel(1,2);
		Turn trn = (Turn)turns.get(0);
		Result r = new Result();
		r.result = null;
		r.superid = 0;
		r.turnid = 0;
		r.repcounter = 0;
		r.type = "getReadingResults:" + user.id + ":" + trn.id;
		
		try{
			ArrayList res = (ArrayList)ClientTransfer.doTransfer(session, r);
			// Only the first Result is read, and its text is split at single spaces into words.
			Result rr = (Result)res.get(0);
			String str = rr.result.toString();
			String[] words = str.split(" ");
			// Words are taken in pairs while i < length-1, so i+1 stays in range; "a b c" gives
			// (a, b), and the leftover c is handled below.
			for(int i=0;i<words.length-1;i=i+2){
				t.addRow(new Object[]{words[i],words[i+1]});
			}
			if(words.length%2 == 1){
				t.addRow(new Object[]{words[words.length-1],""});
			}
				
		}catch(Exception e){
			System.out.println(e);
		}
		// Set outside the try, so after a failure the table shows the model with its one empty
		// row.
		tabMoorwords.setModel(t);
	}
	
	/**
	 * Requests the reading turns with "getReadingReferenz:1:reading"; both set methods index the
	 * reply through demoList.
	 */
	public void loadReading(){		
		Result getReading = new Result();
		getReading.result = null;
		getReading.type = "getReadingReferenz:" + 1 + ":reading";
		getReading.superid = 0;
		getReading.turnid = 0;
		getReading.repcounter = 0;
		
		try{
			ArrayList turns = (ArrayList)ClientTransfer.doTransfer(session, getReading);			
			// The row count comes from demoList, not from the size of the reply.
			anzSaetze = flashRequest.demoList.length;
			System.out.println("Anzahl Saetze: "+anzSaetze+"\n");
			
			setReadingTable(turns);
			setReadingButtons(turns);
		}catch(Exception e){
			System.out.println("User konnten nicht geholt werden: "+e);
		}
	}
	
	/**
	 * Requests the vocabulary turns and records their count before setVocabulary, which needs it
	 * to size audioVocabulary_name.
	 */
	public void loadVocabulary(){
		Result getVocabulary = new Result();
		getVocabulary.result = null;
		getVocabulary.type = "getReadingReferenz:" + 1 + ":vocabulary";
		getVocabulary.superid = 0;
		getVocabulary.turnid = 0;
		getVocabulary.repcounter = 0;
		
		try{
			ArrayList turns = (ArrayList)ClientTransfer.doTransfer(session, getVocabulary);
			anzVokabeln = turns.size();
			System.out.println("Anzahl Vokabeln: "+anzVokabeln+"\n");
			
			setVocabulary(turns);
		}catch(Exception e){
			System.out.println("User konnten nicht geholt werden: "+e);
		}
		
	}
	
	/**
	 * Requests the listening turns; the count is stored and printed, and setListening uses the
	 * first turn.
	 */
	public void loadListening(){
		Result r = new Result();
		r.result = null;
		r.type = "getReadingReferenz:" + 1 + ":listening";
		r.superid = 0;
		r.turnid = 0;
		r.repcounter = 0;
		
		try{
			ArrayList turns = (ArrayList)ClientTransfer.doTransfer(session, r);
			anzVersucheListening = turns.size();
			System.out.println("Anzahl Versuche H\ufffdr\ufffdbung: "+anzVersucheListening+"\n");
			
			setListening(turns);
		}catch(Exception e){
			System.out.println("User konnten nicht geholt werden: "+e);
		}
	}
	
	/**
	 * Requests the buildsentence turns and passes them to setBuildsentence; a failed request
	 * leaves the placeholder table.
	 */
	public void loadBuildsentence(){
		Result r = new Result();
		r.result = null;
		r.type = "getReadingReferenz:" + 1 + ":buildsentence";
		r.superid = 0;
		r.turnid = 0;
		r.repcounter = 0;
		
		try{
			ArrayList turns = (ArrayList)ClientTransfer.doTransfer(session, r);			
			setBuildsentence(turns);
		}catch(Exception e){
			System.out.println("User konnten nicht geholt werden: "+e);
		}
	}
	
	/**
	 * Requests the moorwords turns and passes them to setMoorwords.
	 */
	public void loadMoorwords(){
		Result r = new Result();
		r.result = null;
		r.type = "getReadingReferenz:" + 1 + ":moorwords";
		r.superid = 0;
		r.turnid = 0;
		r.repcounter = 0;
		
		try{
			ArrayList turns = (ArrayList)ClientTransfer.doTransfer(session, r);			
			setMoorwords(turns);
		}catch(Exception e){
			System.out.println("User konnten nicht geholt werden: "+e);
		}
	}
	
	public void loadAudiodata(){
		// A Command rather than a Result, carrying the user id in obj2.
		Command c = new Command();
		c.type = "getAllAudiodata";
		c.obj2 = user.id;
		System.out.println("loading Audiodata...");
		try{
			allAudiodata = (ArrayList)ClientTransfer.doTransfer(session,c);
		}catch(Exception e){
			System.out.println(e);
			// On failure an empty list is kept, so clicks search nothing instead of reaching a
			// null list.
			allAudiodata = new ArrayList();
		}
	}

	/**
	 * Lays out a 7 by 7 grid in which only the last row and column have weight, so extra space
	 * goes there. Section labels sit in rows 1 and 4, reading and vocabulary panels in row 3, and
	 * listening, buildsentence and moorwords panels in row 5.
	 */
	private void initGUI() {
		try {			
			{				
					GridBagLayout thisLayout = new GridBagLayout();
					thisLayout.rowWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
					thisLayout.rowHeights = new int[] {17, 49, 7, 143, 48, 187, 7};
					thisLayout.columnWeights = new double[] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.1};
					thisLayout.columnWidths = new int[] {27, 167, 172, 24, 193, 146, 20};
					this.setLayout(thisLayout);
					this.setPreferredSize(new java.awt.Dimension(750, 550));
			}
			{
				jLabel1 = new JLabel();
				this.add(jLabel1, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jLabel1.setText("reading");
				jLabel1.setFont(new Font("Arial",Font.ITALIC,12));
				jLabel1.setForeground(new java.awt.Color(117,117,117));
			}
			{
				panReading = new JPanel();
				GridBagLayout jPanel1Layout = new GridBagLayout();
				jPanel1Layout.rowWeights = new double[] {0.0, 0.1};
				jPanel1Layout.rowHeights = new int[] {25, 7};
				jPanel1Layout.columnWeights = new double[] {0.0, 0.1};
				jPanel1Layout.columnWidths = new int[] {249, 7};
				panReading.setLayout(jPanel1Layout);
				this.add(panReading, new GridBagConstraints(1, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				panReading.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
			}
			{
				tabReading = new JTable();
				panReading.add(tabReading, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0, 0));
				tabReading.setRowHeight(20);
				tabReading.setFont(new java.awt.Font("Tahoma",0,11));
				tabReading.setForeground(new java.awt.Color(0,0,0));
				tabReading.setGridColor(this.getBackground());
				tabReading.setOpaque(false);
				tabReading.setPreferredSize(new java.awt.Dimension(273, 165));
				tabReading.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
				tabReading.setBackground(this.getBackground());
			}
			{
				jLabel4 = new JLabel();
				panReading.add(jLabel4, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
				jLabel4.setText("reference");
				jLabel4.setFont(new java.awt.Font("Arial",2,12));
				jLabel4.setForeground(new Color(117,117,117));
			}
			{
				jLabel6 = new JLabel();
				panReading.add(jLabel6, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
				jLabel6.setText("voice");
				jLabel6.setFont(new java.awt.Font("Arial",2,12));
				jLabel6.setForeground(new Color(117,117,117));
			}
			{
				jLabel2 = new JLabel();
				this.add(jLabel2, new GridBagConstraints(4, 1, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				jLabel2.setText("vocabulary");
				jLabel2.setFont(new Font("Arial",Font.ITALIC,12));
				jLabel2.setForeground(new java.awt.Color(117,117,117));
			}
			{
				panVocabulary = new JPanel();
				GridBagLayout panVocabularyLayout = new GridBagLayout();
				panVocabularyLayout.rowWeights = new double[] {0.0, 0.1};
				panVocabularyLayout.rowHeights = new int[] {27, 7};
				panVocabularyLayout.columnWeights = new double[] {0.0, 0.0, 0.1};
				panVocabularyLayout.columnWidths = new int[] {121, 101, 7};
				panVocabulary.setLayout(panVocabularyLayout);
				this.add(panVocabulary, new GridBagConstraints(4, 3, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				panVocabulary.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
			}
			{
				jLabel3 = new JLabel();
				panVocabulary.add(jLabel3, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 12, 5, 0), 0, 0));
				jLabel3.setText("reference");
				jLabel3.setFont(new java.awt.Font("Arial",2,12));
				jLabel3.setForeground(new Color(117,117,117));
			}
			{
				// Placeholder rows stay visible until setVocabulary replaces the model.
				TableModel tabVocRefModel = 
					new DefaultTableModel(
							new String[][] { { "One" }, { "Three" } },
							new String[] { "Column 1" });
				tabVocRef = new JTable();
				panVocabulary.add(tabVocRef, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 12, 0, 0), 0, 0));
				tabVocRef.setModel(tabVocRefModel);
				tabVocRef.setEnabled(false);
				tabVocRef.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				tabVocRef.setRowHeight(20);
				tabVocRef.setBackground(this.getBackground());
				tabVocRef.setGridColor(this.getBackground());
				tabVocRef.setCellSelectionEnabled(false);

			}
			{
				jLabel5 = new JLabel();
				panVocabulary.add(jLabel5, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
				jLabel5.setText("voice");
				jLabel5.setFont(new java.awt.Font("Arial",2,12));
				jLabel5.setForeground(new Color(117,117,117));
			}
			{
				jLabel7 = new JLabel();
				panVocabulary.add(jLabel7, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
				jLabel7.setText("translation");
				jLabel7.setFont(new java.awt.Font("Arial",2,12));
				jLabel7.setForeground(new Color(117,117,117));
			}
			{
				TableModel jTable5Model = 
					new DefaultTableModel(
							new String[][] { { "One" }, { "Three" } },
							new String[] { "Column 1" });
				tabVocTrans = new JTable();
				panVocabulary.add(tabVocTrans, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				tabVocTrans.setEnabled(false);
				tabVocTrans.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				tabVocTrans.setRowHeight(20);
				tabVocTrans.setBackground(this.getBackground());
				tabVocTrans.setGridColor(this.getBackground());
				tabVocTrans.setCellSelectionEnabled(false);
			}
			{
				jLabel8 = new JLabel();
				this.add(jLabel8, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 7, 0), 0, 0));
				jLabel8.setText("listening");
				jLabel8.setFont(new Font("Arial",Font.ITALIC,12));
				jLabel8.setForeground(new java.awt.Color(117,117,117));
			}
			{
				panListening = new JPanel();
				GridBagLayout jPanel1Layout1 = new GridBagLayout();
				jPanel1Layout1.rowWeights = new double[] {0.1};
				jPanel1Layout1.rowHeights = new int[] {157};
				jPanel1Layout1.columnWeights = new double[] {0.0, 0.1};
				jPanel1Layout1.columnWidths = new int[] {137, 30};
				panListening.setLayout(jPanel1Layout1);
				this.add(panListening, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				panListening.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
			}
			{
				TableModel jTable1Model = 
					new DefaultTableModel(
							new String[][] { { "One", "Two" }, { "Three", "Four" } },
							new String[] { "Column 1", "Column 2" });
				tabListening = new JTable();
				// gridy -1 is GridBagConstraints.RELATIVE; as the first component of panListening
				// it lands in row 0, next to btnNext in column 1.
				panListening.add(tabListening, new GridBagConstraints(0, -1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 10, 0, 0), 0, 0));
				tabListening.setModel(jTable1Model);
				tabListening.setEnabled(false);
				tabListening.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				tabListening.setRowHeight(20);
				tabListening.setBackground(this.getBackground());
				tabListening.setGridColor(this.getBackground());
				tabListening.setCellSelectionEnabled(false);
			}
			{
				// Clicks on this button reach actionPerformed, which calls displayListening to
				// show the next attempt.
				btnNext = new JButton(new ImageIcon(getClass().getResource("next.png")));
				panListening.add(btnNext, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
				btnNext.setBorderPainted(false);
				btnNext.setContentAreaFilled(false);
				btnNext.setMargin(new Insets(1, 5, 1, 5));
				btnNext.setVerticalAlignment(SwingConstants.BOTTOM);
				btnNext.setHorizontalAlignment(SwingConstants.RIGHT);
				btnNext.addActionListener(this);
			}
			
			{
				jLabel9 = new JLabel();
				this.add(jLabel9, new GridBagConstraints(2, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 20, 6, 0), 0, 0));
				jLabel9.setText("buildsentence");
				jLabel9.setFont(new Font("Arial",Font.ITALIC,12));
				jLabel9.setForeground(new java.awt.Color(117,117,117));
			}
			{
				panBuildsentence = new JPanel();
				GridBagLayout jPanel1Layout2 = new GridBagLayout();
				jPanel1Layout2.rowWeights = new double[] {0.1};
				jPanel1Layout2.rowHeights = new int[] {7};
				jPanel1Layout2.columnWeights = new double[] {0.1};
				jPanel1Layout2.columnWidths = new int[] {7};
				panBuildsentence.setLayout(jPanel1Layout2);
				this.add(panBuildsentence, new GridBagConstraints(2, 5, 3, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 20, 0, 20), 0, 0));
				panBuildsentence.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
			}
			{
				// Only the buildsentence table sits in a scroll pane, since it gets one row per
				// result over all turns.
				scrollBuildSentence = new JScrollPane();
				panBuildsentence.add(scrollBuildSentence, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 20, 14, 20), 0, 0));
				{
					TableModel jTable1Model = 
							new DefaultTableModel(
									new String[][] { { "One" }, { "Three" } },
									new String[] { "Column 1"} );
					tabBuildsentence = new JTable();
					scrollBuildSentence.setViewportView(tabBuildsentence);
					tabBuildsentence.setModel(jTable1Model);
					tabBuildsentence.setEnabled(false);
					tabBuildsentence.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
					tabBuildsentence.setRowHeight(20);
					tabBuildsentence.setBackground(this.getBackground());
					tabBuildsentence.setGridColor(this.getBackground());
					tabBuildsentence.setCellSelectionEnabled(false);
				}
			}
			{
				jLabel10 = new JLabel();
				this.add(jLabel10, new GridBagConstraints(5, 4, 1, 1, 0.0, 0.0, GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 6, 0), 0, 0));
				jLabel10.setText("moorwords");
				jLabel10.setFont(new Font("Arial",Font.ITALIC,12));
				jLabel10.setForeground(new java.awt.Color(117,117,117));
			}
			{
				panMoorwords = new JPanel();
				GridBagLayout panMoorwordsLayout = new GridBagLayout();
				panMoorwordsLayout.rowWeights = new double[] {0.1};
				panMoorwordsLayout.rowHeights = new int[] {7};
				panMoorwordsLayout.columnWeights = new double[] {0.1};
				panMoorwordsLayout.columnWidths = new int[] {7};
				panMoorwords.setLayout(panMoorwordsLayout);
				this.add(panMoorwords, new GridBagConstraints(5, 5, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
				panMoorwords.setBorder(BorderFactory.createEtchedBorder(BevelBorder.LOWERED));
			}
			{
				TableModel tabMoorwordsModel = 
						new DefaultTableModel(
								new String[][] { { "One", "Two" }, { "Three", "Four" } },
								new String[] { "Column 1", "Column 2" });
				tabMoorwords = new JTable();
				panMoorwords.add(tabMoorwords, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(14, 10, 0, 0), 0, 0));
				tabMoorwords.setModel(tabMoorwordsModel);
				tabMoorwords.setEnabled(false);
				tabMoorwords.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
				tabMoorwords.setRowHeight(20);
				tabMoorwords.setBackground(this.getBackground());
				tabMoorwords.setGridColor(this.getBackground());
				tabMoorwords.setCellSelectionEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		// Loading starts only after all tables and panels exist, because the set methods write
		// into them; loadAudiodata runs last, and button clicks depend on its list.
		loadReading();
		loadVocabulary();
		loadListening();
		loadBuildsentence();
		loadMoorwords();
		loadAudiodata();
	}

	/**
	 * Delegates to returnToApp, so both returnApp entry points empty the panel the same way.
	 */
	public void returnToAppUpdate() {
		returnToApp();
	}

}
