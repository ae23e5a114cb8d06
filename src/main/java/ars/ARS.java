/*
 * Shows a login screen, either as an applet or in its own window. It hashes the typed password,
 * sends the name and hash to the server, then uses the returned session to fetch the user's own
 * record and replaces the screen with the main menu. initGUI builds the grid-bag login screen, and
 * returnToApp rebuilds it whenever another screen hands control back. All button and Enter events
 * arrive in actionPerformed, which dispatches on the event source. A static biosignal wrapper,
 * shared by every instance, is set for the logged-in user when the menu is built.
 */
package ars;

import LabelTool.AudioDeviceSelectionPanel;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Session;
import caller.transfer.User;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.net.URL;
import java.security.MessageDigest;

import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import peaks.Peaks;
import peaks.ReturnAppUpdateName;
import peaks.UserRegisterPanel;
import peaks.biosignals.BiosignalWrapper;

public class ARS extends JApplet implements ActionListener, ReturnAppUpdateName {

	/**
	 * long serialVersionUID to avoid warning
	 */
	static final long serialVersionUID = 1L;
	
	/**
	 * Read through logoURL, so a new value assigned before init changes the logo that initGUI
	 * loads.
	 */
	public static String imageURL = "http://ars-server.example/ars/ars_logo.gif";
	protected JLabel jLabel1;
	protected JLabel jLabel2;
	protected JLabel server;
	protected JButton newUser;
	protected JLabel Info3;
	protected JLabel Info;
	private JLabel VersionLabel;
	protected JButton login;
	private JPasswordField passwdField;
	private JTextField userField;
	private JButton exitButton;
	protected JLabel jLabel3;
	private JFrame micFrame;
	private boolean mictestOn;
	protected JButton micTest;
	/**
	 * Static, so it holds the wrapper of the most recent login across all instances; it stays null
	 * until mainMenu or setBiosignalWrapper runs.
	 */
	private static BiosignalWrapper bio = null;

	/**
	 * Shown on the login screen and returned by serverName(), which both login and registration
	 * use.
	 */
	private final static String serverName = "ars-server.example";

	public static void main(String args[]) {
		showInWindow(new ARS(), "ARS");
	}

	/** shows the applet in a window of its own, as the clients' mains start them */
	protected static void showInWindow(ARS thisApplet, String title) {
		JFrame frame = new JFrame(title);
		// Closing the window ends the whole program, matching the cancel button's System.exit.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(thisApplet);
		// Without a browser nothing calls the applet lifecycle, so init and start are invoked by
		// hand before the frame is shown.
		thisApplet.init();
		thisApplet.start();
		frame.setSize(900, 637);
		frame.setVisible(true);
	}
	
	public static BiosignalWrapper getBiosignalWrapper() {
		return bio;
	}
	
	public static void setBiosignalWrapper(User currentUser) {
		// Unlike biosignalWrapperOf, this passes info as it is, with no fallback to the temp
		// directory when it is null.
		bio = new BiosignalWrapper(currentUser.info);
	}

	// Initialize the applet
	public void init() {
		try {
			createGUI();

		} catch (Exception e) {
			System.err.println(e.toString());
			e.printStackTrace();
			System.err.println("createGUI didn't successfully complete");
		}
	}

	public void run() {

	}

	public void createGUI() {
		initGUI();
	}

	private void initGUI() {
		try {
            // The look and feel is set before any component is created, so every widget below is
            // built with the cross-platform style.
            UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
            GridBagLayout thisLayout = new GridBagLayout();
			// Six rows and five columns; only the last row and last column have weight, so they
			// absorb any extra space while the other cells keep their fixed pixel sizes.
			thisLayout.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.0,
					0.1 };
			thisLayout.rowHeights = new int[] { 92, 127, 122, 113, 106, 20 };
			thisLayout.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, 0.1 };
			thisLayout.columnWidths = new int[] { 18, 89, 505, 95, 30 };
			getContentPane().setLayout(thisLayout);

			ImageIcon icon = new ImageIcon(new URL(logoURL()));
			JLabel logo = new JLabel(icon);

			getContentPane().setBackground(Color.WHITE);
			// The logo and the welcome label share cell (2,0); the 300-pixel left inset pushes the
			// logo to the right of the centred text.
			getContentPane().add(logo, new GridBagConstraints(2, 0, 1, 1, 0.0,
							0.0, GridBagConstraints.CENTER,
							GridBagConstraints.NONE,
							new Insets(0, 300, 0, 0), 0, 0));
			this.setSize(900, 637);

			jLabel1 = new JLabel();
			getContentPane().add(
					jLabel1,
					new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			jLabel1.setText("Welcome to ");
			jLabel1.setFont(new Font("dialog", Font.BOLD, 23));

			jLabel2 = new JLabel();
			getContentPane().add(
					jLabel2,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			jLabel2.setText("Benutzername: ");

			jLabel3 = new JLabel();
			getContentPane().add(
					jLabel3,
					new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 0), 0, 0));
			jLabel3.setText("Passwort: ");

			userField = new JTextField();
			// The name label and this field share cell (2,1); the 100-pixel left inset starts the
			// field after the label, which is anchored at the cell's left edge.
			getContentPane().add(
					userField,
					new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
							GridBagConstraints.SOUTHEAST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 100, 0, 0), 0, 0));

			passwdField = new JPasswordField();
			getContentPane().add(
					passwdField,
					new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
							GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL,
							new Insets(0, 100, 0, 0), 0, 0));
			// Pressing Enter in the password field fires the same login path as the login button.
			passwdField.addActionListener(this);

			login = new JButton();
			// Login and cancel share cell (2,3); opposite 150-pixel insets place one on each side
			// of the centre.
			getContentPane().add(
					login,
					new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 0, 0, 150), 0, 0));
			login.setText("Einloggen");
			login.addActionListener(this);

			newUser = new JButton();
			getContentPane().add(
					newUser,
					new GridBagConstraints(2, 4, 2, 1, 0.0, 0.0,
							GridBagConstraints.NORTHWEST,
							GridBagConstraints.HORIZONTAL, new Insets(0, 600, 0, 0),
							0, 0));
			newUser.setText("Neuer Nutzer");
			newUser.addActionListener(this);

			server = new JLabel();
			getContentPane().add(
					server,
					new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
							GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, 15, 0), 0, 0));
			server.setText("Server: " + serverName);

			micTest = new JButton();
			micTest.setText("Sound und Mikro testen");
			micTest.addActionListener(this);

			VersionLabel = new JLabel();
			getContentPane().add(
					VersionLabel,
					new GridBagConstraints(2, 5, 2, 1, 0.0, 0.0,
							GridBagConstraints.SOUTHEAST,
							GridBagConstraints.HORIZONTAL,
							new Insets(0, 400, 20, 0), 0, 0));
			VersionLabel.setText("Version 1.3.3");
			VersionLabel.setAlignmentX(1.0f);
			VersionLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
			VersionLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			// The suffixes are appended in the order Child, Pro, Stereo, so several flags together
			// give, for example, "Child Pro".
			if (Peaks.isChildVersion()) VersionLabel.setText(VersionLabel.getText() + " Child");
			if (Peaks.isProVersion()) VersionLabel.setText(VersionLabel.getText() + " Pro");
			if (Peaks.isStereoVersion()) VersionLabel.setText(VersionLabel.getText() + " Stereo");

			Info = new JLabel();
			getContentPane().add(
					Info,
					new GridBagConstraints(1, 5, 2, 2, 0.0, 0.0,
							GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, 60, 0), 0, 0));
			Info.setText("Example Research Lab");

			Info3 = new JLabel();
			getContentPane().add(
					Info3,
					new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
							GridBagConstraints.SOUTHWEST, GridBagConstraints.NONE,
							new Insets(0, 0, 40, 0), 0, 0));
			Info3.setText("Example University");

			exitButton = new JButton();
			getContentPane().add(
					exitButton,
					new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
							GridBagConstraints.CENTER, GridBagConstraints.NONE,
							new Insets(0, 150, 0, 0), 0, 0));
			exitButton.setText("Abbrechen");
			exitButton.addActionListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void actionPerformed(ActionEvent e) {
		// The source is compared against each widget in turn; a source that matches none of them
		// is ignored.
		if (e.getSource().equals(login) || e.getSource().equals(passwdField)) {

			User user = new User();
			user.name = userField.getText();
			try {
				String pwd = new String(passwdField.getPassword());
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.update(pwd.getBytes());
				byte[] digest = md.digest();
				// The password is sent as a hex string of its MD5 digest. Each byte is masked to 0
				// to 255 and written without padding, so 255 becomes "ff" and 10 becomes "a".
				user.passwd = "";
				int i;
				for (i = 0; i < digest.length; i++) {
					user.passwd += Integer.toHexString(digest[i] & 0xff);
				}
				user.email = null;

				// The first transfer sends the user object and expects a Session back; any other
				// reply, or a network error, ends in the catch block below.
				Session session = (Session) ClientTransfer.doTransfer(
						serverName(), user);
				// The host is set on the session so that later transfers made with it reach the
				// same server.
				session.host = serverName();

				// get matching entry from database
				Command getMyself = new Command();
				getMyself.name = user.name;
				getMyself.type = "getSingleUser";
				// Fetches the stored record for this name; mainMenu reads it for the biosignal
				// wrapper.
				User currentUser = (User) ClientTransfer.doTransfer(
						session, getMyself);
				
				// Switch to the main menu
				getContentPane().removeAll();
				JPanel menu = mainMenu(session, user, currentUser);
				// An open sound-test window is closed, and its flag reset, before the screen
				// changes.
				if (micFrame != null) {
					micFrame.setVisible(false);
					micFrame = null;
					mictestOn = false;
				}
				// The login screen used a grid bag; the menu fills the pane through a border
				// layout instead.
				getContentPane().setLayout(new BorderLayout());
				this.getContentPane().removeAll();
				this.getRootPane().getContentPane().add(menu);
				this.getRootPane().setAlignmentY(0.5f);
				this.getRootPane().setAlignmentX(0.5f);
				// The panel returned by mainMenu must also implement Runnable; if it does not, the
				// cast throws and the catch reports it as a login error.
				SwingUtilities.invokeLater((Runnable) menu);
			} catch (Exception ioerr) {
				JOptionPane.showMessageDialog(null,
						loginError() + ioerr.getMessage());
				ioerr.printStackTrace();
			}
			// Both fields are cleared whether the login succeeded or failed.
			userField.setText("");
			passwdField.setText("");

		} else if (e.getSource().equals(newUser)) {
			// The registration panel receives this object so it can call returnToAppUpdate when it
			// finishes.
			UserRegisterPanel rp = new UserRegisterPanel(serverName(), this);
			rp.start();
			
		} else if (e.getSource().equals(exitButton)) {
			System.exit(0);
			
		} else if (e.getSource().equals(micTest)) {

			// The same button toggles the test window: the first press opens it, the next one
			// hides it and drops the reference.
			if (!mictestOn) {
				micFrame = new JFrame();
				micFrame.setVisible(true);
				mictestOn = true;
				// The device panel is added on a later event-dispatch turn, after the empty frame
				// is already visible.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						AudioDeviceSelectionPanel adsp = new AudioDeviceSelectionPanel();
						micFrame.add(adsp);
						micFrame.setTitle("test sound playback and microphone settings");
						micFrame.setSize(new Dimension(686, 248));
						micFrame.validate();
					}
				});
			} else {
				if (micFrame != null) {
					micFrame.setVisible(false);
					micFrame = null;
					mictestOn = false;
				}
			}
		}
	}

	/** the server to log in to and register on */
	protected String serverName() {
		return serverName;
	}

	protected String logoURL() {
		return imageURL;
	}

	protected String loginError() {
		return "Error logging into server";
	}

	/**
	 * Keeps the biosignal wrapper of the user who logged in and creates the menu to switch to.
	 */
	protected JPanel mainMenu(Session session, User user, User currentUser) {
		// Sets the shared static wrapper before the menu is created.
		bio = biosignalWrapperOf(currentUser);
		return new ARSMainMenu(session, user, this);
	}

	/** a biosignal wrapper keeping its files in the user's temp directory (info), or the system's if none is set */
	protected static BiosignalWrapper biosignalWrapperOf(User currentUser) {
		// When the user record has no info value, the system temp directory is used instead.
		return new BiosignalWrapper(currentUser.info != null ? currentUser.info : System.getProperty("java.io.tmpdir"));
	}

	public void returnToApp() {
		// Listeners added to the applet by other screens are removed so they stop reacting on the
		// rebuilt login screen.
		MouseListener[] listeners = getMouseListeners();
		for (int i = 0; i < listeners.length; i++) {
			this.removeMouseListener(listeners[i]);
		}
		getContentPane().removeAll();
		// Rebuilding through initGUI also restores the grid-bag layout that the login path
		// replaced with a border layout.
		createGUI();
		getContentPane().repaint();
		repaint();
	}

	public void returnToAppUpdate() {
		returnToApp();
	}

	public void returnToAppUpdate(String name) {
		returnToApp();
		// The string must hold the name, a newline and the password. With no newline, namepw has a
		// single element and reading index 1 throws.
		String[] namepw = name.split("\n");
		userField.setText(namepw[0]);
		passwdField.setText(namepw[1]);
		// The click runs the full login path in actionPerformed with the restored credentials.
		login.doClick();
	}
}
