/*
 * Seeds the local caller database once per class: two labelers, a new patient, expert ratings,
 * intelligibility, Verst and SKT results, and audio rows. Each test then runs one offline tool,
 * LocalEvaluations, ConstructPLAKSS or SKTDatabaseReader, through Child.out and searches the
 * captured output for lines about that patient. The static ids are set in the @BeforeClass method
 * and shared by all tests. A name made from nanoTime keeps rows from earlier runs out of the
 * expected lines.
 */
package caller;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import LabelTool.ExpertRating;
import caller.transfer.IntelligibilityResult;
import caller.transfer.Result;
import peaks.tests.skt.SKTEvent;
import peaks.tests.skt.SKTObjectIdentifiedEvent;
import peaks.tests.skt.SKTDatabaseReader;
import testing.Child;

/** The offline database tools against the local database (their host names through conf/hosts). */
public class DatabaseToolsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	static String patient;
	static int patientId, labelerA, labelerB;

	/**
	 * INSERT IGNORE lets a name already present pass, and the select then returns the id stored
	 * under it, so repeated runs reuse labeler_a and labeler_b.
	 */
	static int user(Connection c, String name) throws Exception {
		PreparedStatement p = c.prepareStatement("INSERT IGNORE INTO user(name) VALUES(?)");
		p.setString(1, name);
		p.executeUpdate();
		p = c.prepareStatement("SELECT id FROM user WHERE name=?");
		p.setString(1, name);
		ResultSet r = p.executeQuery();
		r.next();
		return r.getInt(1);
	}

	/**
	 * Every result belongs to the seeded patient, in session 7 with repetition 0; superid carries
	 * the labeler.
	 */
	static void result(DatabaseNew db, int superid, int turn, String type, Object value) throws Exception {
		Result r = new Result();
		r.userid = patientId;
		r.superid = superid;
		r.sessionid = 7;
		r.turnid = turn;
		r.repcounter = 0;
		r.type = type;
		r.result = value;
		db.insertResult(r);
	}

	@BeforeClass
	public static void rows() throws Exception {
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			labelerA = user(c, "labeler_a");
			labelerB = user(c, "labeler_b");
			patient = "pat" + System.nanoTime();
			patientId = user(c, patient);
			DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
			// 16 utterances of two words, rated by both labelers: A marks attribute 0 in word 1, B in word 2
			for (int t = 0; t < 16; t++)
				for (int labeler : new int[] { labelerA, labelerB }) {
					ExpertRating ex = new ExpertRating("t" + t, new String[] { "a", "b", " ", "c" }, new String[] { "ab", "c" },
							patientId, 9);
					// Each labeler sets attribute 0 in a different entry of the four-entry rating,
					// index 0 for A and index 3 for B.
					ex.attribs[labeler == labelerA ? 0 : 3].getAttributes()[0] = 1;
					result(db, labeler, 1000 + t, "Expert", ex);
				}
			// Intelligibility, Verst and SKT results go to turns 77, 78 and 79, which the
			// assertions below look for.
			result(db, labelerA, 77, "Intelligibility", new IntelligibilityResult(4));
			result(db, labelerA, 78, "Verst", new IntelligibilityResult(3));
			result(db, labelerA, 79, "SKTResult", new SKTEvent[] { new SKTObjectIdentifiedEvent(120, "Patient3") });
			db.closeConnection();
			// Only turns 77 and 79 get an audio row; their file names, /audio/<patient>.<turn>,
			// reappear in the caudit and SKT output.
			for (int turn : new int[] { 77, 79 })
				c.createStatement().executeUpdate("INSERT INTO audiodatabase(userid,turnid,sessionid,filename,repcounter,supervisorid) VALUES("
						+ patientId + "," + turn + ",7,'/audio/" + patient + "." + turn + "',0," + labelerA + ")");
		}
	}

	@Test
	public void localEvaluationsComparesTheTwoLabelers() throws Exception {
		String out = Child.out(() -> LocalEvaluations.main(new String[0]));
		// per patient: the share of words labeler A marked, per attribute
		assertTrue(out, out.contains("\n" + patient + ";0.5;0.0;0.0;0.0;0.0;0.0;0.0;0.0;0.0;0.0;\n"));
		assertTrue(out, out.contains("\nAttribute 0\n"));
	}

	@Test
	public void localEvaluationsKeepsMarksWhereTheRatingsDifferInLength() throws Exception {
		String other = "pat" + System.nanoTime();
		try (Connection c = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			int id = user(c, other);
			DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
			// A marks attribute 1 in word 2, which B's shorter rating lacks
			for (int t = 0; t < 16; t++)
				for (int labeler : new int[] { labelerA, labelerB }) {
					// B rates only two phones, so A's mark in entry 3 has no counterpart in B's
					// rating.
					String[] phones = labeler == labelerA ? new String[] { "a", "b", " ", "c" } : new String[] { "a", "b" };
					ExpertRating ex = new ExpertRating("t" + t, phones, new String[] { "ab", "c" }, id, 9);
					if (labeler == labelerA)
						ex.attribs[3].getAttributes()[1] = 1;
					Result r = new Result();
					r.userid = id;
					r.superid = labeler;
					r.sessionid = 7;
					r.turnid = 2000 + t;
					r.repcounter = 0;
					r.type = "Expert";
					r.result = ex;
					db.insertResult(r);
				}
			db.closeConnection();
		}
		String out = Child.out(() -> LocalEvaluations.main(new String[0]));
		// The expected line has 0.5 for attribute 1 and also 0.5 in the last column.
		assertTrue(out, out.contains("\n" + other + ";0.0;0.5;0.0;0.0;0.0;0.0;0.0;0.0;0.0;0.5;\n"));
	}

	@Test
	public void constructPlakssExportsCAuditAndVerst() throws Exception {
		File caudit = new File(dir.getRoot(), "caudit.txt");
		// The property names the caudit output file and is cleared in finally, so later tests do
		// not inherit it.
		System.setProperty("caudit.file", caudit.getPath());
		try {
			String out = Child.out(() -> ConstructPLAKSS.main(new String[] { String.valueOf(labelerA) }));
			// The Verst result of turn 78 appears with its value 3 and the labeler passed as
			// argument.
			assertTrue(out, out.contains(patient + ";78;3;" + labelerA + "\n"));
		} finally {
			System.clearProperty("caudit.file");
		}
		String c = Files.readString(caudit.toPath());
		// The Intelligibility result of turn 77 is written with its labeler name and audio file.
		assertTrue(c, c.contains(patient + " labeler_a /audio/" + patient + ".77 Intelligibility 4\n"));
	}

	@Test
	public void sktDatabaseReaderListsTheEvents() throws Exception {
		// The listed SKT event carries the time and button given when it was seeded.
		String out = Child.out(() -> SKTDatabaseReader.main(new String[0]));
		assertTrue(out, out.contains(patient + " labeler_a /audio/" + patient
				+ ".79 SKTResult SKTObjectIdentifiedEvent Time milis: 120 ButtonID: Patient3\n"));
	}
}
