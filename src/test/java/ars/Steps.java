package ars;

import static testing.Gui.find;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Session;
import caller.transfer.User;

/** What the ARS and NORNENO tests do as a user does: type, click, answer dialogs, pick from lists. */
public class Steps {

	/** waits up to 30 s for a value computed on the event thread (neither null nor false) */
	public static <T> T await(Callable<T> value) throws Exception {
		return await(30, value);
	}

	public static <T> T await(int seconds, Callable<T> value) throws Exception {
		for (int i = 0; i < seconds * 20; i++) {
			List<T> got = new ArrayList<T>();
			SwingUtilities.invokeAndWait(() -> {
				try {
					got.add(value.call());
				} catch (Exception notYet) {
					got.add(null);
				}
			});
			T v = got.get(0);
			if (v != null && !Boolean.FALSE.equals(v))
				return v;
			Thread.sleep(50);
		}
		throw new AssertionError("waited in vain");
	}

	/** the shown component of this type in any window */
	public static <T> T shown(Class<T> type, Predicate<T> which) throws Exception {
		return await(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing()) {
					T found = find(w, type, c -> ((Component) c).isShowing() && which.test(c));
					if (found != null)
						return found;
				}
			return null;
		});
	}

	/**
	 * clicks the button with this text and waits until the click is handled, or has opened a
	 * modal dialog (whose event loop then runs the events after it)
	 */
	public static void click(Container root, String text) throws Exception {
		AbstractButton b = await(() -> find(root, AbstractButton.class, c -> text.equals(c.getText()) && c.isShowing()));
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> {
		});
	}

	/** answers the dialog whose message contains the text (with input, if it asks for some) */
	public static String answer(String text, String input) throws Exception {
		JOptionPane pane = shown(JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(text));
		String message = String.valueOf(pane.getMessage());
		SwingUtilities.invokeAndWait(() -> {
			if (input != null)
				find(pane, JTextField.class).setText(input);
			find(pane, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		return message;
	}

	/** types into the text fields (no password fields) and password fields of root, in their order */
	public static void type(Container root, String[] texts, String[] passwords) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			List<JTextField> fields = new ArrayList<JTextField>(), secret = new ArrayList<JTextField>();
			collect(root, fields, secret);
			for (int i = 0; i < texts.length; i++)
				if (texts[i] != null)
					fields.get(i).setText(texts[i]);
			for (int i = 0; i < passwords.length; i++)
				secret.get(i).setText(passwords[i]);
		});
	}

	private static void collect(Container c, List<JTextField> fields, List<JTextField> secret) {
		for (Component x : c.getComponents()) {
			if (x instanceof JPasswordField)
				secret.add((JTextField) x);
			else if (x instanceof JTextField)
				fields.add((JTextField) x);
			if (x instanceof Container)
				collect((Container) x, fields, secret);
		}
	}

	/** the login form of ARS/NORNENO: name, password, "Einloggen"; returns the menu it opens */
	public static <T extends Container> T login(Container applet, String name, String pw, Class<T> menu)
			throws Exception {
		type(applet, new String[] { name }, new String[] { pw });
		click(applet, "Einloggen");
		return await(() -> find(applet, menu, m -> find(m, JTree.class) != null));
	}

	/** selects the tree node of the user (or group) with this name */
	public static void select(JTree tree, String name) throws Exception {
		TreePath path = path(tree, name);
		SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(path));
	}

	public static TreePath path(JTree tree, String name) throws Exception {
		return await(() -> {
			java.util.Enumeration<?> e = ((DefaultMutableTreeNode) tree.getModel().getRoot()).depthFirstEnumeration();
			while (e.hasMoreElements()) {
				DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
				Object o = n.getUserObject();
				if (name.equals(o instanceof User ? ((User) o).name : o))
					return new TreePath(n.getPath());
			}
			return null;
		});
	}

	/** picks the last entry of the list with this text (old test runs may have left the same name) */
	public static void pick(JList<?> list, String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (int i = list.getModel().getSize() - 1; i >= 0; i--)
				if (text.equals(list.getModel().getElementAt(i))) {
					list.setSelectedIndex(i);
					return;
				}
			throw new AssertionError(text + " not listed");
		});
	}

	/** a right click on a row of the recordings table (opens, then stores, the session info) */
	public static void rightClick(JTable table, int row) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			java.awt.Rectangle r = table.getCellRect(row, 0, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					r.x + 2, r.y + 2, 1, false, MouseEvent.BUTTON3));
		});
	}

	/** a supervisor entered without a temp directory: info NULL in the user table */
	public static User withoutInfo(User supervisor) throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			db.createStatement().executeUpdate("UPDATE user SET info = NULL WHERE id = " + supervisor.id);
		}
		return supervisor;
	}

	/** the user as the server keeps it */
	public static User single(Session session, String name) throws Exception {
		Command get = new Command();
		get.type = "getSingleUser";
		get.name = name;
		return (User) ClientTransfer.doTransfer(session, get);
	}

	/** writes a .test file (type, name, extra header lines, items) with short silent wavs beside it */
	public static String testFile(File dir, String type, String name, String[] header, String[] items)
			throws Exception {
		File test = new File(dir, name + ".test");
		try (FileWriter w = new FileWriter(test)) {
			w.write(type + "\n" + name + "\n");
			for (String h : header)
				w.write(h + "\n");
			for (String item : items) {
				w.write(item + "\n");
				if (item.endsWith(".wav"))
					AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[320]),
							new AudioFormat(16000, 16, 1, true, false), 160), AudioFileFormat.Type.WAVE,
							new File(dir, item));
			}
		}
		return test.toURI().toString();
	}

	/** stores the exercise that runs the others in turn, under the fixed id the menus look for */
	public static void combined(int id, String name, int... parts) throws Exception {
		String type = "";
		for (int p : parts)
			type += (type.isEmpty() ? "" : ",") + p;
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			db.createStatement().executeUpdate("DELETE FROM exercise WHERE id = " + id);
			PreparedStatement ins = db.prepareStatement("INSERT INTO exercise(id,name,reference,type) VALUES(?,?,NULL,?)");
			ins.setInt(1, id);
			ins.setString(2, name);
			ins.setString(3, type);
			ins.executeUpdate();
		}
	}

	/** removes the exercises and their turns */
	public static void drop(int... exercises) throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			for (int id : exercises) {
				db.createStatement().executeUpdate("DELETE FROM turn WHERE exerciseid = " + id);
				db.createStatement().executeUpdate("DELETE FROM exercise WHERE id = " + id);
			}
			// the fixed ids (2424, 2497) moved the counter on: new exercises number on from the highest left
			db.createStatement().executeUpdate("ALTER TABLE exercise AUTO_INCREMENT = 1");
		}
	}

	/**
	 * The stand-in's microphone file (made if missing): Java Sound learns the device's formats
	 * once, so it must be there before the first recording of the JVM.
	 */
	public static File microphone() throws Exception {
		File mic = new File(System.getenv("PEAKS_AUDIO_DIR"), "microphone.raw");
		if (!mic.exists())
			Files.write(mic.toPath(), new byte[3200]);
		AudioSystem.isLineSupported(new DataLine.Info(TargetDataLine.class, new AudioFormat(16000, 16, 1, true, false)));
		return mic;
	}

	/**
	 * For a whole exercise the microphone file is withheld, so that each take is empty. Returns the
	 * file to hand back.
	 */
	public static File withholdMicrophone() throws Exception {
		File mic = microphone();
		File hidden = new File(mic.getPath() + ".withheld");
		mic.renameTo(hidden);
		return hidden;
	}

	public static void handBack(File hidden) {
		hidden.renameTo(new File(hidden.getPath().replace(".withheld", "")));
	}
}
