package caller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

import caller.transfer.BooleanResult;
import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;

public class ServerTest {

	static TestServer server;
	static User supervisor;
	static Session session;
	static User patient;

	@BeforeClass
	public static void start() throws Exception {
		server = TestServer.shared();
		supervisor = TestServer.register("sup", "secret");
		session = TestServer.login(supervisor.name, "secret");
		patient = patientOf(supervisor);
	}

	/** registers a patient of the given supervisor, as the clients' patient forms do */
	static User patientOf(User sup) throws Exception {
		User p = new User();
		p.name = "pat" + System.nanoTime();
		p.email = "patient";
		p.tongue = sup.name;
		p.birth = new java.sql.Date(0);
		p.opzeit = new java.sql.Date(0);
		return (User) ClientTransfer.doTransfer("localhost", p);
	}

	@Test
	public void login() throws Exception {
		assertTrue(session.id > 0);
		assertEquals(supervisor.id, session.userid);
		try {
			TestServer.login(supervisor.name, "wrong");
			fail("a wrong password logs in");
		} catch (Exception refused) {
			assertTrue(refused.getMessage(), refused.getMessage().contains("Password does not match"));
		}
	}

	@Test
	public void registrationRefusesTakenName() throws Exception {
		assertTrue(supervisor.id > 0);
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
		User read = (User) ClientTransfer.doTransfer(session, single);
		assertEquals(patient.id, read.id);

		read.info = "edited";
		Command update = new Command();
		update.type = "update";
		update.obj = read;
		ClientTransfer.doTransfer(session, update);
		assertEquals("edited", ((User) ClientTransfer.doTransfer(session, single)).info);

		Command types = new Command();
		types.type = "getSessionTypes";
		types.obj = new int[] { patient.id };
		assertTrue(ClientTransfer.doTransfer(session, types) instanceof ArrayList);
	}

	@Test
	public void deleteRefusedForAnotherSupervisorsPatient() throws Exception {
		User other = TestServer.register("sup", "pw");
		User hers = patientOf(other);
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
		delete.name = patientOf(supervisor).name;
		assertEquals("success!", ClientTransfer.doTransfer(session, delete));
	}

	@Test
	public void fileDataResultAndExercise() throws Exception {
		int exid;
		int turnid;
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			PreparedStatement ins = db.prepareStatement("INSERT INTO exercise(name,reference,type) VALUES(?,?,?)",
					PreparedStatement.RETURN_GENERATED_KEYS);
			ins.setString(1, "ServerTest" + System.nanoTime());
			ins.setString(2, "file:///dev/null");
			ins.setString(3, "Text");
			ins.executeUpdate();
			var keys = ins.getGeneratedKeys();
			keys.next();
			exid = keys.getInt(1);
			ins = db.prepareStatement("INSERT INTO turn(exerciseid,lmid,text) VALUES(?,1,'eins zwei')",
					PreparedStatement.RETURN_GENERATED_KEYS);
			ins.setInt(1, exid);
			ins.executeUpdate();
			keys = ins.getGeneratedKeys();
			keys.next();
			turnid = keys.getInt(1);
		}
		Exercise all = new Exercise();
		all.id = -1;
		boolean listed = false;
		for (Exercise e : (ArrayList<Exercise>) ClientTransfer.doTransfer(session, all))
			listed |= e.id == exid;
		assertTrue(listed);
		Exercise one = new Exercise();
		one.id = exid;
		ArrayList<Turn> turns = (ArrayList<Turn>) ClientTransfer.doTransfer(session, one);
		assertEquals(turnid, turns.get(0).id);

		FileData fd = new FileData();
		fd.userid = patient.id;
		fd.turnid = turnid;
		fd.sessionid = session.id;
		fd.supervisorid = supervisor.id;
		fd.repcounter = 0;
		fd.audio = new byte[] { 1, 2, 3, 4 };
		assertEquals("FileData accepted", ClientTransfer.doTransfer(session, fd));
		File stored = new File(server.dir, "audio/" + patient.id + "." + turnid + "." + supervisor.id + "." + session.id + ".0");
		assertEquals(4, Files.readAllBytes(stored.toPath()).length);
		FileData query = new FileData();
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
		res.result = null;
		Result back = (Result) ClientTransfer.doTransfer(session, res);
		assertTrue(((BooleanResult) back.result).correct);
	}

	@Test
	public void shutdownServerStopsIt() throws Exception {
		TestServer own = new TestServer();
		try {
			Server.port = own.port;
			ShutdownServer.main(new String[] { "localhost" });
			assertTrue(own.process.waitFor(20, java.util.concurrent.TimeUnit.SECONDS));
		} finally {
			own.process.destroy();
			Server.port = server.port;
		}
	}
}
