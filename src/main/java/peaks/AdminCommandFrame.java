/*
 * A hidden admin frame whose buttons act on the session and the selected users that the MainMenu
 * holds at the moment of each click. Regroup, access control, import and export each run on a new
 * thread, while keep-alive and the lexicon editor run inside the click handler. Export loads each
 * selected user's session audio through FileDataLoader and saves WAV files plus a filelist.txt.
 * Import reads a semicolon-separated file and writes one chosen column into every session info of
 * the matching users through InformationExchanger. The only state kept between clicks is the
 * keep-alive timer.
 */
package peaks;

import LabelTool.AudioPlayer;
import LabelTool.StereoAudioPlayer;

import caller.ClientTransfer;
import caller.localserver.Logger;
import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.User;
import caller.transfer.updates.SessionInfoUpdate1;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Timer;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class AdminCommandFrame extends javax.swing.JFrame implements
		ActionListener {
	private JButton jImport;
	private JButton jRegroup;
	private JButton jAccessControls;
	private MainMenu menu;
	private Logger log;
	private JButton jLexikonEditor;
	private JButton jExportAudioData;
	private JButton jKeepAlive;
	/**
	 * Null until the first keep-alive click; once set it stays set, so later clicks only log a
	 * message.
	 */
	private Timer t = null;
	static final long serialVersionUID = 6486527L;

	public AdminCommandFrame(MainMenu menu, Logger log) {
		this.menu = menu;
		this.log = log;
		initGUI();
		// The frame starts hidden, so the caller must make it visible.
		this.setVisible(false);
		this.setTitle("Admin Functions");
	}

	private void initGUI() {
		try {
			GridBagLayout thisLayout = new GridBagLayout();
			// A grid of three rows and five columns in which buttons sit only in columns 1 and 3;
			// the other columns are fixed-width spacers.
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.1 };
			thisLayout.rowHeights = new int[] { 52, 106, 20 };
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 };
			thisLayout.columnWidths = new int[] { 26, 181, 7, 175, 17 };
			getContentPane().setLayout(thisLayout);
			{
				jImport = new JButton();
				getContentPane().add(
						jImport,
						new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										0, 0), 0, 0));
				jImport.setText("Import");
				jImport.addActionListener(this);
			}
			{
				jAccessControls = new JButton();
				getContentPane().add(
						jAccessControls,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										0, 0), 0, 0));
				jAccessControls.setText("Manage Access Control");
				jAccessControls.addActionListener(this);
			}
			{
				jRegroup = new JButton();
				// Regroup, access control and keep-alive all share cell (1,1) and are kept apart
				// only by their anchors (north, center, south) inside the 106-pixel row.
				getContentPane().add(
						jRegroup,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTH,
								GridBagConstraints.NONE, new Insets(0, 0, 0, 0),
								0, 0));
				jRegroup.setText("Regroup Selected Users");
				jRegroup.addActionListener(this);
			}
			{
				jKeepAlive = new JButton();
				getContentPane().add(
						jKeepAlive,
						new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.SOUTH,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										0, 0), 0, 0));
				jKeepAlive.setText("Keep Conection Alive");
				jKeepAlive.addActionListener(this);
			}
			{
				jExportAudioData = new JButton();
				getContentPane().add(
						jExportAudioData,
						new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0,
								GridBagConstraints.CENTER,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										0, 0), 0, 0));
				jExportAudioData.setText("Export Audio Data");
				jExportAudioData.addActionListener(this);
			}
			{
				jLexikonEditor = new JButton();
				getContentPane().add(
						jLexikonEditor,
						new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0,
								GridBagConstraints.NORTHWEST,
								GridBagConstraints.HORIZONTAL, new Insets(0, 0,
										0, 0), 0, 0));
				jLexikonEditor.setText("Lexikon Editor");
				jLexikonEditor.addActionListener(this);
			}
			this.setSize(416, 229);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// JButton does not override equals, so this compares the event source by identity against
		// each button.
		if (e.getSource().equals(jRegroup)) {
			// Tasks that open dialogs or talk to the server run on their own thread, so the click
			// handler returns at once.
			Thread s = new Thread(new Runnable() {

				@Override
				public void run() {
					regroup();
				}

			});
			s.start();
		} else if (e.getSource().equals(jAccessControls)) {
			Thread s = new Thread(new Runnable() {

				@Override
				public void run() {
					manageAccessControls();
				}

			});
			s.start();
		} else if (e.getSource().equals(jImport)) {
			Thread s = new Thread(new Runnable() {

				@Override
				public void run() {
					importStuff();
				}

			});
			s.start();
		} else if (e.getSource().equals(jExportAudioData)) {
			Thread s = new Thread(new Runnable() {

				@Override
				public void run() {
					exportAudio();
				}

			});
			s.start();
		} else if (e.getSource().equals(jKeepAlive)) {
			// Keep-alive and the editor are started directly in the click handler.
			keepAlive();
		} else if (e.getSource().equals(jLexikonEditor)) {
			editor();
		}
	}

	private void editor() {
		LexikonEditor daLexEd = new LexikonEditor(menu.session);
		daLexEd.setVisible(true);
	}

	private void exportAudio() {
		try {
			String path = Utils.myChooseDirectory();
			File file = new File(path);
			// If the chosen path is not a directory, it is only made absolute; files are still
			// written beneath it with "/" separators.
			if (!file.isDirectory())
				file = file.getAbsoluteFile();
			log.log("Exporting to " + file);
			ArrayList<String> fileList = new ArrayList<String>();

			// Each session of each selected user is loaded on a separate thread; this thread waits
			// until loader.getState() returns true, with the frame disabled and a wait cursor
			// shown.
			for (User u : menu.getSelectedUsers()) {
				ArrayList<Session>sessionList = InformationExchanger.getSessionList(menu.session, u);
				for (Session s : sessionList) {
					log.log(u.name + " " + s.repro);
					FileDataLoader loader = new FileDataLoader(menu.session,u.id,s.id);
					Thread loadingThread = new Thread(loader);
					loadingThread.start();
					setEnabled(false);
					setCursor(new Cursor(Cursor.WAIT_CURSOR));
					// busy-wait until the loader thread has finished
					while (!loader.getState()) {

					}
					setEnabled(true);
					setCursor(Cursor.getDefaultCursor());
					ArrayList<FileData> audioList = loader.getData();
					for (FileData f : audioList) {
						byte[] rawdata = (byte[]) f.audio;
						// Peaks.isStereoVersion() decides whether the stereo or the plain player
						// encodes the raw bytes.
						AudioPlayer play = Peaks.isStereoVersion() ? new StereoAudioPlayer()
								: new AudioPlayer();
						play.setBytes(rawdata);
						// Example: user "a*b", session repro "read text", session id 12 and file
						// id 7 give "a_b.read_text.12.7.wav".
						String betterrepro = s.repro.replace(' ', '_');
						String bettername = u.name.replace('*', '_');
						File saveAs = new File(file.getAbsolutePath() + "/"
								+ bettername + "." + betterrepro + "." + s.id
								+ "." + f.id + ".wav");
						play.saveToFile(saveAs);
						// Only bare file names are collected, one per saved WAV file, for the list
						// written at the end.
						fileList.add(saveAs.getName());
					}
				}

			}
			// The list is written only after every file has been saved; any exception before this
			// point is only printed, and no list is written.
			FileWriter wr = new FileWriter(file.getAbsoluteFile()
					+ "/filelist.txt");
			for (String s : fileList) {
				wr.write(s + "\n");
			}
			wr.close();
			System.out.println("Export finished!");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void keepAlive() {
		// 5 * 60 * 1000 = 300000 ms, so the task runs at once and then every five minutes.
		int delay = 5 * 60 * 1000;
		if (t == null) {
			t = new Timer();
			t.scheduleAtFixedRate(new KeepAliveTask(menu.session, log), 0,
					delay);
		} else {
			log("Keep alive thread is already running ... ");
		}
	}

	private void regroup() {
		// get selected users:
		log("Regrouping selected Users ...");
		// A cancelled dialog returns null; a null or empty name leaves every user unchanged.
		String newGroup = JOptionPane.showInputDialog("Enter new group name: ");
		User[] users = menu.getSelectedUsers();
		Session session = menu.session;
		if (newGroup != null && !newGroup.equals("")) {

			for (User u : users) {
				try {
					// The group is set on the local User object before sending. A failed transfer
					// is printed and the loop moves on to the next user, so the local change stays
					// in place.
					u.tongue = newGroup;
					// The server receives an "update" on table "user" carrying the user object and
					// the new group name.
					Command com = new Command();
					com.table = "user";
					com.type = "update";
					com.obj = u;
					com.obj2 = newGroup;
					ClientTransfer.doTransfer(session, com);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void manageAccessControls() {
		log("Starting Access Control Manager ...");
		GroupAccessControlFrame contr = new GroupAccessControlFrame(
				menu.session);
		contr.setVisible(true);
	}

	private void importStuff() {
		try {
			User[] users = menu.getSelectedUsers();
			Session session = menu.session;

			log("Importing information for " + users.length + " users.");
			// open file for reading
			BufferedReader bread;
			FileReader reader;
			String firstLine;
			String[] cols;
			String[] importVals;
			String selection;
			int sel;
			String line;
			// The chosen file must be semicolon-separated and its first header cell must be
			// exactly "ID:"; otherwise the thrown exception is logged by the outer catch.
			reader = new FileReader(new File(Utils.myFileChoose(".csv", false)));
			bread = new BufferedReader(reader);
			firstLine = bread.readLine();
			cols = firstLine.split(";");
			if (!cols[0].equals("ID:")) {
				bread.close();
				throw new Exception("File must begin with \"ID:\"!");
			}
			// The header cells after "ID:" become the choices. A header with nothing after "ID:"
			// leaves this array empty, so importVals[0] throws and the outer catch logs it.
			importVals = new String[cols.length - 1];
			for (int i = 0; i < importVals.length; i++) {
				importVals[i] = cols[i + 1];
			}
			selection = (String) JOptionPane.showInputDialog(null,
					"Column for import:", "Columnname", JOptionPane.PLAIN_MESSAGE,
					null, importVals, importVals[0]);
			// sel is the column index within each data row. For the header "ID:;A;B", choosing "B"
			// gives 2. If nothing matches (for example, a cancelled dialog), sel stays 0 and the
			// name column itself is imported as the value.
			sel = 0;
			for (int i = 0; i < importVals.length; i++) {
				if (importVals[i].equals(selection))
					sel = i + 1;
			}

			// read lines until the end of the file (null line ends the loop)
			boolean canRead = true;
			ArrayList<String> usernames = new ArrayList<String>();
			ArrayList<String> values = new ArrayList<String>();
			// Rows with no cell at index sel are skipped, and a read error ends the loop the same
			// way end of file does.
			while (canRead) {
				try {
					line = bread.readLine();
					if (line == null) {
						canRead = false;
						continue;
					}

					cols = line.split(";");
					if (cols.length <= sel)
						continue;
					usernames.add(cols[0]);
					values.add(cols[sel]);
				} catch (Exception e) {
					canRead = false;
				}
			}
			bread.close();
			// DSI values are parsed with this locale format, so the decimal separator must match
			// it.
			NumberFormat nf = Utils.getLocaleNumberFormat();
			String[] importModes = { "Hoarseness", "DSI" };
			// If this dialog is cancelled, importMode is null; the first matching user then makes
			// importMode.equals throw, and the outer catch logs it.
			String importMode = (String) JOptionPane.showInputDialog(null,
					"Import as:", "Attribute", JOptionPane.PLAIN_MESSAGE, null,
					importModes, importModes[0]);
			// Each selected user is compared by exact name with every row. Every session info of
			// that user receives the row's value, and duplicate rows are applied in file order.
			for (User u : users) {
				for (int i = 0; i < usernames.size(); i++) {
					String s = usernames.get(i);
					if (u.name.equals(s)) {
						log("Importing " + usernames.get(i) + " with "
								+ values.get(i));
						if (importMode.equals("DSI")) {
							for (SessionInfo sessInfo : getUserInfos(u)) {
								SessionInfoUpdate1 info;
								// Session infos that are not already SessionInfoUpdate1 are
								// wrapped in one so they gain the DSI and hoarseness fields.
								if (sessInfo instanceof SessionInfoUpdate1) {
									info = (SessionInfoUpdate1) sessInfo;
								} else {
									info = new SessionInfoUpdate1(sessInfo);
								}
								try {
									info.DSI = nf.parse(values.get(i))
											.doubleValue();
								} catch (Exception e) {
									// A value that fails to parse is stored as -1 rather than
									// skipped.
									info.DSI = -1;
									log("Could not parse data..");
								}
								InformationExchanger.storeSessionInfo(session,
										info);
							}
						}
						if (importMode.equals("Hoarseness")) {
							for (SessionInfo sessInfo : getUserInfos(u)) {
								SessionInfoUpdate1 info;
								if (sessInfo instanceof SessionInfoUpdate1) {
									info = (SessionInfoUpdate1) sessInfo;
								} else {
									info = new SessionInfoUpdate1(sessInfo);
								}
								try {
									// Hoarseness must be an integer, so a value such as "2.5"
									// fails to parse and is stored as -1.
									info.hoarseness = Integer.parseInt(values
											.get(i));
								} catch (Exception e) {
									info.hoarseness = -1;
									log("Could not parse data..");
								}

								InformationExchanger.storeSessionInfo(session,
										info);
							}
						}
					}
				}
			}
			// This is logged even when no selected user matched any row.
			log("Import was successful.");
		} catch (Exception e) {
			e.printStackTrace();
			log(e.getLocalizedMessage());
		}
	}

	private void log(Object lg) {
		log.log(lg);
	}

	/**
	 * Returns one SessionInfo per session, in session-list order. When fetching a session's info
	 * fails, a new SessionInfo built from the session id takes its place, so the import can still
	 * store values for that session.
	 */
	private ArrayList<SessionInfo> getUserInfos(User u) throws Exception {
		ArrayList sessionList = InformationExchanger.getSessionList(menu.session,
				u);
		ArrayList<SessionInfo> info = new ArrayList<SessionInfo>();
		for (int i = 0; i < sessionList.size(); i++) {
			try {
				info.add(InformationExchanger.getSessionInfo(menu.session,
						(Session) sessionList.get(i)));
			} catch (Exception e) {
				// if no info
				info.add(new SessionInfo(((Session) sessionList.get(i)).id));
			}
		}
		return info;
	}
}
