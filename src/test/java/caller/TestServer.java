package caller;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import LabelTool.Lexikon;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.User;

/**
 * Runs caller.Server in a child JVM, as its start command does, on a free port with a fresh data
 * directory; the clients of this JVM are pointed at that port.
 */
public class TestServer {

	/** the child's main: the port, then the server's own arguments */
	public static void main(String[] args) {
		Server.port = Integer.parseInt(args[0]);
		Server.main(new String[] { args[1] });
	}

	private static TestServer shared;

	public final Process process;
	public final int port;
	public final File dir;

	public TestServer() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		dir = Files.createTempDirectory("peaksserver").toFile();
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		for (String p : new String[] { "jdk.net.hosts.file", "java.security.properties", "jdk.tls.client.protocols",
				"jdk.tls.server.protocols", "zenlalia.testdist", "java.io.tmpdir" })
			cmd.add("-D" + p + "=" + System.getProperty(p));
		cmd.add(TestServer.class.getName());
		cmd.add(String.valueOf(port));
		cmd.add(dir.getPath());
		process = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "server.log")).start();
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket("localhost", port)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new Exception("server did not start");
	}

	/** one server for all tests of this JVM; the clients talk to it */
	public static synchronized TestServer shared() throws Exception {
		if (shared == null) {
			shared = new TestServer();
			Runtime.getRuntime().addShutdownHook(new Thread(() -> {
				shared.process.destroy();
				// the data directory with the recordings is the tests' own
				try (java.util.stream.Stream<java.nio.file.Path> files = Files.walk(shared.dir.toPath())) {
					files.sorted(java.util.Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
				} catch (Exception e) {
				}
			}));
		}
		Server.port = shared.port;
		return shared;
	}

	/** MD5 in hex without zero padding, as the clients send passwords */
	public static String md5(String pw) throws Exception {
		String hex = "";
		for (byte b : MessageDigest.getInstance("MD5").digest(pw.getBytes()))
			hex += Integer.toHexString(b & 0xff);
		return hex;
	}

	/** registers a supervisor with a unique name made from prefix; returns the stored user */
	public static User register(String prefix, String pw) throws Exception {
		User user = new User();
		user.name = prefix + System.nanoTime();
		user.passwd = md5(pw);
		user.email = user.name + "@example.org";
		user.birth = new java.sql.Date(0);
		user.opzeit = new java.sql.Date(0);
		return (User) ClientTransfer.doTransfer("localhost", user);
	}

	/** a patient of the supervisor with a unique name made from prefix, registered as the clients' patient forms do */
	public static User patient(User supervisor, String prefix) throws Exception {
		User p = new User();
		p.name = prefix + System.nanoTime();
		p.email = "patient";
		p.tongue = supervisor.name;
		p.birth = new java.sql.Date(0);
		p.opzeit = new java.sql.Date(0);
		return (User) ClientTransfer.doTransfer("localhost", p);
	}

	/** uploads a recording (repetition 0) of the patient in the supervisor's session, as the recorder does */
	public static FileData upload(Session s, User supervisor, User patient, int turnid, byte[] audio) throws Exception {
		FileData fd = new FileData();
		fd.userid = patient.id;
		fd.turnid = turnid;
		fd.sessionid = s.id;
		fd.supervisorid = supervisor.id;
		fd.repcounter = 0;
		fd.audio = audio;
		assertEquals("FileData accepted", ClientTransfer.doTransfer(s, fd));
		return fd;
	}

	/** stores an exercise with one turn per text, as the import does; returns its id, then the turn ids */
	public static int[] exercise(String name, String reference, String type, String... turns) throws Exception {
		int[] ids = new int[turns.length + 1];
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			PreparedStatement ins = db.prepareStatement("INSERT INTO exercise(name,reference,type) VALUES(?,?,?)",
					Statement.RETURN_GENERATED_KEYS);
			ins.setString(1, name);
			ins.setString(2, reference);
			ins.setString(3, type);
			ins.executeUpdate();
			ResultSet keys = ins.getGeneratedKeys();
			keys.next();
			ids[0] = keys.getInt(1);
			for (int i = 0; i < turns.length; i++) {
				ins = db.prepareStatement("INSERT INTO turn(exerciseid,lmid,text) VALUES(?,1,?)",
						Statement.RETURN_GENERATED_KEYS);
				ins.setInt(1, ids[0]);
				ins.setString(2, turns[i]);
				ins.executeUpdate();
				keys = ins.getGeneratedKeys();
				keys.next();
				ids[i + 1] = keys.getInt(1);
			}
		}
		return ids;
	}

	/** stores the server's lexicon (lines word TAB phones), as the lexicon editor does */
	public static void lexicon(Session s, String entries) throws Exception {
		File words = File.createTempFile("lexikon", ".txt");
		words.deleteOnExit();
		Files.writeString(words.toPath(), entries);
		Result lex = new Result();
		lex.type = "Lexikon";
		lex.result = new Lexikon(words.getPath());
		ClientTransfer.doTransfer(s, lex);
	}

	public static Session login(String name, String pw) throws Exception {
		User user = new User();
		user.name = name;
		user.passwd = md5(pw);
		user.email = null;
		Session session = (Session) ClientTransfer.doTransfer("localhost", user);
		session.host = "localhost";
		return session;
	}
}
