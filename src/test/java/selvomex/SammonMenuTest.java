/*
 * Sets up three patients on the shared test server once for the whole class and checks the Sammon
 * code paths against them. start registers a supervisor and, for each patient, a session, a raw
 * recording, a WA result and a prosody result backed by feature files. It also stores two maps,
 * "kids" with all three patients and "pair" with patients 1 and 2, then opens one PeaksViewer that
 * the tests share through static fields. Some tests build fresh viewers of their own and dispose
 * them at the end. answer starts Swing timers that handle the dialogs opened by a later click, so
 * it must be called before that click.
 */
package selvomex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Color;
import java.awt.Window;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import caller.ClientTransfer;
import caller.DatabaseNew;
import caller.ImportVoiceTest;
import caller.TestServer;
import caller.transfer.Command;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.SammonKarte;
import caller.transfer.Session;
import caller.transfer.User;
import caller.transfer.WAResult;
import peaks.FeatureData;
import peaks.InformationExchanger;

/**
 * The main menu's two Sammon buttons against the real server: "Create Sammon map" (the code path of
 * MainMenu.createSammonMap for the map types Regression and zMap) and "Sammon Viewer" (new
 * PeaksViewer(session).run(null)) on a map stored the way the server stores computed maps. Three
 * patients with a recording of the PLAKSS exercise and the recognizer's WA and prosody results.
 */
public class SammonMenuTest {

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	static final double[] WA = { 50, 60, 80 };
	/**
	 * These static fields are filled once in start and read by every test; no test reassigns them.
	 */
	static User supervisor;
	static Session session;
	static User[] patients = new User[3];
	static PeaksViewer viewer;

	@BeforeClass
	public static void start() throws Exception {
		TestServer server = TestServer.shared();
		supervisor = TestServer.register("sammon", "secret");
		session = TestServer.login(supervisor.name, "secret");
		int turn = TestServer.exercise("PLAKSS", "file:///dev/null", "Bild", "Apfel")[1];
		// The map text begins with the point count. Each patient then adds a line of the form
		// "<id>.list<name> x y", with i = 0, 1, 2 giving the points (-0.5, 0), (0, 0.5) and (0.5,
		// 0).
		String map = "3\n";
		DatabaseNew db = new DatabaseNew("localhost", "caller");
		File features = Files.createTempDirectory("merkmale").toFile();
		// The feature-name file declares two features, F0MittelGlobal and DauerLenAbs. These
		// become the last two rows of the FeatureData used in distanceFilesOfRegressionAndZMap.
		new File(features, "merkmale/merkmale99").mkdirs();
		Files.writeString(new File(features, "merkmale/merkmale99/Phrasenmerkmalekennung").toPath(),
				"Merkmale 2\nF0MittelGlobal\nDauerLenAbs\n");
		try (Connection jdbc = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			PreparedStatement sess = jdbc.prepareStatement("INSERT INTO session(date,userid) VALUES(?,?)",
					Statement.RETURN_GENERATED_KEYS);
			PreparedStatement audio = jdbc.prepareStatement(
					"INSERT INTO audiodatabase(userid,turnid,sessionid,filename) VALUES(?,?,?,?)");
			for (int i = 0; i < patients.length; i++) {
				User p = new User();
				// The nanoTime suffix keeps patient names distinct from those of earlier runs
				// against the same database.
				p.name = "sammonpat" + i + "x" + System.nanoTime();
				p.email = "patient";
				p.tongue = supervisor.name;
				// Only patient 1 is 'w', which gives the gender import exactly two distinct values
				// to rank.
				p.gender = i == 1 ? 'w' : 'm';
				p.birth = new java.sql.Date(0);
				p.opzeit = new java.sql.Date(0);
				patients[i] = (User) ClientTransfer.doTransfer("localhost", p);
				map += patients[i].id + ".list" + patients[i].name + " " + (i - 1) * 0.5 + " " + (i % 2) * 0.5 + "\n";
				sess.setLong(1, System.currentTimeMillis());
				sess.setInt(2, patients[i].id);
				sess.executeUpdate();
				// The generated session id is used both for the audio row and for both results,
				// which links a recording to its results.
				ResultSet key = sess.getGeneratedKeys();
				key.next();
				File wav = new File(server.dir, "audio" + i + ".raw");
				// The recordings hold 3200, 6400 and 9600 zero bytes, so the playback tests can
				// tell patients apart by the length of the played file alone.
				Files.write(wav.toPath(), new byte[3200 * (i + 1)]);
				audio.setInt(1, patients[i].id);
				audio.setInt(2, turn);
				audio.setInt(3, key.getInt(1));
				audio.setString(4, wav.getPath());
				audio.executeUpdate();
				// the recognizer's results: WA/WR and per-frame prosodic features (means 1+i, 2i)
				Result wa = new Result();
				wa.userid = patients[i].id;
				wa.sessionid = key.getInt(1);
				wa.type = "WA";
				wa.result = new WAResult(WA[i], WA[i] + 5);
				db.insertResult(wa);
				ByteBuffer frames = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
				// These are two frames of two floats each. For patient 1 the F0 values are 1.5 and
				// 2.5, with mean 2, and the Dauer values are 2 and 2, with mean 2.
				frames.putFloat(1 + i - 0.5f).putFloat(2 * i).putFloat(1 + i + 0.5f).putFloat(2 * i);
				Files.write(new File(features, "merkmale/merkmale99/f" + i).toPath(), frames.array());
				Result pros = new Result(wa);
				pros.type = "AutomatischeProsodischeMerkmale";
				pros.result = new ProsodicFeatures(features.getPath(), new String[] { "f" + i });
				db.insertResult(pros);
			}
		}
		// as RecognitionWrapper.getSammonMap stores the maps CreateCOSMOS.pl writes
		File file = File.createTempFile("sammon", ".txt");
		Files.writeString(file.toPath(), map);
		SammonKarte karte = new SammonKarte(file.getPath(), file.getPath());
		karte.name = "kids";
		db.storeSammonMap(supervisor.id, karte.name, karte);
		// a second map of patients 1 and 2 only
		Files.writeString(file.toPath(), map.replaceFirst("3\n[^\n]*\n", "2\n"));
		karte = new SammonKarte(file.getPath(), file.getPath());
		karte.name = "pair";
		db.storeSammonMap(supervisor.id, karte.name, karte);
		db.closeConnection();

		viewer = new PeaksViewer(session);
		// The viewer's supervisor id is set before run, so scores stored later carry this
		// supervisor as the rater.
		viewer.superid = supervisor.id; // as the main menu hands it over
		viewer.run(null);
	}

	@Test
	public void distanceFilesOfRegressionAndZMap() throws Exception {
		int[] ids = new int[patients.length];
		String[] names = new String[patients.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = patients[i].id;
			names[i] = ids[i] + ".list" + patients[i].name;
		}
		Command com = new Command();
		com.type = "getSessionTypes";
		com.obj = ids;
		// The first session returned must be the PLAKSS turn created in start. Its id then serves
		// as the reference id for the feature queries.
		ArrayList<Session> sessions = (ArrayList<Session>) ClientTransfer.doTransfer(session, com);
		assertEquals("PLAKSS Bild", sessions.get(0).repro);
		String refid = "" + sessions.get(0).id;
		String[] prosody = InformationExchanger.getProsody(session, ids);
		FeatureData data = InformationExchanger.getFts("WA", ids, refid, session, null, prosody);
		// The prosody rows are appended after the WA and WR rows, which fixes the row order that
		// the weight arrays below rely on.
		data.append(InformationExchanger.getFts("AutomatischeProsodischeMerkmale", ids, refid, session, null, prosody));

		// rows WA, WR, F0MittelGlobal, DauerLenAbs; weights as typed into the dialog
		String[] regression = new RegressionDistance(data.data, new double[] { 1, 0, 2, 1 }, null, names, false)
				.toString().split("\n");
		assertEquals("3", regression[0]);
		assertEquals(names[2], regression[3]);
		String[] row0 = regression[4].split("\t");
		// patients 0 and 1: WA 50/60, F0 1/2, Dauer 0/2
		assertEquals(Math.sqrt(100 + 4 + 4), Double.parseDouble(row0[1]), 1e-9);
		assertEquals(0, Double.parseDouble(row0[0]), 0);

		// WA alone, z-normalised: 50, 60, 80 have mean 63.3 and sample deviation 15.28
		String[] z = new zDistance(data.data, new double[] { 1, 0, 0, 0 }, names).toString().split("\n");
		// The squared deviations from 63.33 are 177.8, 11.1 and 277.8. Their sum, 466.7, divided
		// by 2 gives 700/3, a deviation of 15.28, so patients 0 and 1 lie 10 / 15.28 ≈ 0.655
		// apart.
		assertEquals(10 / Math.sqrt(700 / 3.0), Double.parseDouble(z[4].split("\t")[1]), 1e-9);
	}

	@AfterClass
	public static void close() throws Exception {
		// The frame is disposed on the event thread because it was built and shown by Swing.
		SwingUtilities.invokeAndWait(() -> viewer.frame.dispose());
	}

	@Test
	public void storedMapOpensAndIsColouredFromTheDatabase() throws Exception {
		// Menu labels are matched by their exact text, so "1 - kids 2D" must equal the item the
		// viewer builds for the stored map named kids.
		onEdt(() -> SelvoMexTest.menuItem(viewer.frame.getJMenuBar(), "1 - kids 2D").doClick());
		assertEquals(3, viewer.itemChooser.getItemCount());
		onEdt(() -> SelvoMexTest.menuItem(viewer.frame.getJMenuBar(), "Import Gender").doClick());
		// two distinct values: rank 0 (m) green, rank 1 (w) blue, all selected
		assertEquals(new Color(0, 255, 0), viewer.punktmenge.indexAt(0).getColor());
		assertEquals(new Color(0, 0, 255), viewer.punktmenge.indexAt(1).getColor());
		assertEquals(3, viewer.punktmenge.getNumberOfSelectedPoints());
		assertTrue(viewer.out.getText(), viewer.out.getText().startsWith("Regression concerning Coordinates"));
	}

	@Test
	public void scoreIsStoredAndImported() throws Exception {
		onEdt(() -> SelvoMexTest.menuItem(viewer.frame.getJMenuBar(), "1 - kids 3D").doClick());
		// Index 2 is patient 2, the patient whose score the dialog below sets.
		onEdt(() -> viewer.itemChooser.setSelectedIndex(2));
		// The answer is registered before the button click on the next line. The modal dialog
		// blocks that click until the dialog closes, while the timer still fires.
		answer(d -> d instanceof SelectUserScoreDialog, d -> {
			find(d, JSlider.class).setValue(9);
			find(d, JButton.class, b -> b.getText().equals("OK")).doClick();
		});
		onEdt(viewer.btnSetUserScore::doClick);
		DatabaseNew db = new DatabaseNew("localhost", "caller");
		// The lookup is keyed by patient name, and the value is the slider's 9.
		assertEquals(9.0, ImportVoiceTest.getScoreUserTranslation(db).get(patients[2].name));
		db.closeConnection();
		try (Connection jdbc = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			PreparedStatement rater = jdbc.prepareStatement("SELECT superid FROM result WHERE type='UserScore' AND userid=?");
			rater.setInt(1, patients[2].id);
			ResultSet row = rater.executeQuery();
			row.next();
			assertEquals("the rating belongs to the logged-in rater", supervisor.id, row.getInt(1));
		}

		// exponent 1, scale 0 to 18: score 9 is half way from green to blue
		answer(d -> find(d, JOptionPane.class) != null, d -> option(d, "1"), d -> option(d, "0"), d -> option(d, "18"));
		// The three input dialogs are answered in the order they appear: exponent 1, then minimum
		// 0, then maximum 18.
		onEdt(() -> SelvoMexTest.menuItem(viewer.frame.getJMenuBar(), "Import Score").doClick());
		// Score 9 on the scale 0 to 18 is 0.5 of the way from green (0,255,0) to blue (0,0,255).
		// That gives 127.5 for each channel, expected as 128 green and 127 blue.
		assertEquals(new Color(0, 128, 127), viewer.punktmenge.indexAt(2).getColor());
	}

	@Test
	public void firstPlayPlaysTheRecording() throws Exception {
		PeaksViewer fresh = new PeaksViewer(session); // no audio downloaded yet
		fresh.run(null);
		onEdt(() -> SelvoMexTest.menuItem(fresh.frame.getJMenuBar(), "1 - kids 2D").doClick());
		onEdt(() -> fresh.itemChooser.setSelectedIndex(1));
		// played.raw is deleted first, so a file left over from another test cannot meet the
		// length condition.
		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		played.delete();
		onEdt(fresh::play);
		byte[] recording = Files.readAllBytes(new File(TestServer.shared().dir, "audio1.raw").toPath());
		// waitFor keeps polling while the lambda returns null. Index 1 of "kids" is patient 1,
		// whose recording is audio1.raw, 6400 bytes.
		peaks.MenuFixture.waitFor(() -> played.length() == recording.length ? true : null);
		assertArrayEquals(recording, Files.readAllBytes(played.toPath()));
		SwingUtilities.invokeAndWait(() -> fresh.frame.dispose());
	}

	@Test
	public void playAfterAMapSwitchPlaysTheChosenUser() throws Exception {
		PeaksViewer fresh = new PeaksViewer(session);
		fresh.run(null);
		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		onEdt(() -> SelvoMexTest.menuItem(fresh.frame.getJMenuBar(), "1 - kids 2D").doClick());
		onEdt(() -> fresh.itemChooser.setSelectedIndex(0));
		played.delete();
		onEdt(fresh::play); // downloads the recordings of this map's list
		// At 3200 bytes, this is patient 0's recording, the first entry of the "kids" list.
		peaks.MenuFixture.waitFor(() -> played.length() == 3200 ? true : null);
		onEdt(() -> SelvoMexTest.menuItem(fresh.frame.getJMenuBar(), "2 - pair 2D").doClick());
		onEdt(() -> fresh.itemChooser.setSelectedIndex(1));
		played.delete();
		onEdt(fresh::play);
		// patient 2's recording (9600 bytes), not patient 1's (the second of the first map's list)
		peaks.MenuFixture.waitFor(() -> played.length() == 9600 ? true : null);
		SwingUtilities.invokeAndWait(() -> fresh.frame.dispose());
	}

	@Test
	public void playAfterAFailedDownloadPlays() throws Exception {
		PeaksViewer fresh = new PeaksViewer(session);
		fresh.run(null);
		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		onEdt(() -> SelvoMexTest.menuItem(fresh.frame.getJMenuBar(), "1 - kids 2D").doClick());
		onEdt(() -> fresh.itemChooser.setSelectedIndex(0));
		// An empty Session makes the download fail. The wait below then lasts until loading is
		// cleared after that failure.
		fresh.session = new Session(); // no server to ask
		onEdt(fresh::play);
		peaks.MenuFixture.waitFor(() -> fresh.loading ? null : true);
		// With the real session restored, a second play must download and play patient 0 despite
		// the earlier failure.
		fresh.session = session;
		played.delete();
		onEdt(fresh::play);
		peaks.MenuFixture.waitFor(() -> played.length() == 3200 ? true : null);
		SwingUtilities.invokeAndWait(() -> fresh.frame.dispose());
	}

	@Test
	public void typedScoreIsTheScore() throws Exception {
		answer(d -> d instanceof SelectUserScoreDialog, d -> {
			find(d, JTextField.class).setText("7");
			find(d, JButton.class, b -> b.getText().equals("OK")).doClick();
		});
		assertEquals(7, SelectUserScoreDialog.getScore());
	}

	/** picks the value in an input dialog and confirms it */
	private static void option(JDialog d, String value) {
		JOptionPane pane = find(d, JOptionPane.class);
		// Setting the input value and then the option value makes the JOptionPane end its dialog
		// as if OK had been pressed.
		pane.setInputValue(value);
		pane.setValue(JOptionPane.OK_OPTION);
	}

	/** answers the next dialogs that match, one action each */
	@SafeVarargs
	private static void answer(java.util.function.Predicate<JDialog> which,
			java.util.function.Consumer<JDialog>... actions) {
		// done stops a dialog that is still showing from being handled again on the next 100 ms
		// tick.
		Set<Window> done = new HashSet<Window>();
		// The counter is kept in a one-element array so the listener lambda can advance it.
		int[] next = { 0 };
		Timer t = new Timer(100, null);
		t.addActionListener(e -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && !done.contains(w) && which.test((JDialog) w)) {
					done.add(w);
					// Each matching dialog gets the next action in argument order. The timer stops
					// once the last action has run.
					actions[next[0]++].accept((JDialog) w);
					if (next[0] == actions.length)
						t.stop();
					// The listener returns after one dialog, so each tick handles at most one
					// dialog.
					return;
				}
		});
		t.start();
	}
}
