/*
 * A Swing viewer for Sammon point maps that extends SelvoMex and works in one of two modes. With a
 * session, it fetches the list of maps from the server before building the window, offers them in
 * a "Maps" menu, and downloads audio and per-user tables through ClientTransfer. Without one, it
 * reads the tables straight from the "peaks" database. The shared state is punktmenge (the shown
 * points), the itemChooser entries, and audioFiles, whose positions must line up, which is why
 * every map switch clears audioFiles. The rating button sends a UserScore Result for the user
 * selected in the chooser.
 */
package selvomex;

import LabelTool.AudioPlayer;

import caller.ClientTransfer;
import caller.DatabaseNew;
import caller.ImportVoiceTest;
import caller.Server;
import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.IntelligibilityResult;
import caller.transfer.Result;
import caller.transfer.SammonKarte;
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
	JTextArea out;
	JButton btnSetUserScore;
	
	/**
	 * Null selects standalone mode, where getHashTable opens the database directly. Non-null
	 * routes every request through ClientTransfer and enables the Maps menu.
	 */
	Session session=null;
	/** the logged-in rater's user id, stored with each rating */
	public int superid;
	/**
	 * Used only by the direct database branch of getHashTable. The constructor empties it when a
	 * session is given, since that mode never reads it.
	 */
	String dbname="peaks";
	
	/**
	 * Filled by run only when a session exists. Menu items find their map here from the 1-based
	 * number at the start of their label.
	 */
	ArrayList<SammonKarte> mapList;
	
	/**
	 * Zero-based index into mapList of the map last chosen from the menu, or -1 before any choice.
	 */
	int currentIndex=-1;
	
	/**
	 * Per-table caches, filled only on the session path at first request and never cleared, so
	 * later imports reuse the first reply. The direct database path does not use them.
	 */
	Hashtable userAge=null;
	Hashtable userWA=null;
	Hashtable userWATrans=null;
	Hashtable userWR=null;
	Hashtable userWRTrans=null;
	Hashtable userGroup=null;
	Hashtable userParentsTongue=null;
	Hashtable userGender=null;
	Hashtable userInfo=null;
	Hashtable userVerst=null;
	Hashtable userScore=null;
	
	public static void main(String[] args) {
		// Passing null starts standalone mode against the local database.
		new PeaksViewer(null).run(args);
	}
	
	public PeaksViewer(Session sess) {
		if(sess!=null) {
			session=sess;
			dbname="";
		}
	}
	
	public void run(String[] args) {
		Command com=new Command();
		com.type="getSammonMaps";
		if(session!=null) {
			try {
				// This unchecked cast trusts the server reply. If the transfer throws or returns
				// null, the error is only printed and mapList stays null, so createMenu adds no
				// map entries.
				mapList=(ArrayList<SammonKarte>)ClientTransfer.doTransfer(session, com);
				for (int i = 0; i < mapList.size(); i++) {
					System.err.println(mapList.get(i).name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}		
		}
		super.run(args);
		if(session!=null) {
			// In session mode, the window listener at position 0 is taken off, so that window
			// closing is handled by the listener added next, which calls quit.
			frame.removeWindowListener(frame.getWindowListeners()[0]);
		}
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				quit();
			}
		});
		
		out=new JTextArea();
		out.setText("");
		JScrollPane jScrollPane1=new JScrollPane();
		panel1.add(jScrollPane1);
		// The same 350x40 size is given as minimum, maximum and preferred, so the layout keeps the
		// output area at that size.
		Dimension dim=new Dimension(350,40);
		jScrollPane1.setSize(dim);
		jScrollPane1.setMaximumSize(dim);
		jScrollPane1.setPreferredSize(dim);
		jScrollPane1.setMinimumSize(dim);
		out.setSize(dim);
		out.setMinimumSize(dim);
		out.setMaximumSize(dim);
		
		
		jScrollPane1.setViewportView(out);
		
		// The rating button is wired through a listener object that receives this viewer.
		btnSetUserScore=new JButton("Bewerten");
		btnSetUserScore.addActionListener(new BtnSetUserScoreActionListener(this));
		panel2.add(btnSetUserScore);
		
		
		frame.validate();
	}
	
	/**
	 * Element i holds the audio of chooser entry i, because audioFiles() requests users in chooser
	 * order. It is null until downloaded and reset on every map change.
	 */
	private FileData[] audioFiles=null;
	
	/**
	 * Volatile because the download thread writes it while the event thread reads it in play.
	 */
	volatile boolean loading=false;
	
	/**
	 * The first call starts a background download and then plays. Calls made while that download
	 * runs only show a notice. Once files are present, each call plays on a new thread.
	 */
	public void play() {
		if(audioFiles==null)
		{
			if(!loading)
			{
				loading=true;
				// The point set is captured before downloading. If the user switches maps
				// meanwhile, the reply no longer matches the chooser, so it is discarded instead
				// of stored.
				final Object points=punktmenge;
				Thread start=new Thread(new Runnable(){
					public void run() {
						FileData[] files=audioFiles();
						if(files!=null && points==punktmenge) {
							audioFiles=files;
							playAudio();
						}
					}
				});
				start.start();
			}
			else
			{
				JOptionPane.showMessageDialog(null,"Download of AudioData is in Progress.");
			}
		}
		else
		{
			Thread start=new Thread(new Runnable(){
				public void run() {
					playAudio();
				}
			});
			start.start();
		}
	}
	
	AudioPlayer ap=null;
	
	@Override
	public void stop() {
		if(ap!=null)
		{
			ap.stop();
			ap=null;
		}
	}
	
	private void playAudio()
	{
		if(ap==null)
		{
			// The file is picked by the chooser's current selection, relying on the index
			// alignment with audioFiles.
			byte[] audio=(byte[])audioFiles[itemChooser.getSelectedIndex()].audio;
			// While ap is set, a second call skips playback. The finally block clears it so a
			// later call can play again, even after an error.
			ap=new AudioPlayer();
			try {
				ap.setBytes(audio);
				ap.play();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				ap=null;
			}
		}
	}
	
	/**
	 * The request names every chooser entry, in order, converted by Import.userNameFromStar, and
	 * sends "PLAKSS" as the second argument. Any failure, including a null reply hitting
	 * data.length, is printed and yields null.
	 */
	private FileData[] audioFiles()
	{
		// Set here as well because btnSetUserScoreAction calls this directly rather than through
		// play.
		loading=true;
		Command com=new Command();
		com.type="getAudioForSammon";
		int usernum=itemChooser.getModel().getSize();
		String[] usernames=new String[usernum];
		for (int i = 0; i < usernum; i++) {
			usernames[i]=Import.userNameFromStar((String)itemChooser.getModel().getElementAt(i));
		}
		com.obj=usernames;
		com.obj2="PLAKSS";
		FileData[] data=null;
		System.out.println("Getting Data.");
		try {
			data=(FileData[])ClientTransfer.doTransfer(session,com);
			System.out.println("All data recieved."+data.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loading=false;
		return data;
	}
	
	/**
	 * With no session, each call builds a new DatabaseNew and queries the matching ImportVoiceTest
	 * table, with no caching. With a session, it sends a "getHashTable" command naming the table
	 * and keeps the reply in the field of the same name. For example, a first "userScore" call
	 * goes to the server and a second returns the stored table. An unrecognised name returns null.
	 */
	private Hashtable getHashTable(String tableName,Session session) throws Exception
	{
		Hashtable result=null;
		if(session==null)
		{
			if(tableName.equals("userAge"))
			{
				result=ImportVoiceTest.getUserAgeTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userWA"))
			{
				result=ImportVoiceTest.getUserWATranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userWATrans"))
			{
				result=ImportVoiceTest.getUserWATransTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userWR"))
			{
				result=ImportVoiceTest.getUserWRTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userWRTrans"))
			{
				result=ImportVoiceTest.getUserWRTransTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userGroup"))
			{
				result=ImportVoiceTest.getUserGroupTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userParentsTongue"))
			{
				result=ImportVoiceTest.getUserParentsTongueTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userGender"))
			{
				result=ImportVoiceTest.getUserGenderTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userInfo"))
			{
				result=ImportVoiceTest.getUserInfoTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userVerst"))
			{
				result=ImportVoiceTest.getUserVerstTranslationTable(new DatabaseNew(Server.dbserver,dbname));
			}
			if(tableName.equals("userScore"))
			{
				result=ImportVoiceTest.getScoreUserTranslation(new DatabaseNew(Server.dbserver,dbname));
			}
		}
		else
		{
			// Built for every session request, but sent only when the matching cache field is
			// still null.
			Command com=new Command();
			com.type="getHashTable";
			com.table=tableName;
			if(tableName.equals("userAge"))
			{
				if(userAge==null)
				{
					result=userAge=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userAge;
				}
			}
			if(tableName.equals("userWA"))
			{
				if(userWA==null)
				{
					result=userWA=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userWA;
				}
			}
			if(tableName.equals("userWATrans"))
			{
				if(userWATrans==null)
				{
					result=userWATrans=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userWATrans;
				}
			}
			if(tableName.equals("userWR"))
			{
				if(userWR==null)
				{
					result=userWR=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userWR;
				}
			}
			if(tableName.equals("userWRTrans"))
			{
				if(userWRTrans==null)
				{
					result=userWRTrans=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userWRTrans;
				}
			}
			if(tableName.equals("userGroup"))
			{
				if(userGroup==null)
				{
					result=userGroup=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userGroup;
				}
			}
			if(tableName.equals("userParentsTongue"))
			{
				if(userParentsTongue==null)
				{
					result=userParentsTongue=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userParentsTongue;
				}
			}
			if(tableName.equals("userGender"))
			{
				if(userGender==null)
				{
					result=userGender=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userGender;
				}
			}
			if(tableName.equals("userInfo"))
			{
				if(userInfo==null)
				{
					result=userInfo=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userInfo;
				}
			}
			if(tableName.equals("userVerst"))
			{
				if(userVerst==null)
				{
					result=userVerst=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userVerst;
				}
			}
			if(tableName.equals("userScore"))
			{
				if(userScore==null)
				{
					result=userScore=(Hashtable)ClientTransfer.doTransfer(session,com);
				}
				else
				{
					result=userScore;
				}
			}
		}
		return result;
	}
	
	/**
	 * Extends the parent menu bar. In session mode, its first menu is removed and "Maps" is put at
	 * position 0. "DB Import" is always inserted at position 2.
	 */
	protected JMenuBar createMenu() {
		JMenuBar menubar=super.createMenu();
		if(session!=null) {
			menubar.remove(0);
		}
		JMenu menu=new JMenu("Maps");
		JMenuItem item=null;
		int i=1;
		if(session!=null && mapList!=null) {
			for(final SammonKarte map:mapList) {
				// 2D Maps
				item=new JMenuItem(i+" - "+map.name+" 2D");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						try {
							String[] bausteine=((JMenuItem)e.getSource()).getText().split(" ");
							int i=Integer.parseInt(bausteine[0]);
							// The order matters here. The panel and a fresh PointTransformator get
							// the new points, and the chooser is refilled from them. Only then is
							// the audio cache dropped, since it was indexed by the old chooser
							// order.
							punktmenge=mapList.get(i-1).map2D;
							sammonPanel.setPunktmenge(punktmenge);
							transformator=new PointTransformator(punktmenge);
							fillItemChooser();
							audioFiles=null;
							sammonPanel.fitView();
		 					sammonPanel.display();
		 					setSearchEnabled(true);
							currentIndex=i-1;
						} catch (Exception eee) {
							eee.printStackTrace();
						}
					}
				});
				menu.add(item);
				
				// 3D Maps
				item=new JMenuItem(i+" - "+map.name+" 3D");
				item.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						try {
							String[] bausteine=((JMenuItem)e.getSource()).getText().split(" ");
							int i=Integer.parseInt(bausteine[0]);
							// Same steps as the 2D item, but loading the map's 3D point set.
							punktmenge=mapList.get(i-1).map3D;
							sammonPanel.setPunktmenge(punktmenge);
							transformator=new PointTransformator(punktmenge);
							fillItemChooser();
							audioFiles=null;
							sammonPanel.fitView();
		 					sammonPanel.display();
		 					setSearchEnabled(true);
							currentIndex=i-1;
						} catch (Exception eee) {
							eee.printStackTrace();
						}
					}
				});
				menu.add(item);
				i++;
			}
		}
		if(session!=null) {
			menubar.add(menu,0);
		}
		
		// Each import item loads one table through getHashTable and applies it to the current
		// points via Import.setAge, showing the returned text in the output area. Without a loaded
		// point set, the exception is only printed.
		menu=new JMenu("DB Import");
		item=new JMenuItem("Import Age");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userAge=getHashTable("userAge",session);
					out.setText(selvomex.Import.setAge(punktmenge,userAge,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import WA");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userWA=getHashTable("userWA",session);
					out.setText(selvomex.Import.setAge(punktmenge,userWA,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import WA Trans");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userWATrans=getHashTable("userWATrans",session);
					out.setText(selvomex.Import.setAge(punktmenge,userWATrans,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import WR");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userWR=getHashTable("userWR",session);
					out.setText(selvomex.Import.setAge(punktmenge,userWR,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import WR Trans");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userWRTrans=getHashTable("userWRTrans",session);
					out.setText(selvomex.Import.setAge(punktmenge,userWRTrans,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import Gender");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userGender=getHashTable("userGender",session);
					out.setText(selvomex.Import.setAge(punktmenge,userGender,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import Group");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userGroup=getHashTable("userGroup",session);
					out.setText(selvomex.Import.setAge(punktmenge,userGroup,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import Mother Toungue");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userParentsTongue=getHashTable("userParentsTongue",session);
					out.setText(selvomex.Import.setAge(punktmenge,userParentsTongue,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import Verst");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userVerst=getHashTable("userVerst",session);
					out.setText(selvomex.Import.setAge(punktmenge,userVerst,false));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		item=new JMenuItem("Import Score");
		item.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				try {
					Hashtable userScore=getHashTable("userScore",session);
					// Only the score import passes true as the last argument to setAge. All other
					// imports pass false.
					out.setText(selvomex.Import.setAge(punktmenge,userScore,true));
					setSearchEnabled(true);
					sammonPanel.display();
					frame.validate();
				} catch (Exception eee) {
					eee.printStackTrace();
				}
			}
		});
		menu.add(item);
		
		menubar.add(menu,2);
		return menubar;
	}
	
	/**
	 * Index -1 means no hit and is ignored. Otherwise, the chooser entry and the point at the same
	 * index are treated as one user: the point's mark is toggled and the user's info from the
	 * userInfo table is shown.
	 */
	protected void selectItem(int index) {
		if(index!=-1) {
			itemChooser.setSelectedIndex(index);
			setSearchEnabled(true);
			try {
				String username=Import.userNameFromStar((String)itemChooser.getSelectedItem());
				Hashtable table=getHashTable("userInfo",session);
				punktmenge.indexAt(index).setMarked(!punktmenge.indexAt(index).isMarked());
				out.setText("User Selected: "+username+"\nInfo: "+table.get(username));
				frame.validate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hides the window and drops references to the frame and widgets. It does not call
	 * System.exit.
	 */
	private void quit() {
		frame.setVisible(false);
		sammonPanel=null;
		frame=null;
		itemChooser=null;
	}
	
	/**
	 * Nothing happens when no user is selected. The score is asked for first. If audio is not
	 * loaded yet, it is downloaded synchronously on the calling thread, because the FileData
	 * supplies the userid and sessionid. A failed download ends the action without sending.
	 */
	public void btnSetUserScoreAction() {
		if (itemChooser.getSelectedItem()==null) {
			return;
		}
		int userScore=SelectUserScoreDialog.getScore();
		int selectedDataIndex=itemChooser.getSelectedIndex();
		if(audioFiles==null) {
			audioFiles=audioFiles();
		}
		if(audioFiles==null) {
			return;
		}
		// The same index as the chooser selection, valid only while audioFiles matches the current
		// chooser list.
		FileData data=audioFiles[selectedDataIndex];
		
		Result res = new Result();
		IntelligibilityResult intResult=new IntelligibilityResult(userScore);
		res.userid=data.userid;
		res.sessionid=data.sessionid;
		// superid identifies the rater, and userid and sessionid identify the rated recording.
		res.superid=superid;
		res.type="UserScore";
		res.result=intResult;
		try {
			ClientTransfer.doTransfer(session, res);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
