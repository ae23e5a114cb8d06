/*
 * Drives the client's main jobs from the login form onward against the shared test server. Each
 * test registers its own supervisor and patients, with names made unique by nanoTime. It opens
 * Peaks in an AppletHost window, logs in, and works the windows through Swing components found by
 * type or label. Clicks that open a modal dialog go through later, which leaves the test thread
 * free to answer that dialog with answer; other clicks run synchronously through onEdt. Outcomes
 * are checked through client transfers, InformationExchanger, or SQL against the caller database.
 * After each test, reset restores English and clears the edition property.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import applethost.AppletHost;
import ars.ChildEditPanel;
import ars.ChildRegisterPanel;
import caller.ClientTransfer;
import caller.TestServer;
import caller.transfer.Command;
import caller.transfer.Session;
import caller.transfer.User;
import caller.transfer.updates.SessionInfoUpdate1;
import peaks.translation.EnglishTranslation;

/** The client's jobs, driven through its windows from the login form on against the test server. */
public class PeaksTest {

	/**
	 * Password of every supervisor registered here; login and singleUser rely on it.
	 */
	static final String PW = "secret";

	@BeforeClass
	public static void server() throws Exception {
		// Starts the shared server once for the class; the tests only register new users on it.
		TestServer.shared();
	}

	@After
	public void reset() {
		// The translation is held statically by Peaks, so the German chosen in one test would
		// otherwise carry over to the next.
		Peaks.setTranslation(new EnglishTranslation());
		System.clearProperty("peaks.edition");
	}

	@Test
	public void loginInChosenLanguageAndEnd() throws Exception {
		User sup = TestServer.register("peaks", PW);
		Peaks peaks = show();
		// Once German is chosen the labels are German, hence "Anmelden" below.
		onEdt(() -> find(peaks, JComboBox.class).setSelectedItem("German"));
		fill(peaks, sup.name, "wrong");
		later(button(peaks, "Anmelden")::doClick);
		// The wrong password yields an error pane; answer clicks OK and returns the pane's message
		// for the check.
		String error = answer(null);
		assertTrue(error, error.startsWith("Bei Server trat ein Fehler auf: ") && error.contains("Password does not match"));
		MainMenu menu = login(peaks, sup.name, PW);
		assertTrue(button(menu, "Neuer Patient") != null);
		onEdt(button(menu, "Ende")::doClick);
		// After "Ende" the main menu is gone and the login button is back in the same Peaks panel.
		waitFor(() -> find(peaks, MainMenu.class) == null && button(peaks, "Anmelden") != null);
		close(peaks);
	}

	@Test
	public void newUserRegistersAndLogsIn() throws Exception {
		Peaks peaks = show();
		onEdt(button(peaks, "New User")::doClick);
		// The registration form opens as its own JFrame, recognised by its "Register" button.
		JFrame form = waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing() && button(w, "Register") != null)
					return (JFrame) w;
			return null;
		});
		String name = "new" + System.nanoTime();
		// The order matters: each later lookup finds the field still empty, so name, e-mail,
		// password and repeated password land in distinct fields.
		onEdt(() -> {
			find(form, JTextField.class, f -> !(f instanceof JPasswordField)).setText(name);
			find(form, JTextField.class, f -> !(f instanceof JPasswordField) && f.getText().isEmpty()).setText(name + "@example.org");
			find(form, JPasswordField.class).setText("pw");
			find(form, JPasswordField.class, f -> f.getPassword().length == 0).setText("pw");
		});
		later(button(form, "Register")::doClick);
		assertTrue(answer(null).contains(name));
		// A successful registration logs the new user straight into the menu.
		MainMenu menu = waitFor(() -> find(peaks, MainMenu.class, m -> find(m, JTree.class) != null));
		assertEquals(name, menu.user.name);
		close(peaks);
	}

	@Test
	public void patientTree() throws Exception {
		User sup = TestServer.register("peaks", PW);
		User a = patient(sup, "a" + System.nanoTime(), java.sql.Date.valueOf("2010-01-01"));
		recording(sup, a);
		Peaks peaks = show();
		MainMenu menu = login(peaks, sup.name, PW);
		JTree tree = find(menu, JTree.class);

		onEdt(button(menu, "New patient")::doClick);
		// The panel counts as built once it contains a text field.
		ChildRegisterPanel form = waitFor(() -> find(menu, ChildRegisterPanel.class, f -> find(f, JTextField.class) != null));
		String z = "z" + System.nanoTime();
		onEdt(() -> find(form, JTextField.class).setText(z));
		later(button(form, "Weiter")::doClick);
		assertTrue(answer(null).contains(z));
		// The new patient becomes the single selected user.
		waitFor(() -> menu.getSelectionCount() == 1 && menu.getSelectedUser().name.equals(z));

		onEdt(button(menu, "Edit patient")::doClick);
		ChildEditPanel edit = waitFor(() -> find(menu, ChildEditPanel.class, f -> find(f, JTextArea.class) != null));
		onEdt(() -> find(edit, JTextArea.class).setText("edited"));
		later(button(edit, "Enter")::doClick);
		answer(null);
		// The edited text must reach the server, read back through getSingleUser.
		assertEquals("edited", singleUser(sup, z).info);

		// find a, delete its recording
		JTextField findField = waitFor(() -> find(menu, JTextField.class, f -> f.getFocusAccelerator() == 'F'));
		onEdt(() -> {
			findField.setText(a.name);
			findField.postActionEvent();
		});
		waitFor(() -> menu.aufnahmenTable.getRowCount() == 1);
		onEdt(() -> menu.aufnahmenTable.setRowSelectionInterval(0, 0));
		// The table holds one recording row and that row is selected; the wait below expects the
		// patient's session list to become empty.
		later(button(menu, "Delete patient")::doClick);
		waitFor(() -> InformationExchanger.getSessionList(TestServer.login(sup.name, PW), a).isEmpty());

		// sort the supervisor's group by name
		DefaultMutableTreeNode group = edt(() -> node(tree, sup.name));
		onEdt(() -> tree.setSelectionPath(new TreePath(group.getPath())));
		later(button(menu, "#")::doClick);
		// The sort dialog is answered with the translated "NameSort" entry; "a…" then sorts before
		// "z…".
		answer(Peaks.getTranslation().getTranslation("NameSort"));
		assertEquals(a.name, edt(() -> group.getChildAt(0).toString()));
		assertEquals(z, edt(() -> group.getChildAt(1).toString()));

		// a new group node, saved with the tree
		onEdt(() -> tree.setSelectionPath(null));
		later(button(menu, "*")::doClick);
		String saved = "group" + System.nanoTime();
		answer(saved);
		later(button(menu, "S")::doClick);

		// "X" moves the patients to the root, where they can still be deleted
		onEdt(() -> {
			tree.setSelectionPath(new TreePath(group.getPath()));
			button(menu, "X").doClick();
		});
		// menu.find selects the patient by name, so "Delete patient" now acts on the user itself;
		// the wait ends once the name has no user row.
		onEdt(() -> menu.find(a.name, true));
		later(button(menu, "Delete patient")::doClick);
		waitFor(() -> id(a.name) == null);

		onEdt(button(menu, "End")::doClick);
		MainMenu again = login(peaks, sup.name, PW);
		// After a fresh login, the saved group node must come back from the server.
		assertTrue(edt(() -> node(find(again, JTree.class), saved) != null));
		close(peaks);
	}

	@Test
	public void exportAndRecordInfo() throws Exception {
		User sup = TestServer.register("peaks", PW);
		User pat = patient(sup, "pat" + System.nanoTime(), java.sql.Date.valueOf("2001-02-03"));
		recording(sup, pat);
		Peaks peaks = show();
		MainMenu menu = login(peaks, sup.name, PW);
		onEdt(() -> menu.find(pat.name, true));
		waitFor(() -> menu.aufnahmenTable.getRowCount() == 1);

		File csv = File.createTempFile("export", ".csv");
		// Three dialogs follow in order: a message kept at its default, the file chooser given
		// csv, and a choice answered "All".
		later(button(menu, "Excel Export")::doClick);
		answer(null);
		answer(csv);
		answer("All");
		// Fields are quoted and separated by semicolons; readString throws until the file exists,
		// which waitFor treats as not yet.
		waitFor(() -> Files.readString(csv.toPath()).contains("\"" + pat.name + "\";"));

		rightClick(menu);
		RecordInfoPanel info = waitFor(() -> find(menu.getRootPane().getLayeredPane(), RecordInfoPanel.class));
		onEdt(() -> {
			// The first field other than jTextdBA is set to 3 and the field showing "-1" to 2; the
			// asserts below find them stored as DSI and hoarseness.
			find(info, JTextField.class, f -> f != info.jTextdBA).setText("3");
			find(info, JTextField.class, f -> f.getText().equals("-1")).setText("2");
			info.jTextInfo.setText("noisy");
			info.jCheckNoise.setSelected(true);
		});
		// Two more right clicks; the panel awaited must be a new instance, so its values come from
		// what was stored.
		rightClick(menu);
		rightClick(menu);
		RecordInfoPanel loaded = waitFor(() -> find(menu.getRootPane().getLayeredPane(), RecordInfoPanel.class, p -> p != info));
		assertEquals("noisy", loaded.jTextInfo.getText());
		assertTrue(loaded.jCheckNoise.isSelected());
		Session session = TestServer.login(sup.name, PW);
		SessionInfoUpdate1 stored = (SessionInfoUpdate1) InformationExchanger.getSessionInfo(session,
				(Session) InformationExchanger.getSessionList(session, pat).get(0));
		// Delta 0: the stored DSI must be exactly 3.0.
		assertEquals(3.0, stored.DSI, 0);
		assertEquals(2, stored.hoarseness);
		close(peaks);
	}

	@Test
	public void logAndAdminFrames() throws Exception {
		System.setProperty("peaks.edition", "Pro");
		User sup = TestServer.register("admin", PW);
		// The supervisor's tongue field is set to 'root' directly in the database before logging
		// in.
		try (Connection db = db(); PreparedStatement root = db.prepareStatement("UPDATE user SET tongue='root' WHERE id=?")) {
			root.setInt(1, sup.id);
			root.executeUpdate();
		}
		User pat = patient(sup, "pat" + System.nanoTime(), java.sql.Date.valueOf("2001-02-03"));
		recording(sup, pat);
		Session session = TestServer.login(sup.name, PW);
		// A one-entry lexicon, so the Lexikon Editor opened at the end has rows.
		TestServer.lexicon(session, "ja\tj a:\n");

		Peaks peaks = show();
		MainMenu menu = login(peaks, sup.name, PW);
		onEdt(() -> menu.find(pat.name, true));
		JTree tree = find(menu, JTree.class);
		ctrl(tree, KeyEvent.VK_L);
		LogFrame log = waitFor(() -> window(LogFrame.class));
		ctrl(tree, KeyEvent.VK_E);
		AdminCommandFrame admin = waitFor(() -> window(AdminCommandFrame.class));

		File csv = File.createTempFile("import", ".csv");
		// Header "ID:;DSI" and then one row that maps the patient's name to DSI 2.
		Files.writeString(csv.toPath(), "ID:;DSI\n" + pat.name + ";2\n");
		onEdt(button(admin, "Import")::doClick);
		// Import asks for the file, then shows a dialog kept at its default, then a column choice
		// answered "DSI".
		answer(csv);
		answer(null);
		answer("DSI");
		waitFor(() -> find(log, JTextPane.class).getText().contains("Import was successful."));
		Session rec = (Session) InformationExchanger.getSessionList(session, pat).get(0);
		assertEquals(2.0, ((SessionInfoUpdate1) InformationExchanger.getSessionInfo(session, rec)).DSI, 0);

		String group = "grp" + System.nanoTime();
		onEdt(button(admin, "Regroup Selected Users")::doClick);
		answer(group);
		// Regrouping writes the group name into the patient's tongue field.
		waitFor(() -> group.equals(singleUser(sup, pat.name).tongue));

		onEdt(button(admin, "Manage Access Control")::doClick);
		GroupAccessControlFrame access = waitFor(() -> window(GroupAccessControlFrame.class));
		onEdt(() -> {
			JComboBox<?> users = find(access, JComboBox.class);
			for (int i = 0; i < users.getItemCount(); i++)
				if (users.getItemAt(i).toString().equals(sup.name))
					users.setSelectedIndex(i);
			find(access, JList.class).setSelectedValue(group, false);
			button(access, "->").doClick();
			// Closing the frame with WINDOW_CLOSING, after "->" has moved the group over, is
			// followed by a wait for the groups row.
			access.dispatchEvent(new WindowEvent(access, WindowEvent.WINDOW_CLOSING));
		});
		waitFor(() -> {
			try (Connection db = db(); PreparedStatement q = db.prepareStatement("SELECT * FROM groups WHERE userid=? AND groupname=?")) {
				q.setInt(1, sup.id);
				q.setString(2, group);
				// next() returns false while no row exists, and waitFor keeps polling on false.
				return q.executeQuery().next();
			}
		});

		onEdt(button(admin, "Keep Conection Alive")::doClick);
		waitFor(() -> find(log, JTextPane.class).getText().contains("Keeping Connection Alive"));

		File dir = Files.createTempDirectory("wavs").toFile();
		onEdt(button(admin, "Export Audio Data")::doClick);
		answer(dir);
		String wav = waitFor(() -> {
			String list = Files.readString(new File(dir, "filelist.txt").toPath());
			// filelist.txt names the exported files; the first line is one wav, checked below.
			return list.isEmpty() ? null : list.split("\n")[0];
		});
		assertTrue(wav, wav.startsWith(pat.name + ".") && wav.endsWith(".wav"));
		// A WAV file starts with the four bytes "RIFF".
		assertEquals("RIFF", new String(Files.readAllBytes(new File(dir, wav).toPath()), 0, 4));

		later(button(admin, "Lexikon Editor")::doClick);
		LexikonEditor editor = waitFor(() -> window(LexikonEditor.class));
		assertTrue(find(editor, JTable.class).getRowCount() > 0);
		// These frames are separate windows, so closing the Peaks window does not dispose them.
		for (Window w : new Window[] { log, admin, editor })
			w.dispose();
		close(peaks);
	}

	/** a CSV row without a value in the chosen column is passed over; the rows after it are imported */
	@Test
	public void importPassesOverARowWithoutValue() throws Exception {
		System.setProperty("peaks.edition", "Pro");
		User sup = TestServer.register("admin", PW);
		User pat = patient(sup, "pat" + System.nanoTime(), java.sql.Date.valueOf("2001-02-03"));
		recording(sup, pat);
		Peaks peaks = show();
		MainMenu menu = login(peaks, sup.name, PW);
		onEdt(() -> menu.find(pat.name, true));
		ctrl(find(menu, JTree.class), KeyEvent.VK_E);
		AdminCommandFrame admin = waitFor(() -> window(AdminCommandFrame.class));
		File csv = File.createTempFile("import", ".csv");
		// The row "other;" has no DSI value; the patient's row follows it.
		Files.writeString(csv.toPath(), "ID:;DSI\nother;\n" + pat.name + ";2\n");
		onEdt(button(admin, "Import")::doClick);
		answer(csv);
		answer(null);
		answer("DSI");
		Session session = TestServer.login(sup.name, PW);
		Session rec = (Session) InformationExchanger.getSessionList(session, pat).get(0);
		// DSI reaches 2.0 only if the row after the empty one was imported.
		waitFor(() -> ((SessionInfoUpdate1) InformationExchanger.getSessionInfo(session, rec)).DSI == 2.0);
		onEdt(admin::dispose);
		close(peaks);
	}

	/** a stored permission for a group that no user has any more: the user's lists are still shown */
	@Test
	public void accessControlWithAGroupNoLongerThere() throws Exception {
		System.setProperty("peaks.edition", "Pro");
		User sup = TestServer.register("admin", PW);
		patient(sup, "pat" + System.nanoTime(), java.sql.Date.valueOf("2001-02-03"));
		// A groups row is inserted for a group name that no user has.
		try (Connection db = db(); PreparedStatement root = db.prepareStatement("UPDATE user SET tongue='root' WHERE id=?");
				PreparedStatement gone = db.prepareStatement("INSERT INTO groups VALUES (?, ?)")) {
			root.setInt(1, sup.id);
			root.executeUpdate();
			gone.setInt(1, sup.id);
			gone.setString(2, "gone" + System.nanoTime());
			gone.executeUpdate();
		}
		Peaks peaks = show();
		MainMenu menu = login(peaks, sup.name, PW);
		ctrl(find(menu, JTree.class), KeyEvent.VK_E);
		AdminCommandFrame admin = waitFor(() -> window(AdminCommandFrame.class));
		onEdt(button(admin, "Manage Access Control")::doClick);
		GroupAccessControlFrame access = waitFor(() -> window(GroupAccessControlFrame.class));
		try {
			onEdt(() -> {
				JComboBox<?> users = find(access, JComboBox.class);
				for (int i = 0; i < users.getItemCount(); i++)
					if (users.getItemAt(i).toString().equals(sup.name))
						users.setSelectedIndex(i);
			});
			assertTrue(edt(() -> ((DefaultComboBoxModel<?>) find(access, JList.class).getModel()).getIndexOf(sup.name) >= 0));
		} finally {
			try (Connection db = db(); PreparedStatement gone = db.prepareStatement("DELETE FROM groups WHERE userid=?")) {
				gone.setInt(1, sup.id);
				gone.executeUpdate();
			}
			onEdt(() -> {
				access.dispose();
				admin.dispose();
			});
			close(peaks);
		}
	}

	// the program's windows and dialogs, as a user works them

	static Peaks show() throws Exception {
		// Opens the applet in a 900 × 637 host window.
		return (Peaks) AppletHost.show("peaks.Peaks", Collections.emptyMap(), 900, 637);
	}

	static void close(Peaks peaks) throws Exception {
		onEdt(() -> SwingUtilities.getWindowAncestor(peaks).dispose());
	}

	/** types name, password and the server into the login form */
	static void fill(Peaks peaks, String name, String pw) throws Exception {
		waitFor(() -> find(peaks, JPasswordField.class));
		onEdt(() -> {
			find(peaks, JTextField.class, f -> !(f instanceof JPasswordField)).setText(name);
			find(peaks, JPasswordField.class).setText(pw);
			// The server field is the text field with 20 columns.
			find(peaks, JTextField.class, f -> f.getColumns() == 20).setText("localhost");
		});
	}

	static MainMenu login(Peaks peaks, String name, String pw) throws Exception {
		fill(peaks, name, pw);
		// The label is taken from the current translation, so login works in any language.
		later(button(peaks, (String) Peaks.getTranslation().getTranslation("LoginLoginButton"))::doClick);
		return waitFor(() -> find(peaks, MainMenu.class, m -> find(m, JTree.class) != null));
	}

	/**
	 * text is an Object because getTranslation returns one.
	 */
	static JButton button(Container in, Object text) {
		return find(in, JButton.class, b -> text.equals(b.getText()));
	}

	/**
	 * Returns the first showing window of the type, or null so that waitFor keeps polling.
	 */
	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows())
			if (type.isInstance(w) && w.isShowing())
				return type.cast(w);
		return null;
	}

	/**
	 * Waits for the next dialog and answers it: a file chooser with the given file, an option pane
	 * with the given choice or text (null keeps its default) and OK. Returns the pane's message.
	 */
	static String answer(Object value) throws Exception {
		// Any showing dialog is taken, so only one dialog may be open when answer is called.
		JDialog dialog = waitFor(() -> window(JDialog.class));
		String[] message = new String[1];
		onEdt(() -> {
			JFileChooser chooser = find(dialog, JFileChooser.class);
			// For a file chooser the file is approved directly, and the returned message stays
			// null.
			if (chooser != null) {
				chooser.setSelectedFile((File) value);
				chooser.approveSelection();
				return;
			}
			message[0] = String.valueOf(find(dialog, JOptionPane.class).getMessage());
			// A combo box takes the value as a choice; otherwise the value goes into the text
			// field; null leaves the default before OK.
			if (value != null && find(dialog, JComboBox.class) != null)
				find(dialog, JComboBox.class).setSelectedItem(value);
			else if (value != null)
				find(dialog, JTextField.class).setText((String) value);
			button(dialog, "OK").doClick();
		});
		// Waiting for the dialog to close keeps the next answer from finding this same dialog.
		waitFor(() -> !dialog.isShowing());
		return message[0];
	}

	static void rightClick(MainMenu menu) throws Exception {
		onEdt(() -> {
			Rectangle cell = menu.aufnahmenTable.getCellRect(0, 0, true);
			// A button-3 click 5 pixels into cell (0, 0) of the recordings table.
			menu.aufnahmenTable.dispatchEvent(new MouseEvent(menu.aufnahmenTable, MouseEvent.MOUSE_CLICKED, 0, 0,
					cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON3));
		});
	}

	/** a key pressed with Ctrl in the given component */
	static void ctrl(JTree tree, int key) throws Exception {
		onEdt(() -> {
			// The listeners are called directly, so the key reaches them without the tree holding
			// focus.
			for (KeyListener l : tree.getKeyListeners())
				l.keyPressed(new KeyEvent(tree, KeyEvent.KEY_PRESSED, 0, InputEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
		});
	}

	static DefaultMutableTreeNode node(JTree tree, String name) {
		// Depth-first over the whole tree, returning the first node whose user object equals name,
		// or null.
		java.util.Enumeration<?> all = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
		while (all.hasMoreElements()) {
			DefaultMutableTreeNode n = (DefaultMutableTreeNode) all.nextElement();
			if (name.equals(n.getUserObject()))
				return n;
		}
		return null;
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static <T> T edt(Callable<T> what) throws Exception {
		// The one-element array carries the result out of the Runnable.
		Object[] got = new Object[1];
		onEdt(() -> {
			try {
				got[0] = what.call();
			} catch (Exception e) {
				// Checked exceptions are wrapped because the Runnable cannot throw them.
				throw new RuntimeException(e);
			}
		});
		@SuppressWarnings("unchecked")
		T result = (T) got[0];
		return result;
	}

	/** polls on the event thread until what gives a value other than null or false */
	static <T> T waitFor(Callable<T> what) throws Exception {
		// 300 tries at 100 ms give up after about 30 s; an exception counts as not yet.
		for (int i = 0; i < 300; i++) {
			Object[] got = new Object[1];
			onEdt(() -> {
				try {
					got[0] = what.call();
				} catch (Exception notYet) {
				}
			});
			if (got[0] != null && !Boolean.FALSE.equals(got[0])) {
				@SuppressWarnings("unchecked")
				T result = (T) got[0];
				return result;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	// data the jobs start from, stored as the recording and patient forms store it

	static User patient(User sup, String name, java.sql.Date birth) throws Exception {
		User p = new User();
		p.name = name;
		p.email = "patient";
		p.tongue = sup.name;
		p.birth = birth;
		p.opzeit = new java.sql.Date(0);
		// Patients are registered by host name, without a session.
		return (User) ClientTransfer.doTransfer("localhost", p);
	}

	/** one second of a 16 kHz recording of the patient, uploaded in a session of the supervisor */
	static void recording(User sup, User pat) throws Exception {
		Session session = TestServer.login(sup.name, PW);
		// 32000 zero bytes are 16000 16-bit samples, one second at 16 kHz; index 1 of the new
		// exercise's ids is the turn id.
		TestServer.upload(session, sup, pat,
				TestServer.exercise("Text" + System.nanoTime(), "file:///dev/null", "Text", "eins zwei")[1], new byte[32000]);
	}

	static User singleUser(User sup, String name) throws Exception {
		Command single = new Command();
		single.type = "getSingleUser";
		single.name = name;
		// Each call logs in afresh, so it works from any test state.
		return (User) ClientTransfer.doTransfer(TestServer.login(sup.name, PW), single);
	}

	static Connection db() throws Exception {
		return DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>");
	}

	static Integer id(String name) throws Exception {
		try (Connection db = db(); PreparedStatement q = db.prepareStatement("SELECT id FROM user WHERE name=?")) {
			q.setString(1, name);
			ResultSet r = q.executeQuery();
			// Null when no user has this name, which the deletion checks wait for.
			return r.next() ? r.getInt(1) : null;
		}
	}
}
