package peaks;

import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import caller.ClientTransfer;
import caller.TestServer;
import caller.transfer.Command;
import caller.transfer.Session;
import caller.transfer.User;
import voiceTest.AudioRecorderPanel;

/**
 * The main menu as peaks.Peaks opens it after a login (new MainMenu(session, user, app) in a window),
 * for a new supervisor with one patient, against the test server; plus small exercises: .test files
 * with generated pictures and wavs beside them.
 */
public class MenuFixture {

	public final TestServer server;
	public final User supervisor;
	public final User patient;
	public final Session session;
	public final MainMenu menu;
	public final JFrame frame;

	public MenuFixture() throws Exception {
		server = TestServer.shared();
		microphone();
		supervisor = TestServer.register("sup", "pw");
		User p = new User();
		p.name = "pat" + System.nanoTime();
		p.email = "patient";
		p.passwd = "Deutsch";
		p.tongue = supervisor.name;
		p.birth = new java.sql.Date(0);
		p.opzeit = new java.sql.Date(0);
		patient = (User) ClientTransfer.doTransfer("localhost", p);
		session = TestServer.login(supervisor.name, "pw");
		User login = new User();
		login.name = supervisor.name;
		login.passwd = TestServer.md5("pw");
		Command getMyself = new Command();
		getMyself.name = login.name;
		getMyself.type = "getSingleUser";
		Peaks.setBiosignalWrapper((User) ClientTransfer.doTransfer(session, getMyself));
		menu = new MainMenu(session, login, null);
		frame = new JFrame("Peaks");
		onEdt(() -> {
			frame.getContentPane().setLayout(new BorderLayout());
			frame.getContentPane().add(menu);
			frame.setSize(1000, 800);
			frame.setVisible(true);
		});
		// as Peaks does; the menu is built once the event queue has run it
		SwingUtilities.invokeLater(menu);
		onEdt(() -> {
		});
	}

	/** selects the patient through the menu's Find field, then the first recording if there is one */
	public void selectPatient() throws Exception {
		JTextField findField = find(menu, JTextField.class);
		onEdt(() -> {
			findField.setText(patient.name);
			findField.postActionEvent();
		});
		JTable recordings = menu.aufnahmenTable;
		waitFor(() -> recordings.getColumnCount() == 2 ? true : null);
		onEdt(() -> {
			if (recordings.getRowCount() > 0)
				recordings.setRowSelectionInterval(0, 0);
		});
	}

	/** the menu's button with this text, or null */
	public AbstractButton button(String text) {
		return find(frame, AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** clicks the button later, as a user does, and returns the dialog it opens */
	public static JDialog dialogOf(AbstractButton button) throws Exception {
		List<Window> before = new ArrayList<Window>();
		for (Window w : Window.getWindows())
			if (w.isShowing())
				before.add(w);
		SwingUtilities.invokeLater(button::doClick);
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && !before.contains(w))
					return (JDialog) w;
			return null;
		});
	}

	/** presses the option pane button with this text */
	public static void answer(JDialog dialog, String text) throws Exception {
		onEdt(() -> find(dialog, AbstractButton.class, b -> text.equals(b.getText())).doClick());
	}

	/** the exercise chooser of RecordSelection: chooses the entry and begins */
	public void begin(String entry) throws Exception {
		onEdt(() -> button("Record").doClick());
		JComboBox<?> exercises = waitFor(() -> find(frame, JComboBox.class));
		onEdt(() -> exercises.setSelectedItem(entry));
		onEdt(() -> button("begin").doClick());
	}

	/** polls until the supplier gives a value (10 s at most) */
	public static <T> T waitFor(Supplier<T> what) throws Exception {
		for (int i = 0; i < 500; i++) {
			T found = what.get();
			if (found != null)
				return found;
			Thread.sleep(20);
		}
		throw new AssertionError("waited in vain");
	}

	/** stores a short recording of the patient for each turn, as the recorder does */
	public void recordings(int... turnids) throws Exception {
		for (int turnid : turnids)
			TestServer.upload(session, supervisor, patient, turnid, new byte[320]);
	}

	/** the recordings of the patient the server stored under its data dir */
	public List<File> uploads() {
		List<File> files = new ArrayList<File>();
		File[] all = new File(server.dir, "audio").listFiles();
		for (File f : all == null ? new File[0] : all)
			if (f.getName().startsWith(patient.id + "."))
				files.add(f);
		return files;
	}

	/** the stored results of this type for the user, read from the database */
	public static List<Object> results(int userid, String type) {
		List<Object> found = new ArrayList<Object>();
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller?autoDeserialize=true", "peaks",
				"<db-password>")) {
			PreparedStatement query = db.prepareStatement("SELECT result FROM result WHERE userid=? AND type=? ORDER BY turnid");
			query.setInt(1, userid);
			query.setString(2, type);
			ResultSet rs = query.executeQuery();
			while (rs.next())
				found.add(rs.getObject(1));
		} catch (java.sql.SQLException e) {
			throw new IllegalStateException(e);
		}
		return found;
	}

	/** all components of this type below root */
	public static <T> List<T> all(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents())
				found.addAll(all(c, type));
		return found;
	}

	public void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	/**
	 * Writes a .test file of the given type into dir, with a picture for every item ending in .png and a
	 * wav (a short tone) for every item ending in .wav; returns its file: URL.
	 */
	public static String exercise(File dir, String type, String name, String... items) throws Exception {
		File test = new File(dir, name + ".test");
		FileWriter w = new FileWriter(test);
		w.write(type + "\n" + name + "\n");
		for (String item : items) {
			w.write(item + "\n");
			if (item.endsWith(".png"))
				ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", new File(dir, item));
			if (item.endsWith(".wav"))
				wav(new File(dir, item), 0.05);
		}
		w.close();
		return test.toURI().toString();
	}

	/** writes a 440 Hz tone as a 16 kHz 16-bit mono wav */
	public static void wav(File file, double seconds) throws Exception {
		byte[] pcm = new byte[(int) (seconds * 16000) * 2];
		for (int i = 0; i < pcm.length / 2; i++) {
			short s = (short) (8000 * Math.sin(i * 2 * Math.PI * 440 / 16000));
			pcm[2 * i] = (byte) s;
			pcm[2 * i + 1] = (byte) (s >> 8);
		}
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), AudioRecorderPanel.getAudioFormat(),
				pcm.length / 2), AudioFileFormat.Type.WAVE, file);
	}

	/** the microphone of the ALSA stand-in: recordings read these samples, then silence */
	static void microphone() throws Exception {
		byte[] pcm = new byte[16000];
		Arrays.fill(pcm, (byte) 3);
		Files.write(new File(System.getenv().getOrDefault("PEAKS_AUDIO_DIR", "/tmp"), "microphone.raw").toPath(), pcm);
	}
}
