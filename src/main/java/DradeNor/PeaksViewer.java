/*
 * Presents Sammon maps in a SelvoMex window, either against a local database or, when built with a
 * Session, against a remote server through ClientTransfer. With a session, run() fetches the map
 * list first, and createMenu() turns it into a Maps menu whose items load a 2D or 3D point set
 * into the panel, the transformator and the item chooser. The DB Import menu loads per-user tables
 * through getHashTable and passes each with the current point set to Import.setAge, showing the
 * returned text in the output area. Audio for the chooser's users is fetched lazily by play(), and
 * playback and scoring index it by the chooser's selected position, the same order in which the
 * usernames were requested.
 */
package DradeNor;

import LabelTool.AudioPlayer;

import caller.ClientTransfer;
import caller.DatabaseNew;
import caller.ImportVoiceTest;
import caller.PeaksServer;
import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.IntelligibilityResult;
import caller.transfer.Result;
import caller.transfer.Session;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class PeaksViewer extends SelvoMex {
	/**
	 * Output area below the map; selectItem and the import actions replace its whole text.
	 */
	JTextArea out;
	JButton btnSetUserScore;
	
	/**
	 * A null session means standalone mode: tables come straight from the database named by
	 * dbname, and no Maps menu is built.
	 */
	Session session = null;
	/**
	 * Only used by the local database path of getHashTable; the constructor blanks it when a
	 * session is given.
	 */
	String dbname = "peaks";
	ArrayList<SammonKarte> mapList;
	/**
	 * Zero-based index into mapList of the map last chosen from the Maps menu; -1 until one is
	 * chosen.
	 */
	int currentIndex = -1;
	
	public static void main (String[] args){
		new PeaksViewer(null).run(args);
	}
	
	public PeaksViewer(Session session){
		if(session != null){
			this.session = session;
			dbname = "";
		}
	}
	
	/**
	 * Caches for tables fetched over the session, one per table name; getHashTable fills each on
	 * first request and never refreshes it. The local database path does not use them.
	 */
	Hashtable userAge						= null;
	Hashtable userWA						= null;
	Hashtable userWATrans					= null;
	Hashtable userWR						= null;
	Hashtable userWRTrans					= null;
	Hashtable userGroup						= null;
	Hashtable userParentsTongue				= null;
	Hashtable userGender					= null;
	Hashtable userInfo						= null;
	Hashtable userVerst						= null;
	Hashtable userScore						= null;

	

	@Override
	public void run(String[] args){
		Command com = new Command();
		com.type = "getSammonMaps";
		if(session != null){
			try{
				// Must happen before createMenu runs, because with a session the Maps menu
				// iterates mapList.
				mapList = (ArrayList<SammonKarte>)ClientTransfer.doTransfer(session, com);
				
				for(int i = 0; i < mapList.size(); i++)
					System.err.println(mapList.get(i).name);
			}catch(Exception e){
				e.printStackTrace();
				// An empty list keeps the Maps menu loop working when the transfer fails, leaving
				// the menu without items.
				mapList = new ArrayList<SammonKarte>();
			}
		}
		
		super.run(args);

		// With a session, the first window listener the frame holds is removed before the quit
		// listener is added; without one, the existing listeners stay and quit runs as well.
		if(session != null) frame.removeWindowListener(frame.getWindowListeners()[0]);
		frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                quit();
            }
        });
		
		// The 350 by 40 size is set as minimum, preferred and maximum on the scroll pane so the
		// layout cannot stretch or shrink the output area.
		out = new JTextArea();
		out.setText("");
		JScrollPane jScrollPane1 = new javax.swing.JScrollPane();
		panel1.add(jScrollPane1);
		Dimension dim = new Dimension(350, 40);
		jScrollPane1.setSize(dim);
		jScrollPane1.setMaximumSize(dim);
		jScrollPane1.setPreferredSize(dim);
		jScrollPane1.setMinimumSize(dim);
		out.setSize(dim);
		out.setMinimumSize(dim);
		out.setMaximumSize(dim);
		jScrollPane1.setViewportView(out);

		btnSetUserScore = new javax.swing.JButton("Bewerten");
		btnSetUserScore.addActionListener(new BtnSetUserScoreActionListener(this));
		panel2.add(btnSetUserScore);
		
		frame.validate();
	}
	
	/**
	 * Audio for every user in the chooser, in chooser order; null until loaded and reset to null
	 * whenever a different map is picked from the Maps menu.
	 */
	private FileData[] audioFiles = null;
	
	/**
	 * Volatile because the loader thread clears it while the Swing thread reads it in play().
	 */
	volatile boolean loading = false; /* Flag for Background Loading */
	
	/**
	 * The first call with no audio only starts the download and plays nothing; a later call, once
	 * audioFiles is set, plays the selected user's recording on its own thread.
	 */
	public void play(){
		if(audioFiles == null){
			if(!loading){
				loading = true;
				// Captures the point set at request time; if the user switches maps during the
				// download, punktmenge no longer matches and the stale result is dropped, so
				// audioFiles stays null and the next play() loads again.
				final Object points = punktmenge;
				Thread start = new Thread(new Runnable() {

					@Override
					public void run() {
						FileData[] files = audioFiles();
						if(points == punktmenge)
							audioFiles = files;
					}
					
				});
				start.start();
			}else{
				// Repeated clicks during a download get this message instead of starting a second
				// transfer.
				JOptionPane.showMessageDialog(null, "Download of AudioData is in Progress.");
			}
			
		}else{
			Thread start = new Thread(new Runnable() {

				@Override
				public void run() {
					playAudio();
				}
				
			});
			start.start();
		}
	}
	
	AudioPlayer ap = null;
	/**
	 * Stops and drops the current player; play() can only start new playback while ap is null.
	 */
	public void stop(){
		if(ap != null){
			ap.stop();
			ap = null;
		}
	}
	
	/**
	 * Does nothing while ap is set, so a second playback cannot start over a running one.
	 */
	private void playAudio(){
		if(ap == null){
			// The selected chooser index picks the recording, relying on audioFiles having one
			// entry per chooser item in the same order.
			Object   audio    = (Object)audioFiles[itemChooser.getSelectedIndex()].audio;
			ap = new AudioPlayer();
			try {
				ap.setBytes((byte[])audio);
				ap.play();
				ap = null;
			} catch (Exception e) {
				e.printStackTrace();
				ap = null;
			}
		}
	}

	
	/**
	 * Blocks until the server answers; returns null if the transfer throws, which callers treat as
	 * nothing loaded.
	 */
	private FileData[] audioFiles(){
		loading = true;
		Command com = new Command();
		com.type = "getAudioForSammon";
		// Requests audio for every item in the chooser, not just the selected one, so one download
		// serves all later selections.
		int usernum = itemChooser.getModel().getSize();
		String[] usernames = new String[usernum];
		for(int i = 0; i < usernum; i++){
			 usernames[i] = Import.userNameFromStar((String)itemChooser.getModel().getElementAt(i));
		}
		
		com.obj = usernames;
		com.obj2 = "PLAKSS";
		
		FileData[] data = null;

		System.out.println("Getting Data.");
		try{
			data = (FileData[])ClientTransfer.doTransfer(session, com);
			
		}catch(Exception e){
			e.printStackTrace();
		}
		// Logs 0 when the transfer failed and data is still null.
		System.out.println("All data recieved." + (data == null ? 0 : data.length));
		loading = false;
		return data;
	}

	
	
	
	/**
	 * With no session, each call builds a new DatabaseNew and reads the table again without
	 * caching. With a session, it sends a getHashTable command named by tableName and keeps the
	 * result in the matching field, so for example a second "userInfo" request returns the same
	 * Hashtable without a transfer. A name not in the list returns null.
	 */
	private Hashtable getHashTable(String tableName, Session session) throws Exception{
		Hashtable result = null;
		if(session == null) {
			if(tableName.equals("userAge"))
				result = ImportVoiceTest.getUserAgeTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userWA"))
				result = ImportVoiceTest.getUserWATranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userWATrans"))
				result = ImportVoiceTest.getUserWATransTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userWR"))
				result = ImportVoiceTest.getUserWRTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userWRTrans"))
				result = ImportVoiceTest.getUserWRTransTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userGroup"))
				result = ImportVoiceTest.getUserGroupTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userParentsTongue"))
				result = ImportVoiceTest.getUserParentsTongueTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userGender"))
				result = ImportVoiceTest.getUserGenderTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userInfo"))
				result = ImportVoiceTest.getUserInfoTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userVerst"))
				result = ImportVoiceTest.getUserVerstTranslationTable(new DatabaseNew(PeaksServer.dbserver, dbname));
			if(tableName.equals("userScore"))
				result = ImportVoiceTest.getScoreUserTranslation(new DatabaseNew(PeaksServer.dbserver, dbname));
		}else{
			Command com = new Command();
			com.type = "getHashTable";
			com.table = tableName;
			
			 if(tableName.equals("userAge")) 
				 if(userAge == null){
					result = userAge		= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userAge;
				 }
			 if(tableName.equals("userWA")) 
				 if(userWA == null){
					result = userWA			= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userWA;
					 }
			 if(tableName.equals("userWATrans"))
				 if(userWATrans == null){
					result = userWATrans	= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userWATrans;
				 }
			 if(tableName.equals("userWR")) 
				 if(userWR == null){
					result = userWR			= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userWR;
				 }
			 if(tableName.equals("userWRTrans")) 
				 if(userWRTrans == null){
					result = userWRTrans	= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userWRTrans;
				 }
			 if(tableName.equals("userGroup")) 
				 if(userGroup == null){
					result = userGroup		= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userGroup;
				 }
			 if(tableName.equals("userParentsTongue")) 
				 if(userParentsTongue == null){
					result = userParentsTongue = (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userParentsTongue;
				 }
			 if(tableName.equals("userGender")) 
				 if(userGender == null){
					result = userGender	= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userGender;
				 }
			 if(tableName.equals("userInfo")) 
				 if(userInfo == null){
					result = userInfo		= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userInfo;
				 }
			 if(tableName.equals("userVerst")) 
				 if(userVerst == null){
					result = userVerst		= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userVerst;
				 }
			 if(tableName.equals("userScore")) 
				 if(userScore == null){
					result = userScore		= (Hashtable)ClientTransfer.doTransfer(session, com);
				 }else{
					 result = userScore;
				 }
		}
		return result;
	}
			
	
	@Override
	protected JMenuBar createMenu(){
		// Super's menu bar is extended here; with a session its first menu is removed and the Maps
		// menu takes its place at position 0.
		JMenuBar menubar = super.createMenu();
		if(session != null)
			menubar.remove(0);
		
		JMenu menu;
		JMenuItem item;
		
		menu = new JMenu("Maps");
		item = null;
		int i = 1;
		// Each map gets two items, one for its 2D and one for its 3D point set, numbered from 1 in
		// list order.
		if(session != null){
			for(SammonKarte map : mapList){
				item = new JMenuItem(i + " - " + map.name + " 2D");
				item.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							// The label begins with the 1-based map number; for "3 - name 2D",
							// splitting on spaces gives "3", which selects mapList.get(2). Only
							// the first token is read, so spaces in a map name do no harm.
							String [] bausteine = ((JMenuItem)e.getSource()).getText().split(" ");
							int i = Integer.parseInt(bausteine[0]);
							punktmenge = mapList.get(i - 1).map2D;
							// Clearing audioFiles forces play() to load audio for the new map's
							// users instead of reusing the previous map's recordings.
							audioFiles = null;
							sammonPanel.setPunktmenge(punktmenge);
							// A new transformator snapshots the freshly loaded coordinates so its
							// reset returns to this map's original layout.
							transformator = new PointTransformator(punktmenge);
							fillItemChooser();
							sammonPanel.display();
							setSearchEnabled(true);
							currentIndex = i - 1;
						}catch(Exception eee){
							eee.printStackTrace();
						}
					}
					
				});
				menu.add(item);
				
				item = new JMenuItem(i + " - " + map.name + " 3D");
				item.addActionListener(new ActionListener() {

					@Override
					public void actionPerformed(ActionEvent e) {
						try {
							String [] bausteine = ((JMenuItem)e.getSource()).getText().split(" ");
							int i = Integer.parseInt(bausteine[0]);
							punktmenge = mapList.get(i - 1).map3D;
							audioFiles = null;
							sammonPanel.setPunktmenge(punktmenge);
							transformator = new PointTransformator(punktmenge);
							fillItemChooser();
							sammonPanel.display();
							setSearchEnabled(true);
							currentIndex = i - 1;
						}catch(Exception eee){
							eee.printStackTrace();
						}
					}
					
				});
				menu.add(item);
				i++;
			}
		}
		// Inserting at 0 restores the menu count that the earlier removal lowered.
		if(session != null)
			menubar.add(menu,0);
		
		// Every item in this menu follows the same pattern: fetch one named table, apply it to the
		// current point set with Import.setAge, show the returned text, and redraw.
		menu = new JMenu("DB Import");
		
		item = new JMenuItem("Import Age");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userAge", session);
					// The third argument is false in every import item; any exception, including
					// from a failed fetch, is only printed.
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);
		
		item = new JMenuItem("Import WA");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userWA", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);

		item = new JMenuItem("Import WA Trans");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userWATrans", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);


		item = new JMenuItem("Import WR");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userWR", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);

		item = new JMenuItem("Import WR Trans");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userWRTrans", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);

		item = new JMenuItem("Import Gender");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userGender", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);

		item = new JMenuItem("Import Group");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userGroup", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);

		item = new JMenuItem("Import Mother Toungue");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userParentsTongue", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);

		item = new JMenuItem("Import Verst");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				try{
					Hashtable userAge			= getHashTable("userVerst", session);
					out.setText(Import.setAge(punktmenge, userAge, false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				}catch(Exception eee){
					eee.printStackTrace();
				}
			}
			
		});
		menu.add(item);

		item = new JMenuItem("Import Score");
		item.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
			}
			
		});
		menu.add(item);
		
		
		
		// Inserting at index 2 needs the bar to already hold at least two menus, or Swing rejects
		// the index.
		menubar.add(menu, 2);
		return menubar;
	}
	
	@Override
	protected void selectItem(int index){
		// Index -1 means nothing was hit and is ignored.
		if(index != -1){
			itemChooser.setSelectedIndex(index);
			setSearchEnabled(true);
			try{
				String username = Import.userNameFromStar((String)itemChooser.getSelectedItem());
				Hashtable table = getHashTable("userInfo", session);
				
				// Each selection toggles the point's mark, so selecting the same user twice
				// unmarks it; chooser index and point index must refer to the same user.
				punktmenge.indexAt(index).setMarked(!punktmenge.indexAt(index).isMarked());
				// Shows the user's entry from the userInfo table, or "null" if the table has none
				// for that username.
				out.setText("User Selected: " + username + "\nInfo: " + table.get(username));
				frame.validate();
			}catch(Exception e)	{
				e.printStackTrace();
			}
		}
	}
	/**
	 * Only hides the window and drops the references to it; the process itself is not ended here.
	 */
	private void quit(){
		frame.setVisible(false);
		sammonPanel = null;
		frame = null;
		itemChooser = null;
	}
	
	
	
	/**
	 * Handler for the score button; returns early when no user is selected or no audio data can be
	 * loaded.
	 */
	public void btnSetUserScoreAction(){

		if(itemChooser.getSelectedItem() == null)
			return;
		
		// The score is taken from the dialog before any data is checked, so the dialog appears
		// even if loading fails afterwards.
		int userScore = SelectUserScoreDialog.getScore();
		/* Selected Data */
		int selectedDataIndex = itemChooser.getSelectedIndex();
		
		
		// If play() has not loaded the audio yet, it is fetched here synchronously, blocking the
		// caller until the transfer ends.
		if(audioFiles == null)
			audioFiles = audioFiles();
		if(audioFiles == null)
			return;
	
		// Uses the same chooser index as playback, so the record matches the user being scored.
		FileData data = audioFiles[selectedDataIndex];
		
		/* Build Result */
		Result res = new Result();
		IntelligibilityResult intResult;
		intResult = new IntelligibilityResult(userScore);
		// The ids come from the downloaded audio record, linking the score to that recording's
		// user, session and supervisor.
		res.userid = data.userid;
		res.sessionid = data.sessionid;
		res.superid = data.supervisorid;
		res.type = "UserScore";
		res.result = intResult;
		
		
	} 
}
