/*
 * Tests the caller server end to end through the same client calls the programs use. A single
 * child-process server from TestServer.shared is started once, and start registers a supervisor,
 * logs her in and gives her a patient, all kept in static fields. Each test then sends User,
 * Command, Exercise, FileData or Result objects through ClientTransfer.doTransfer. It checks the
 * answer, the files in the server's data directory, or rows read directly from the MySQL database.
 * Tests that talk to another port set the static Server.port and put the shared port back in
 * finally, so the tests after them still reach the shared server.
 */
package caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import static testing.Gui.find;
import static testing.Gui.onEdt;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;

import applethost.AppletHost;
import caller.transfer.BooleanResult;
import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

public class ServerTest {

	/**
	 * Filled once in start and read by every test; tests that delete users make fresh ones so
	 * these stay valid for the rest of the class.
	 */
	static TestServer server;
	static User supervisor;
	static Session session;
	static User patient;

	@BeforeClass
	public static void start() throws Exception {
		// shared() starts the server only on its first call and also points Server.port at it, so
		// the register and login calls below go to that server.
		server = TestServer.shared();
		supervisor = TestServer.register("sup", "secret");
		// The password must be the one given to register; other tests log in again with "secret".
		session = TestServer.login(supervisor.name, "secret");
		patient = TestServer.patient(supervisor, "pat");
	}

	@Test
	public void login() throws Exception {
		// A positive id means the server created the session, and its userid ties it to the
		// supervisor who logged in.
		assertTrue(session.id > 0);
		assertEquals(supervisor.id, session.userid);
		try {
			TestServer.login(supervisor.name, "wrong");
			// fail throws an AssertionError, which is not an Exception, so the catch below cannot
			// swallow it; the same pattern is used by the other refusal tests.
			fail("a wrong password logs in");
		} catch (Exception refused) {
			assertTrue(refused.getMessage(), refused.getMessage().contains("Password does not match"));
		}
	}

	@Test
	public void unreachableServerIsReported() throws Exception {
		// Binding port 0 and closing the socket at once yields a port with no listener, so the
		// connect below is refused.
		int port = Server.port;
		try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
			Server.port = free.getLocalPort();
		}
		try {
			ClientTransfer.doTransfer("localhost", new User());
			fail("no server answers");
		} catch (java.net.ConnectException refused) {
		} finally {
			// Restoring the port keeps later tests pointed at the shared server.
			Server.port = port;
		}
	}

	@Test
	public void readsNothingButALoginBeforeALogin() throws Exception {
		try {
			// The list is sent without a session, so the server gets a request before any login
			// and must refuse to read it.
			ClientTransfer.doTransfer("localhost", new ArrayList<String>(java.util.Arrays.asList("group")));
			fail("a request without a login was read");
		} catch (Exception refused) {
			assertTrue(refused.getMessage(), refused.getMessage().contains("Problem reading objects"));
		}
	}

	@Test
	public void registrationRefusesTakenName() throws Exception {
		assertTrue(supervisor.id > 0);
		// Only the name repeats the supervisor's; the refusal message must say that the name
		// already exists.
		User again = new User();
		again.name = supervisor.name;
		again.email = "other@example.org";
		again.birth = new java.sql.Date(0);
		again.opzeit = new java.sql.Date(0);
		try {
			ClientTransfer.doTransfer("localhost", again);
			fail("a taken name registers");
		} catch (Exception refused) {
			assertTrue(refused.getMessage(), refused.getMessage().contains("already exists"));
		}
	}

	@Test
	public void authenticatedCommands() throws Exception {
		// A table model stored under the supervisor's name must come back equal, and ArrayList
		// equality compares the elements in order.
		Command store = new Command();
		store.type = "StoreTableModel";
		store.name = supervisor.name;
		store.obj = new ArrayList<String>(java.util.Arrays.asList("group", patient.name));
		ClientTransfer.doTransfer(session, store);
		Command load = new Command();
		load.type = "LoadTableModel";
		load.name = supervisor.name;
		assertEquals(store.obj, ClientTransfer.doTransfer(session, load));

		Command single = new Command();
		single.type = "getSingleUser";
		single.name = patient.name;
		// getSingleUser looks the patient up by name; the ids must match.
		User read = (User) ClientTransfer.doTransfer(session, single);
		assertEquals(patient.id, read.id);

		read.info = "edited";
		// update writes the edited User back, and a second read must show the new info.
		Command update = new Command();
		update.type = "update";
		update.obj = read;
		ClientTransfer.doTransfer(session, update);
		assertEquals("edited", ((User) ClientTransfer.doTransfer(session, single)).info);

		Command types = new Command();
		types.type = "getSessionTypes";
		types.obj = new int[] { patient.id };
		// Only the type of the answer is checked, not its contents.
		assertTrue(ClientTransfer.doTransfer(session, types) instanceof ArrayList);
	}

	@Test
	public void deleteRefusedForAnotherSupervisorsPatient() throws Exception {
		// A second supervisor owns this patient, so the delete sent with our session must throw
		// NoPermissionException.
		User other = TestServer.register("sup", "pw");
		User hers = TestServer.patient(other, "pat");
		Command delete = new Command();
		delete.type = "delete";
		delete.table = "user";
		delete.field = "name";
		delete.name = hers.name;
		try {
			ClientTransfer.doTransfer(session, delete);
			fail("deleted another supervisor's patient");
		} catch (NoPermissionException refused) {
		}
		// The same command succeeds for a fresh patient of our supervisor; a fresh one is used so
		// the shared patient survives.
		delete.name = TestServer.patient(supervisor, "pat").name;
		assertEquals("success!", ClientTransfer.doTransfer(session, delete));
	}

	@Test
	public void deletingARecordingKeepsTheOtherPatientsOfTheSession() throws Exception {
		// exercise returns the exercise id followed by the turn ids, so index 1 is the id of the
		// single turn "eins".
		int turnid = TestServer.exercise("ServerTest" + System.nanoTime(), "file:///dev/null", "Text", "eins")[1];
		User a = TestServer.patient(supervisor, "pat");
		User b = TestServer.patient(supervisor, "pat");
		TestServer.upload(session, supervisor, a, turnid, new byte[] { 1 });
		TestServer.upload(session, supervisor, b, turnid, new byte[] { 2 });
		Command delete = new Command();
		delete.type = "delete";
		delete.table = "audiodatabase";
		delete.name = a.name;
		// For audiodatabase, field carries the session id as text and name the patient, so only
		// a's recordings of this session should go.
		delete.field = "" + session.id;
		assertEquals("success!", ClientTransfer.doTransfer(session, delete));
		try (var db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			// Both patients recorded the same turn in the same session; a's rows must be gone
			// while b's row remains.
			assertTrue(!db.createStatement().executeQuery("SELECT id FROM audiodatabase WHERE userid=" + a.id).next());
			assertTrue(db.createStatement().executeQuery("SELECT id FROM audiodatabase WHERE userid=" + b.id).next());
		}
	}

	@Test
	public void deletesAPatientWhoseNameHasAnApostrophe() throws Exception {
		Command delete = new Command();
		delete.type = "delete";
		delete.table = "user";
		delete.field = "name";
		// The apostrophe in the name must not stop the delete from finding and removing the
		// patient.
		delete.name = TestServer.patient(supervisor, "O'Neil").name;
		assertEquals("success!", ClientTransfer.doTransfer(session, delete));
	}

	@Test
	public void fileDataResultAndExercise() throws Exception {
		// "eins zwei" is one turn text, so ids holds two entries: the exercise id and one turn id.
		int[] ids = TestServer.exercise("ServerTest" + System.nanoTime(), "file:///dev/null", "Text", "eins zwei");
		int exid = ids[0];
		int turnid = ids[1];
		Exercise all = new Exercise();
		// An id of -1 asks for the list of all exercises, and the new one must be among them.
		all.id = -1;
		boolean listed = false;
		for (Exercise e : (ArrayList<Exercise>) ClientTransfer.doTransfer(session, all))
			listed |= e.id == exid;
		assertTrue(listed);
		Exercise one = new Exercise();
		one.id = exid;
		// With a real id, the answer is the exercise's turns, and its first turn is the one just
		// stored.
		ArrayList<Turn> turns = (ArrayList<Turn>) ClientTransfer.doTransfer(session, one);
		assertEquals(turnid, turns.get(0).id);

		TestServer.upload(session, supervisor, patient, turnid, new byte[] { 1, 2, 3, 4 });
		// The file name is built from patient, turn, supervisor, session and repetition; for
		// example patient 5, turn 9, supervisor 3, session 12 gives audio/5.9.3.12.0.
		File stored = new File(server.dir, "audio/" + patient.id + "." + turnid + "." + supervisor.id + "." + session.id + ".0");
		assertEquals(4, Files.readAllBytes(stored.toPath()).length);
		FileData query = new FileData();
		// A FileData with id -1 is a query for the recordings of this patient and session.
		query.id = -1;
		query.userid = patient.id;
		query.sessionid = session.id;
		ArrayList<FileData> found = (ArrayList<FileData>) ClientTransfer.doTransfer(session, query);
		assertEquals(stored.getPath(), found.get(0).filename);

		Result res = new Result();
		res.userid = patient.id;
		res.sessionid = session.id;
		res.turnid = turnid;
		res.repcounter = 0;
		res.superid = supervisor.id;
		res.type = "BooleanResult";
		res.result = new BooleanResult(true);
		ClientTransfer.doTransfer(session, res);
		// The same Result sent with a null result is a lookup rather than a store, and it must
		// return the stored BooleanResult.
		res.result = null;
		Result back = (Result) ClientTransfer.doTransfer(session, res);
		assertTrue(((BooleanResult) back.result).correct);
		// it arrives with the id of its database row
		try (var db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			var rs = db.createStatement().executeQuery("SELECT id FROM result WHERE userid = " + patient.id
					+ " AND sessionid = " + session.id + " AND turnid = " + turnid + " AND type = 'BooleanResult'");
			assertTrue(rs.next());
			assertEquals(rs.getInt(1), back.id);
		}
	}

	@Test
	public void shutdownServerStopsIt() throws Exception {
		TestServer own = new TestServer();
		try {
			// ShutdownServer connects to Server.port, so this aims it at the private server and
			// never at the shared one.
			Server.port = own.port;
			ShutdownServer.main(new String[] { "localhost" });
			// waitFor returns true only if the child process exited within 20 seconds.
			assertTrue(own.process.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
		} finally {
			// destroy ends the child if the shutdown failed, and restoring the port keeps later
			// tests on the shared server.
			own.process.destroy();
			Server.port = server.port;
		}
	}

	@Test
	public void shutdownRefusedForAnOrdinaryUser() throws Exception {
		TestServer own = new TestServer();
		try {
			Server.port = own.port;
			Command kill = new Command();
			kill.type = "kill";
			// A new login on the private server gives an ordinary session; the kill is sent with
			// it and no exception is expected.
			ClientTransfer.doTransfer(TestServer.login(supervisor.name, "secret"), kill);
			// A later successful login shows the server still runs after the kill.
			assertTrue(TestServer.login(supervisor.name, "secret").id > 0);
		} finally {
			own.process.destroy();
			Server.port = server.port;
		}
	}

	@Test
	public void tableViewerDeletesSelectedRows() throws Exception {
		// With no turn texts, ids holds only the new exercise's id.
		int exid = TestServer.exercise("ServerGUI" + System.nanoTime(), "file:///dev/null", "Text")[0];
		java.applet.Applet applet = AppletHost.show("caller.ServerApplet", Collections.emptyMap(), 800, 600);
		JComboBox<?> tables = find(applet, JComboBox.class);
		JTable rows = find(applet, JTable.class);
		// The delete button is found by its label "Loeschen".
		JButton delete = find(applet, JButton.class, b -> b.getText().equals("Loeschen"));
		onEdt(() -> tables.setSelectedItem("exercise"));
		onEdt(() -> {
			// Row 0 holds ids as strings; the loop selects the row of the new exercise, and
			// exactly one such row must exist.
			for (int r = 0; r < rows.getRowCount(); r++)
				if (rows.getValueAt(r, 0).equals(String.valueOf(exid)))
					rows.setRowSelectionInterval(r, r);
			assertEquals(1, rows.getSelectedRowCount());
			delete.doClick();
		});
		try (var db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			// After the click, the row must be gone from the database and from the table shown.
			assertTrue(!db.createStatement().executeQuery("SELECT id FROM exercise WHERE id=" + exid).next());
		}
		onEdt(() -> {
			for (int r = 0; r < rows.getRowCount(); r++)
				assertTrue(!rows.getValueAt(r, 0).equals(String.valueOf(exid)));
		});
		// Disposing the host window closes the applet before the next test.
		javax.swing.SwingUtilities.getWindowAncestor(applet).dispose();
	}
}
