/*
 * Tests the local server window on port 7070. startFirstTime starts it through its Start menu and
 * login dialogs, then waits until the port accepts connections. Tests that act as the local
 * server's clients set Server.port to 7070 and put the test server's port back in a finally block.
 * They cover offline service followed by a commit to the main server, the refusal of an object of
 * another class, a commit while the main server cannot be reached, and a first start that ends at
 * a wrong password.
 */
package caller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static testing.Dialogs.click;
import static testing.Dialogs.item;
import static testing.Dialogs.waitFor;

import java.awt.Frame;
import java.io.File;
import java.io.InvalidClassException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

import caller.localserver.LocalServerFrame;
import caller.transfer.BooleanResult;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;
import testing.Gui;

/**
 * The local server listens on its fixed port 7070 while the main server runs on the test server's
 * port: ClientTransfer reads Server.port for every host, so this JVM's clients switch between them.
 * The first start reads the test of every exercise in the database: their references must be URLs.
 */
public class LocalServerTest {

	@Rule
	public Timeout timeout = Timeout.seconds(300);
	/**
	 * Each test gets fresh folders for the test files and the local server's events file.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void firstStartServesOfflineThenCommits() throws Exception {
		TestServer server = TestServer.shared();
		User sup = TestServer.register("local", "secret");
		File tests = tmp.newFolder("tests");
		Files.write(new File(tests, "a.wav").toPath(), new byte[] { 1, 2, 3 });
		Files.writeString(new File(tests, "hoeren.test").toPath(), "Audio\nHoeren\na.wav\n");
		// The exercise's reference is the file: URI of hoeren.test, which names a.wav.
		int[] ids = TestServer.exercise("Local" + System.nanoTime(), new File(tests, "hoeren.test").toURI().toString(),
				"Audio", "eins");
		LocalServerFrame frame = startFirstTime(sup);
		// the first start loaded the exercises
		assertNotNull("first start failed", frame.getExercises());

		// offline: a client of the local server
		byte[] audio = new byte[3200];
		// One nonzero byte lets the committed file be compared byte for byte.
		audio[7] = 42;
		User patient = new User();
		patient.name = "localpat" + System.nanoTime();
		Server.port = 7070;
		try {
			Session session = TestServer.login(sup.name, "secret");
			Exercise all = new Exercise();
			// The id -1 asks for every exercise.
			all.id = -1;
			Exercise ex = null;
			for (Object o : (ArrayList<?>) ClientTransfer.doTransfer(session, all))
				if (((Exercise) o).id == ids[0])
					ex = (Exercise) o;
			// The local server keeps a.wav as events.<exercise name>a.wav beside the exercise's
			// reference.
			assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(
					new File(new File(ex.reference).getParentFile(), "events." + ex.name + "a.wav").toPath()));
			// Sending an exercise returns its turns; the only turn is ids[1].
			Turn turn = (Turn) ((ArrayList<?>) ClientTransfer.doTransfer(session, ex)).get(0);
			assertEquals(ids[1], turn.id);
			patient.email = "patient";
			patient.tongue = sup.name;
			patient.birth = new java.sql.Date(0);
			patient.opzeit = new java.sql.Date(0);
			// Registration is sent to the host without a session.
			patient = (User) ClientTransfer.doTransfer("localhost", patient);
			// The local server gives the new patient a negative id.
			assertTrue(patient.id < 0);
			FileData fd = new FileData();
			fd.userid = patient.id;
			fd.turnid = turn.id;
			fd.sessionid = session.id;
			fd.audio = audio;
			// The recording and its result are accepted offline.
			assertEquals("success", ClientTransfer.doTransfer(session, fd));
			Result r = new Result(fd);
			r.type = BooleanResult.type;
			r.result = new BooleanResult(true);
			assertEquals("success", ClientTransfer.doTransfer(session, r));
		} finally {
			Server.port = server.port;
		}

		// The commit sends everything the local server stored to the test server; the database
		// checks follow.
		Gui.onEdt(item(frame.getJMenuBar(), "Commit to Peaks server")::doClick);
		try (var db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			ResultSet rs = db.createStatement().executeQuery("SELECT a.filename, a.turnid FROM audiodatabase a, user u "
					+ "WHERE a.userid = u.id AND u.email = 'patient' AND u.name = '" + patient.name + "'");
			assertTrue(rs.next());
			assertEquals(ids[1], rs.getInt(2));
			// The stored filename must hold the same bytes that were uploaded offline.
			assertArrayEquals(audio, Files.readAllBytes(new File(rs.getString(1)).toPath()));
			rs = db.createStatement().executeQuery(
					"SELECT r.type FROM result r, user u WHERE r.userid = u.id AND u.name = '" + patient.name + "'");
			assertTrue(rs.next());
			assertEquals(BooleanResult.type, rs.getString(1));
		}
		frame.dispose();
	}

	@Test
	public void readsOnlyTheClassesOfItsRequests() throws Exception {
		TestServer server = TestServer.shared();
		User sup = TestServer.register("local", "secret");
		LocalServerFrame frame = startFirstTime(sup);
		Server.port = 7070;
		try {
			Session session = TestServer.login(sup.name, "secret");
			int events = frame.eventNumber();
			try {
				// A HashMap is not among the classes the local server reads, so deserialization
				// throws InvalidClassException.
				ClientTransfer.doTransfer(session, new HashMap<String, String>());
				fail("the local server read a HashMap");
			} catch (InvalidClassException refused) {
			}
			// The refused object must not be counted among the frame's events.
			assertEquals("not kept as an event", events, frame.eventNumber());
		} finally {
			Server.port = server.port;
		}
		// Stop closes the local server.
		Gui.onEdt(item(frame.getJMenuBar(), "Stop")::doClick);
		frame.dispose();
	}

	@Test
	public void commitToAnUnreachableServerKeepsTheWindowUsable() throws Exception {
		TestServer server = TestServer.shared();
		User sup = TestServer.register("local", "secret");
		User patient = TestServer.patient(sup, "localpat");
		LocalServerFrame frame = startFirstTime(sup);
		assertNotNull("first start failed", frame.getExercises());
		Server.port = 7070;
		try {
			Session session = TestServer.login(sup.name, "secret");
			FileData fd = new FileData();
			fd.userid = patient.id;
			fd.sessionid = session.id;
			fd.audio = new byte[] { 1, 2 };
			// A recording without a turn, so the commit has something to send.
			assertEquals("success", ClientTransfer.doTransfer(session, fd));
			try (ServerSocket free = new ServerSocket(0)) {
				// The socket closes at the end of the try block, so commits go to a port where
				// nothing listens.
				Server.port = free.getLocalPort();
			}
			// invokeLater lets the test thread keep polling while the commit runs.
			SwingUtilities.invokeLater(item(frame.getJMenuBar(), "Commit to Peaks server")::doClick);
			JTextPane log = Gui.find(frame, JTextPane.class);
			String shown = "";
			while (!shown.contains("Transmission was interrupted")) {
				FutureTask<String> text = new FutureTask<String>(log::getText);
				SwingUtilities.invokeLater(text);
				// the window answers while the cleanup waits for the server
				shown = text.get(30, TimeUnit.SECONDS);
				Thread.sleep(100);
			}
			// once the server answers again, the cleanup ends
			Server.port = server.port;
			// Polls until the log reports that the server state returned to normal.
			while (!log.getText().contains("Server-state returned to normal"))
				Thread.sleep(200);
		} finally {
			Server.port = server.port;
		}
		frame.dispose();
	}

	/** a mistyped password ends the first start: the local server neither says it waits for connections nor holds the port */
	@Test
	public void firstStartEndsAtAWrongPassword() throws Exception {
		TestServer.shared();
		LocalServerFrame frame = startFirstTime(TestServer.register("local", "secret"), "wrong");
		JTextPane log = Gui.find(frame, JTextPane.class);
		// "Complete" marks the end of the failed start.
		while (!log.getText().contains("Complete"))
			Thread.sleep(100);
		// the ended start's thread finishes
		Thread.sleep(500);
		assertFalse(log.getText(), log.getText().contains("Warte auf Verbindungen"));
		// Nothing may listen on port 7070 after the failed start.
		assertFalse(listening());
		frame.dispose();
	}

	/** shows a new local server window and starts it for the first time, logging in as sup */
	LocalServerFrame startFirstTime(User sup) throws Exception {
		LocalServerFrame frame = startFirstTime(sup, "secret");
		// Polls every 200 ms until port 7070 accepts a connection.
		while (!listening())
			Thread.sleep(200);
		return frame;
	}

	LocalServerFrame startFirstTime(User sup, String password) throws Exception {
		// The local server's events file is placed in a fresh temporary folder.
		LocalServerFrame.main(new String[] { new File(tmp.newFolder("local"), "events").getPath() });
		LocalServerFrame frame = null;
		// Polls every 100 ms until a LocalServerFrame is showing.
		while (frame == null || !frame.isShowing()) {
			Thread.sleep(100);
			for (Frame f : Frame.getFrames())
				if (f instanceof LocalServerFrame && f.isShowing())
					frame = (LocalServerFrame) f;
		}
		// invokeLater, because Start opens modal dialogs, which would block a call that waits on
		// the event thread.
		SwingUtilities.invokeLater(item(frame.getJMenuBar(), "Start")::doClick);
		JTextField name = waitFor(JTextField.class);
		Gui.onEdt(() -> name.setText(sup.name));
		// The name dialog comes first, then the password dialog.
		click(name, "OK");
		JPasswordField pw = waitFor(JPasswordField.class);
		Gui.onEdt(() -> pw.setText(password));
		click(pw, "OK");
		return frame;
	}

	static boolean listening() {
		// A connection succeeds only while something listens on port 7070.
		try (Socket s = new Socket("localhost", 7070)) {
			return true;
		} catch (Exception notYet) {
			return false;
		}
	}
}
