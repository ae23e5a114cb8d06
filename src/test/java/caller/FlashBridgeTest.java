/*
 * Drives the Flash bridge and the chapter overview against the shared test server and its MySQL
 * database. start writes 32000 zero bytes as microphone.raw into PEAKS_AUDIO_DIR and notes whether
 * the exercise 1_reading is missing. One test runs myServerTest.main on a daemon thread and sends
 * its line protocol over port 6666; the other builds the reading chapter through ClientTransfer
 * and opens ControlArea_Chapter as a teacher. dropGame deletes the 1_reading rows only when start
 * found none before the tests.
 */
package caller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import caller.transfer.FileData;
import caller.transfer.Session;
import caller.transfer.User;
import testing.Gui;

public class FlashBridgeTest {

	/**
	 * Each test fails after 120 seconds.
	 */
	@Rule
	public Timeout timeout = Timeout.seconds(120);

	/**
	 * PEAKS_AUDIO_DIR must be set; new File(null) throws NullPointerException when the class
	 * loads.
	 */
	static final File AUDIO = new File(System.getenv("PEAKS_AUDIO_DIR"));

	/** the chapter's exercise that the tests build; it goes again at the end unless it was there before */
	static final String GAME = "SELECT id FROM exercise WHERE name = '1_reading'";
	static boolean built;

	@BeforeClass
	public static void start() throws Exception {
		TestServer.shared();
		Files.write(new File(AUDIO, "microphone.raw").toPath(), new byte[32000]);
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			// built is true only when no 1_reading row existed before the tests.
			built = !db.createStatement().executeQuery(GAME).next();
		}
	}

	@AfterClass
	public static void dropGame() throws Exception {
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			ResultSet rs = db.createStatement().executeQuery(GAME);
			// When built is false, the loop stops before reading any row, so an exercise that was
			// there before is kept.
			while (built && rs.next())
				ars.Steps.drop(rs.getInt(1));
		}
	}

	@Test
	public void flashClientRegistersLogsInBuildsAndRecords() throws Exception {
		Thread bridge = new Thread(() -> {
			try {
				myServerTest.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		// As a daemon, the bridge thread does not keep the JVM alive after the tests.
		bridge.setDaemon(true);
		bridge.start();
		String name = "flash" + System.nanoTime();
		String replies = "";
		// Retries until some reply arrives. ConnectException means the bridge does not listen yet,
		// so the test waits 100 ms and tries again, at most 100 times.
		for (int i = 0; i < 100 && replies.isEmpty(); i++) {
			try (Socket flash = new Socket("localhost", 6666)) {
				// sent at once, as lines arriving together
				flash.getOutputStream().write(("REGISTER::" + name + "::X::pw::" + name + "@example.org::info::x::f\n"
						+ "Anmeldung username=\"" + name + " X\" password=\"pw\" email=\"\"\n"
						+ "reading;1;eins::zwei::drei--;buildGame\n" + "getGame;reading;1\n" + "PROTOKOLL;zwo;1;0\n"
						+ "Mikrofon start reading\n" + "Mikrofon stop\n").getBytes());
				// Without a reply for 30 s, read throws and the test fails.
				flash.setSoTimeout(30000);
				InputStream in = flash.getInputStream();
				ByteArrayOutputStream got = new ByteArrayOutputStream();
				// Reads until a "recogResult::" reply followed later by a "#" has arrived, or
				// until the stream ends.
				while (!replies.matches("(?s).*recogResult::[^#]*#.*")) {
					int b = in.read();
					if (b < 0)
						break;
					got.write(b);
					// The whole buffer is decoded again after each byte, since replies are
					// UTF-16BE text.
					replies = got.toString(StandardCharsets.UTF_16BE);
				}
			} catch (java.net.ConnectException notYet) {
				Thread.sleep(100);
			}
		}
		assertTrue(replies, replies.contains("Benutzer wurde registriert") && replies.contains("Du bist eingeloggt"));
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			ResultSet rs = db.createStatement().executeQuery("SELECT t.id FROM turn t, exercise e "
					+ "WHERE t.exerciseid = e.id AND e.name = '1_reading' ORDER BY t.id");
			List<Integer> turns = new ArrayList<Integer>();
			while (rs.next())
				turns.add(rs.getInt(1));
			// One turn for each of "eins", "zwei" and "drei".
			assertEquals(3, turns.size());
			// The account the bridge created is named after name and " X", as the login line uses.
			String user = "(SELECT id FROM user WHERE name = '" + name + " X')";
			rs = db.createStatement().executeQuery("SELECT turnid FROM audiodatabase WHERE userid = " + user);
			assertTrue(rs.next());
			// The recording is stored for the first turn.
			assertEquals(turns.get(0).intValue(), rs.getInt(1));
			rs = db.createStatement().executeQuery("SELECT turnid FROM result WHERE result IS NOT NULL AND userid = " + user);
			assertTrue(rs.next());
			// A non-null result exists for the second turn.
			assertEquals(turns.get(1).intValue(), rs.getInt(1));
		}
	}

	@Test
	public void chapterOverviewPlaysTheStudentsRecording() throws Exception {
		User student = TestServer.register("student", "secret");
		Session session = TestServer.login(student.name, "secret");
		ClientTransfer.doTransfer(session, new BuildGame("reading;1;s0::s1::s2::s3::s4::s5::s6::s7::s8--"));
		// GetGame answers with the turn ids of the built chapter.
		int[] turns = (int[]) ClientTransfer.doTransfer(session, new GetGame("getGame;reading;1"));
		FileData fd = new FileData();
		fd.userid = student.id;
		fd.turnid = turns[2];
		fd.sessionid = session.id;
		fd.audio = new byte[6400];
		((byte[]) fd.audio)[99] = 9;
		fd.filename = "x";
		ClientTransfer.doTransfer(session, fd);
		User teacher = TestServer.register("teacher", "secret");
		// Opens the student's chapter with the teacher's login.
		ControlArea_Chapter.main(new String[] { teacher.name, "secret", String.valueOf(student.id) });
		Frame frame = null;
		for (Frame f : Frame.getFrames())
			if ("Chapter 1".equals(f.getTitle()) && f.isShowing())
				frame = f;
		JTable reading = Gui.find(frame, JTable.class);
		String[] shown = new String[reading.getRowCount()];
		for (int r = 0; r < shown.length; r++)
			shown[r] = (String) reading.getValueAt(r, 0);
		// the sentences of flashRequest's demo list
		assertArrayEquals(new String[] { "s0", "s2", "s7", "s8", "s4" }, shown);
		// The first button under the table's parent plays the recording.
		JButton play = Gui.find(reading.getParent(), JButton.class);
		Gui.onEdt(play::doClick);
		// The play must write exactly the uploaded bytes to played.raw.
		assertArrayEquals((byte[]) fd.audio, Files.readAllBytes(new File(AUDIO, "played.raw").toPath()));
		frame.dispose();
	}
}
