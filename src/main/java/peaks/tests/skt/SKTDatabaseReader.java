/*
 * Prints to standard output one line per stored row whose result column holds an SKTEvent array:
 * the names looked up for userid and superid, the audio filename, the type, then each event's
 * string form. Rows join result to audiodatabase on user, session, turn and repetition, keep only
 * type SKTResult, and are ordered by user, supervisor and audio id.
 */
package peaks.tests.skt;

import caller.DatabaseNew;
import caller.Server;

import java.sql.ResultSet;

public class SKTDatabaseReader {

	public static void readSKTResults() throws Exception{
		System.out.println("Server: "+Server.dbserver + " Name: "+Server.dbname);
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname);
		ResultSet set = db.executeQuery("select superid, result.userid, result, filename, type" +
				" from result inner join audiodatabase on (" +
				"result.userid = audiodatabase.userid and result.sessionid = audiodatabase.sessionid and result.turnid = audiodatabase.turnid and result.repcounter = audiodatabase.repcounter)" +
				" where type ='SKTResult' order by userid, superid, audiodatabase.id");
		set.beforeFirst();
		while (set.next()){
			if (set.isAfterLast())
				 continue;
			Object obj = set.getObject("result");
			if (obj instanceof SKTEvent[]){
				// Any failure while building the line drops that row without output.
				try {
					SKTEvent[] res = (SKTEvent[])set.getObject("result");
					String line = "";
					line+=db.getUser(set.getInt("userid")) + " " + db.getUser(set.getInt("superid")) + " " + set.getString("filename") +" " + set.getString("type");
					for (int i=0; i<res.length;i++){
						line += " " + res[i];
					}
					System.out.println(line);
				} catch (Exception e){}
			}
		}
	}

	public static void main(String[] args) throws Exception{
		readSKTResults();
	}
}
