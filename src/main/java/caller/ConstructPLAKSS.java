/*
 * Command-line maintenance driver over the result database. main runs
 * ImportVoiceTest.readCAuditResults and then exportVerst with args[0]. The other static methods
 * are separate jobs that main does not call; each one either opens its own DatabaseNew on
 * Server.dbserver and Server.dbname or calls ImportVoiceTest directly.
 */
package caller;

import caller.transfer.Result;

import java.net.URL;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

public class ConstructPLAKSS {
	public static void main(String[] args) {
		try {
			// readCAuditResults has already run by the time args[0] is read; with no argument the
			// resulting exception is caught and printed like any other failure.
			ImportVoiceTest.readCAuditResults();
			ImportVoiceTest.exportVerst(args[0]);
		}
		catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.toString());
		}
	}
	
	static void copyTranslit() throws Exception {
		DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
		// Selects Verschriftung results of users whose name contains 0100. For each one, the inner
		// query finds audio rows at the same repcounter for users whose names start with that name
		// followed by at least one more character, since in LIKE the underscore matches any single
		// character.
		String query = "select * from result inner join user on (user.id = userid) where user.name like '%0100%' and result.type = 'Verschriftung' order by user.name";
		ResultSet set = db.executeQuery(query);
		
		while (set.next()) {
			query = "select * from audiodatabase inner join session on (session.id = audiodatabase.sessionid) inner join user on (user.id = audiodatabase.userid) where name like \""+set.getString("name")+
				"_%\" and repcounter ="+set.getInt("repcounter");
			System.out.println(query);
			ResultSet set2 = db.executeQuery(query);
			while (set2.next()) {
				// Each copy keeps the outer row's type and result but takes repcounter, turn,
				// user, session and supervisor ids from the audio row, so one transcription is
				// inserted once for every matching audio row.
				Result newTrans = new Result();
				newTrans.repcounter = set2.getInt("audiodatabase.repcounter");
				newTrans.turnid = set2.getInt("audiodatabase.turnid");
				newTrans.userid = set2.getInt("audiodatabase.userid");
				newTrans.sessionid = set2.getInt("audiodatabase.sessionid");
				newTrans.superid = set2.getInt("supervisorid");
				newTrans.type = set.getString("type");
				newTrans.result = set.getObject("result");
				
				db.insertResult(newTrans);
			}
		}
	}
	
	static void testLexi() throws Exception {
		DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
		ArrayList lex = db.getResults(52, 460, 7, "Verst");
		Iterator iter = lex.iterator();
		while (iter.hasNext()) {
			System.out.println(((Result)iter.next()).result);
		}
	}
	
	static void meanWA(String query) throws Exception {
		DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
		System.out.println(db.meanWA(query));
	}
	
	static void ageWA(String query) throws Exception {
		DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
		db.ageWA(query);
	}
	
	static void ageWR(String query) throws Exception {
		DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
		db.ageWR(query);
	}
	
	static void turnConsistency() throws Exception {
		ImportVoiceTest.restoreImportantSessions(new DatabaseNew(Server.dbserver, Server.dbname));
		System.out.println("Consistency restored");
	}
	
	static void PLAKSS() throws Exception {
		ImportVoiceTest.importVoiceTest(new URL("http://tests.example/data/BildTextPLAKSSkurz.test"));
		ImportVoiceTest.importVoiceTest(new URL("http://tests.example/data/BildTextPLAKSS.test"));
		ImportVoiceTest.importVoiceTest(new URL("http://tests.example/data/TextPLAKSS.test"));
		ImportVoiceTest.importVoiceTest(new URL("http://tests.example/data/TextPLAKSSsingle.test"));
		ImportVoiceTest.importVoiceTest(new URL("http://tests.example/data/TextRhino.test"));
		System.out.println("imported");
	}
	
	/**
	 * Only prints a message; it imports nothing.
	 */
	static void Nrw() throws Exception {
		System.out.println("imported");
	}
	
	static void Nrw2() throws Exception {
		ImportVoiceTest.importVoiceTest(new URL("http://tests.example/data/TextNordwindJap2.test"));
		System.out.println("imported");
	}
}
