/*
 * Runs a local server in a Swing window, records what it reports, and later uploads that record to
 * a remote server. main builds and shows the frame on a new thread. The Server menu starts a
 * LocalServer on its own thread, handing it this frame as Logger and PeaksServerControls and the
 * path field as its file. addEvent and addEventList show each event in the list and write it to
 * oStream, which initOutStream opens and stopServer closes. commitServer stops the server, maps
 * local users to remote ones, replays the file through ClientTransfer, and deletes partial uploads
 * if the socket fails.
 */
package caller.localserver;

import caller.ClientTransfer;
import caller.NoPermissionException;
import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.User;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.ListModel;
import javax.swing.tree.DefaultTreeModel;

/**
 * Hauptfenster fuer Peaks Local Server
 */
public class  LocalServerFrame
	extends JFrame
	implements Runnable, Logger,PeaksServerControls {
	static final long serialVersionUID =12423243L;

	private JMenuBar jMenuBar1;
	private javax.swing.JScrollPane jScrollPane1;
	/**
	 * The menu items are static, so they are shared by every frame; main only ever creates one.
	 */
	private static javax.swing.JMenuItem jMenuItem1;
	private static javax.swing.JMenuItem jMenuItem2;
	private static javax.swing.JMenuItem jMenuItem3;
	private static javax.swing.JMenuItem jMenuItem4;
	private static javax.swing.JMenuItem jMenuItem5;
	private JLabel jLabel2;
	private JLabel jLabel3;
	private JTextField jPath;
	private JLabel jLabel1;
	private JList jEventList;
	private JTextPane logPane;
	private JScrollPane jScrollPane2;
	private JMenu jMenu1;
	private JMenu jMenu2;
	private JMenu jMenu3;
	private LocalServer localServer;
	/**
	 * Object stream into the file named in jPath; it must be opened by initOutStream before
	 * addEvent or addEventList write to it, and stopServer flushes and closes it.
	 */
	private ObjectOutputStream oStream;
	/**
	 * Remote server address handed to LocalServer and used by every ClientTransfer call in
	 * commitServer; configureServer replaces it.
	 */
	private String peaksServer = "peaks.example";
	/**
	 * Initial text of the path field; main sets it, and setMenuFunctions copies it into jPath.
	 */
	private static String path = "";

	/**
	 * Start-Methode
	 */
	public static void main(String[] args) {
		// Only a call with exactly one argument sets the path; with none or several it stays
		// empty.
		if (args.length == 1)
			path = args[0];
		Thread frameThread = new Thread(new LocalServerFrame());
		frameThread.start();
	}

	/**
	 * Start-Methode
	 */
	public void run() {
		// initGUI must come first, because setVisible shows whatever components exist at that
		// moment.
		initGUI();
		localServer = null;
		this.setVisible(true);
	}

	/**
	 * Fuegt die Oberflaeche an
	 */
	public void initGUI() {
		// Four rows (labels, a 580-pixel content row, a 23-pixel gap, the path row) and five
		// columns, where columns 0, 2 and 4 are margins, the log sits in column 1 and the event
		// list in column 3.
		GridBagLayout thisLayout = new GridBagLayout();
		thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.1};
		thisLayout.rowHeights = new int[] { 45, 580, 23, 7};
		thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0};
		thisLayout.columnWidths = new int[] { 40, 467, 30, 457, 32};
		getContentPane().setLayout(thisLayout);

		jScrollPane1 = new JScrollPane();
		this.getContentPane().add(
			jScrollPane1,
			new GridBagConstraints(
				3,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		// The list starts empty; startServer replaces the model again each time a server starts.
		ListModel jEventListModel = new DefaultComboBoxModel(new String[] {});
		jEventList = new JList();
		jScrollPane1.setViewportView(jEventList);
		jEventList.setModel(jEventListModel);

		jScrollPane2 = new JScrollPane();
		getContentPane().add(
			jScrollPane2,
			new GridBagConstraints(
				1,
				1,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0),
				0,
				0));
		logPane = new JTextPane();
		jScrollPane2.setViewportView(logPane);

		jLabel1 = new JLabel();
		getContentPane().add(
			jLabel1,
			new GridBagConstraints(
				3,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		jLabel1.setText("Event List:");

		jLabel2 = new JLabel();
		getContentPane().add(
			jLabel2,
			new GridBagConstraints(
				1,
				0,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		jLabel2.setText("ServerLog:");

		// The field spans columns 1 to 3 of the path row; its 100-pixel left inset leaves room for
		// the "Path:" label placed in the same cell.
		jPath = new JTextField();
		this.getContentPane().add(
			jPath,
			new GridBagConstraints(
				1,
				3,
				3,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTH,
				GridBagConstraints.HORIZONTAL,
				new Insets(0, 100, 0, 0),
				0,
				0));

		jLabel3 = new JLabel();
		getContentPane().add(
			jLabel3,
			new GridBagConstraints(
				1,
				3,
				1,
				1,
				0.0,
				0.0,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0),
				0,
				0));
		jLabel3.setText("Path:");

		{
			jMenuBar1 = new JMenuBar();
			setJMenuBar(jMenuBar1);
			{
				jMenu1 = new JMenu();
				jMenuBar1.add(jMenu1);
				jMenu1.setText("Server");
			}
			{
				jMenu3 = new JMenu();
				jMenuBar1.add(jMenu3);
				jMenu3.setText("Configuration");
			}
			{
				jMenu2 = new JMenu();
				jMenuBar1.add(jMenu2);
				jMenu2.setText("Help");
			}
		}

		{
			jMenu1.setPreferredSize(new java.awt.Dimension(61, 27));
			{
				jMenuItem1 = new JMenuItem();
				jMenu1.add(jMenuItem1);
				jMenuItem1.setText("Start");
			}
			{
				jMenuItem2 = new JMenuItem();
				jMenu1.add(jMenuItem2);
				jMenuItem2.setText("Stop");
			}
			{
				jMenuItem3 = new JMenuItem();
				jMenu1.add(jMenuItem3);
				jMenuItem3.setText("Commit to Peaks server");
			}
			{
				jMenuItem4 = new JMenuItem();
				jMenu2.add(jMenuItem4);
				jMenuItem4.setText("About");
			}
			{
				jMenuItem5 = new JMenuItem();
				jMenu3.add(jMenuItem5);
				jMenuItem5.setText("Peaks server");
			}
		}

		this.setSize(1064, 763);
		// Must run after the menu items and jPath are created, since it adds listeners to them and
		// sets the field text.
		setMenuFunctions();
	}

	/**
	 * Fuegt Funktion zu den Menueeintraegen hinzu
	 */
	public void setMenuFunctions() {
		jMenuItem1.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				startServer();
			}
		});

		jMenuItem2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopServer();
			}
		});

		jMenuItem3.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				commitServer();
			}
		});

		jMenuItem4.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				about();
			}
		});
		
		jMenuItem5.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				configureServer();
			}
		});
		jPath.setText(path);
		this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Stopping first flushes and closes the event stream before the JVM exits;
				// otherwise buffered events could be lost.
				stopServer();
				Runtime.getRuntime().exit(0);
			}
		});
		
		this.setTitle("Local Peaks Server");
	}

	public void about() {
		JOptionPane.showMessageDialog(null, "PeaksLocalServer\n\ndesigned for Peaks 1.4.0 and above.\n\nFor help please contact: support@peaks.example");
	}
	
		public void commitServer() {		
			
			// Committing needs a running server; stopServer then closes the event file so it can
			// be read back in full below.
			if (localServer != null) {
				
				stopServer();
				try {
					boolean success = true;
					ArrayList<User> newUsers = new ArrayList<User>();
					Hashtable<Integer,User> uHash = new Hashtable<Integer,User>();
					ArrayList<String> fileData = new ArrayList<String>();
					ArrayList<Integer> sessions = new ArrayList<Integer>();
					Hashtable<Integer,Session> sHash = new Hashtable<Integer,Session>();
					Hashtable<Integer,User> sessionUserHash = new Hashtable<Integer,User>();
					// Index 0 is skipped because getMainUser treats it as the main user; the loop
					// only builds the user mapping.
					for (int i=1;i<jEventList.getModel().getSize();i++) 
					{
						Object o = jEventList.getModel().getElementAt(i);
						if (o instanceof User)
						{
							User u = (User)o;
							// A negative id marks a user known only locally; it is uploaded and
							// the returned user is stored in uHash under the old negative id.
							if (u.id < 0)
							{
								User newUser = null;								
								boolean created = false;
								while (!created)
								{
									
									log("Commiting User "+u.name+"*"+u.email+" to server");
									try 
									{
										newUser = (User)ClientTransfer.doTransfer(peaksServer, u);
										created = true;
									} catch (Exception e) {
										u.name = JOptionPane.showInputDialog("Enter new Username for User '"+u.name+"': ",u.name);
										if (u.name == null)
											u.name = "";
										log("retrying...");
										if (u.name.equals(""))
										{
											newUser = new User();
											newUser.id = -1;
											created = true;
											log("skipping...");
										}
									}
								}
								
								uHash.put(new Integer(u.id),newUser);
								newUsers.add(u);
							} else 
							{
								// Users with an id of zero or more already exist remotely and map
								// to themselves.
								uHash.put(new Integer(u.id),u);
							}
						} 
						if (o instanceof FileData)
						{
							FileData f = (FileData)o;
							fileData.add(f.toString());
						}
						   
						
					}
					// The file is reopened and read object by object from the start.
					File file = new File(jPath.getText());
					FileInputStream inStream = new FileInputStream(file);
					BufferedInputStream bStream = new BufferedInputStream(inStream);
					ObjectInputStream objStream = new ObjectInputStream(bStream);
					// obj is given a non-null start value only so the loop is entered; the loop
					// ends when a non-socket exception, such as the end of the stream, sets obj to
					// null.
					Object obj = jPath.getText();
			
					while (obj != null) 
					{
						try 
						{
							System.err.println("Objekt gelesen: "+obj.toString());
							obj = objStream.readObject();
							if (obj instanceof FileData) 
							{
								System.err.println("Copying Data to Server "+obj.toString());
								FileData f = (FileData)obj;
								
								Session sess;
								
								Integer se = new Integer(f.sessionid);
								// The first object seen for a local session opens one remote
								// session, made by sending the main user; later objects of that
								// session reuse it, and sessionUserHash keeps its mapped user for
								// cleanup.
								if (!sessions.contains(se))
								{
									sess = (Session)ClientTransfer.doTransfer(peaksServer,getMainUser());
									sHash.put(se,sess);
									sessions.add(se);
									sessionUserHash.put(se,uHash.get(new Integer(f.userid)));
								} 
								sess = sHash.get(se);
								
								f.sessionid = sess.id;
								// Local user ids are swapped for remote ones; for example an
								// object from local user -3 uploaded as 17 is sent with userid 17,
								// while a skipped user gives -1 and the object is not sent.
								if (f.userid < 0)
								{	
									User u = uHash.get(new Integer(f.userid));
									f.userid = u.id;
								}
								if (f.userid != -1)
									ClientTransfer.doTransfer(sess , f);								
							}
							if (obj instanceof Result) 
							{
								System.err.println("Copying BooleanResult to Server");
								Result r = (Result)obj;
								Session sess;
								
								Integer se = new Integer(r.sessionid);
								if (!sessions.contains(se))
								{
									sess = (Session)ClientTransfer.doTransfer(peaksServer,getMainUser());
									sHash.put(se,sess);
									sessions.add(se);
									sessionUserHash.put(se,uHash.get(new Integer(r.userid)));
								} 
								sess = sHash.get(se);
								
								r.sessionid = sess.id;
								if (r.userid < 0)
								{	
									User u = uHash.get(new Integer(r.userid));
									r.userid = u.id;
								}
								if (r.userid != -1)
									ClientTransfer.doTransfer(sess , r);					
								
							} 
							
							else 
							{
								log("committing to Server "+obj.toString()+" unknown Object");
							}
						
						} catch (SocketException e) {
							log("Bad: "+obj.toString());
							e.printStackTrace();
							success = false;
						} catch (Exception e2) {
							// Any other exception ends the loop; only the end of the stream counts as success.
							if (!(e2 instanceof EOFException))
								success = false;
							obj = "Last object read.";
							log("Also bad: "+obj.toString());
							obj = null;
							e2.printStackTrace();
						}
					}
					objStream.close();
					bStream.close();
					inStream.close();
					jPath.setEnabled(true);
					if (success)
					{
						file = new File(jPath.getText());
						log("Transfer finished. All data were transmitted. Please reinitialize the Server!");
					} else
					{
						// Cleanup repeats every 10 seconds until one whole round finishes without
						// a SocketException. It opens a fresh session and sends "delete" commands,
						// first for each remote session (table audiodatabase, keyed by user name
						// and session id) and then for each newly created user (table user, by
						// name). A NoPermissionException skips just that one entry. It runs on a thread
						// of its own, so that the window stays usable while the server cannot be reached.
						new Thread(new Runnable() { public void run() { try {
						boolean success = false;
						while (!success)
						{	
							try {
								log("Transmission was interrupted. Trying to clean instable entries from server in 10 seconds.");
							
								Thread.sleep(10000);
								Session sess = (Session)ClientTransfer.doTransfer(peaksServer,getMainUser());
								for (Integer localSessionID : sessions)
								{
									
									int sessionid = sHash.get(localSessionID).id;
									String username = sessionUserHash.get(localSessionID).name;
									Command com = new Command();
									com.type = "delete";
									com.table = "audiodatabase";
							
									com.name = username;
									com.field = ""+sessionid;
									try {
										ClientTransfer.doTransfer(sess,com);
									} catch (NoPermissionException e) {}
								}
							
								   
								
								for (User user: newUsers)
								{
										Command com = new Command();
										com.type = "delete";
										com.table = "user";
							
										com.name = user.name;
										com.field = "name";
										try {
											ClientTransfer.doTransfer(sess,com);
										} catch (NoPermissionException e) {}			
								}
								success = true;							
							}
							catch (SocketException e) {
								success = false;
							}
						}
						log("Server-state returned to normal. Please retry transmission in a coulpe of minues.");
						} catch (Exception something) {
							log("Evil Exception: "+something.getLocalizedMessage());
							something.printStackTrace();
						} } }).start();
					}
					
				} catch (Exception something) {
					log("Evil Exception: "+something.getLocalizedMessage());
					something.printStackTrace();
				}
			} else 
			{
				JOptionPane.showMessageDialog(null, "The server must be running before\n it can be commited to the Peaks server!");
			}
	}
		
	public void configureServer()
	{
		// The new address takes effect on the next start or commit; a server that is already
		// running keeps the address it was given.
		String address = JOptionPane.showInputDialog("Server's address: ",peaksServer);
		if (address != null)
			peaksServer = address;
	}
	
	public void startServer() {
		// A second start while a server runs does nothing.
		if (localServer == null) 
		{
			ListModel jEventListModel = new DefaultComboBoxModel(new String[]{});
			jEventList.setModel(jEventListModel);
			log("Starting Server ...");
			localServer = new LocalServer(jPath.getText(),this,this,peaksServer);
			// The path is locked while the server writes to that file; stopServer unlocks it.
			jPath.setEnabled(false);
			Thread serverThread = new Thread(localServer);
			serverThread.start();						 
		}
	}

	/**
	 * Truncates the event file and opens oStream over it. If a file with the same name plus ".tmp"
	 * exists, every object in it is copied into the new stream and the temp file is deleted.
	 * Errors are only logged, so oStream may stay unopened.
	 */
	public void initOutStream()
	{
		try 
		{
			File file = new File(jPath.getText());
			file.delete();
			FileOutputStream stream = new FileOutputStream(jPath.getText(), false);	
			BufferedOutputStream bStream = new BufferedOutputStream(stream);
			oStream = new ObjectOutputStream(bStream);
			
		
			File tmpfile = new File(jPath.getText()+".tmp");
			if (tmpfile.exists()) 
			{
				ObjectInputStream tmpIn = new ObjectInputStream(new BufferedInputStream(new FileInputStream(tmpfile)));
				Object obj = tmpfile.getAbsolutePath();
				while (obj != null) 
				{
					try 
					{
						obj = tmpIn.readObject();
						oStream.writeObject(obj);
						// After each copied object obj is made non-null again, so only an
						// exception from readObject, such as the end of the file, ends the loop.
						obj = "Last object read.";
					} catch (Exception e) {
						log("This maz be it: "+obj.toString());
						obj = null;
						e.printStackTrace();
					}
				}
				tmpIn.close();
				tmpfile.delete();				
			}
		} catch (Exception ex) {
			log("One more: "+ex.getMessage());
			ex.printStackTrace();
		}
	}
	
	
	public void stopServer() {
		// Dropping the reference lets startServer create a new server; the stream is flushed and
		// closed only when a server was running.
		if (localServer != null) {			
			log("Comencing Shutdown ... ");			
			localServer.stop();
			localServer = null;
			log("Complete");
			try {
				oStream.flush();
				oStream.close();
			} catch (Exception ex) {
				log("Shutdown exception: "+ex.getMessage());
				ex.printStackTrace();
			}
		}
		// Always re-enabled, even when no server was running.
		jPath.setEnabled(true);
	}

	/**
	 * Replaces the list contents without writing them to the stream, unlike addEventList and
	 * addEvent.
	 */
	public void setEventList(ArrayList events) {
		Object[] newList = new Object[events.size()];
		for (int i = 0; i < events.size(); i++) {
			newList[i] = events.get(i);
		}
		jEventList.setModel(new DefaultComboBoxModel(newList));
	}

	/**
	 * Builds a new model holding the old entries followed by the new ones, then writes only the
	 * new ones to the stream.
	 */
	public void addEventList(ArrayList e) {
		int oldSize = jEventList.getModel().getSize();
		Object[] newList = new Object[e.size() + oldSize];
		for (int i = 0; i < oldSize; i++) {
			newList[i] = jEventList.getModel().getElementAt(i);
		}
		
		for (int i = 0; i < e.size(); i++) {
			newList[oldSize + i] = e.get(i);
		}
		jEventList.setModel(new DefaultComboBoxModel(newList));
		try {
			for (int i=0;i<e.size();i++) {
			oStream.writeObject(e.get(i));
			}
		} catch (Exception ex) {
			log("add even listt: "+ex.getMessage());
			ex.printStackTrace();
		}
		
	}

	

	/**
	 * Synchronized so that concurrent callers neither interleave stream writes nor lose list
	 * additions. The event is written in full first, so a FileData still carries its audio in the
	 * file even though the audio is then cleared for the list.
	 */
	public synchronized void addEvent(Object e) {
		try {
			oStream.writeObject(e);
		} catch (Exception ex) {
			log("The evil object: "+e);
			log("addEvent: "+ex.getMessage());
			ex.printStackTrace();
		}
		int oldSize = jEventList.getModel().getSize();
		Object[] newList = new Object[oldSize + 1];
		for (int i = 0; i < oldSize; i++) {
			newList[i] = jEventList.getModel().getElementAt(i);
		}
		// audio data is already persisted; keep it out of the in-memory list
		if (e instanceof FileData) {
			FileData file = (FileData)e;
			file.audio = null;
		}
		newList[oldSize] = e;
		jEventList.setModel(new DefaultComboBoxModel(newList));
	}

	public int eventNumber()
	{
		// Counts every entry, including the main user at index 0.
		return jEventList.getModel().getSize();
	}
	
	/**
	 * Matches by name only; if several entries match, the last one wins, and null means no match.
	 */
	public User getUser(User u) {
		User user = null;
		int size = jEventList.getModel().getSize();
		for (int i = 0; i < size; i++) {
			if (jEventList.getModel().getElementAt(i) instanceof User) {
				User us = (User)jEventList.getModel().getElementAt(i);
				if (us.name.equals(u.name))
					user = us;
			}
		}
		return user;
	}
	
	public User getMainUser()
	{
		// Index 0 holds the main user; an empty list gives null, and an entry that is not a User
		// makes the cast fail.
		return ((User)jEventList.getModel().getElementAt(0));
	}
	
	/**
	 * Returns the last DefaultTreeModel in the list, or null if there is none.
	 */
	public DefaultTreeModel getTreeModel() {
		DefaultTreeModel model = null;
		int size = jEventList.getModel().getSize();
		for (int i = 0; i < size; i++) {
			if (jEventList.getModel().getElementAt(i) instanceof DefaultTreeModel) {
				model = (DefaultTreeModel)jEventList.getModel().getElementAt(i);
			}
		}
		return model;
	}

	/**
	 * Returns the last ArrayList in the list, or null if there is none.
	 */
	public ArrayList getExercises() {
			ArrayList exercises = null;
			int size = jEventList.getModel().getSize();
			for (int i = 0; i < size; i++) {
				if (jEventList.getModel().getElementAt(i) instanceof ArrayList) {
					exercises = (ArrayList)jEventList.getModel().getElementAt(i);
				}
			}
			return exercises;
	}

	/**
	 * Returns the main user first, then every later User entry with a non-null email.
	 */
	public ArrayList<User> getUsers() {
		ArrayList<User> list = new ArrayList<User>();
		list.add(this.getMainUser());
		int size = jEventList.getModel().getSize();
		for (int i = 1; i < size; i++) {
			if (jEventList.getModel().getElementAt(i) instanceof User) {
				User us = (User)jEventList.getModel().getElementAt(i);
				if (us.email != null)
					list.add(us);
			}
		}
		return list;
	}

	public synchronized void log(Object s) {
		// The first message goes in without a leading newline; each later one is appended on a new
		// line. The server's threads log too (stopping it logs the closed socket while a commit
		// logs), so one message is appended at a time.
		if (logPane.getText().equals(""))
			logPane.setText(s+"");
		else
			logPane.setText(logPane.getText()+"\n"+s);
	}

	//*********************************
	// Getter/Setter
	//*********************************
	
	public String getPeaksServer() {
		return peaksServer;
	}
	public void setPeaksServer(String peaksServer) {
		this.peaksServer = peaksServer;
	}
}
