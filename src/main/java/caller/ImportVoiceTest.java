/*
 * Static routines that move test data between text files, test description URLs and the result
 * database reached through DatabaseNew. Import routines read tab-separated file lists, derive
 * patient names from file names, create users, sessions and FileData records, pass audio to
 * ClientTransfer.doTransfer and insert Result objects. Export routines join result, turn, user and
 * audiodatabase rows, cast the stored result column to its result class and print tab- or
 * semicolon-separated lines. The translation-table methods build Hashtables keyed by user name or
 * id for later lookups. Apart from the static counter read by getFileData, no state is kept
 * between calls; each method opens its own DatabaseNew or takes one as a parameter.
 */
package caller;

import LabelTool.Attribute;
import LabelTool.AudioPlayer;
import LabelTool.ExpertRating;
import LabelTool.Lexikon;

import caller.transfer.BooleanResult;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.IntelligibilityResult;
import caller.transfer.Result;
import caller.transfer.SentenceResult;
import caller.transfer.Session;
import caller.transfer.TranscriptionResult;
import caller.transfer.Turn;
import caller.transfer.User;
import caller.transfer.WAResult;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import peaks.DoubleArrayCorrelator;
import peaks.Utils;
import peaks.tests.skt.SKTEvent;

import voiceTest.VoiceTest;

/**
 * Declared abstract and holding only static members, so it serves as a container of routines and
 * is not instantiated.
 */
public abstract class ImportVoiceTest {
	

	/**
	 * Rebuilds one exercise from a voice test URL. Old exercise and turn rows with the same id are
	 * deleted, the exercise is inserted and read back, and then one Turn per test item is
	 * inserted. The id comes from getExercise, so the deletes only hit the earlier import when
	 * that method yields the same id for the same URL.
	 */
	static void importVoiceTest(URL testURL) throws Exception{
		// Erzeuge ein Exercise Objekt aus der Adresse
		Exercise ex = getExercise(testURL);
		
		VoiceTest test = new VoiceTest(testURL);
		System.out.println(test.Type+" "+test.Testname+" pics:"+test.pics);
		DatabaseNew db = new DatabaseNew("peaks","peaks");
		// Wenn die Übung schon existiert, lösche sie
		try{
			// A failing delete is swallowed, so a first import with nothing to delete still goes
			// on.
			db.execute("DELETE FROM exercise where id = "+ex.id);
			db.execute("DELETE FROM turn where exerciseid = "+ex.id);
		}catch(Exception e){}
		
		// Versuche, die Übung zu importieren
		db.insertExercise(ex);
		// Reading the exercise back gives its stored form; its id is then written into every turn.
		ex = db.getExercise(ex.id);			
			
		System.out.println(ex.id+" "+ex.name+" "+ex.type);
			
			// Tests that provide texts get one text turn per item and return early; the picture
			// and audio branch below is reached only when texts is null.
			if(test.texts!=null){			
				// The bound is number-1, so a test with number 11 yields turns for texts[0] to
				// texts[9]; with number 0 or 1 no turn is written. texts must hold at least
				// number-1 entries.
				for(int i=0;i<test.number-1;i++){
					Turn turn = new Turn();
					turn.exerciseid = ex.id;
					// Every turn imported here gets the same lmid of 123.
					turn.lmid = 123;
					turn.text = test.texts[i];
					// Mit getExercise wird immer die hashCode verwendet !
					// daher wird auch im Turn die hashCode benutzt !
					turn.id = turn.hashCode();
					
					System.out.println(turn.id+" "+ex.id+" "+turn.text);
					db.insertTurn(turn);
				}
				return;
			}
			
			
			// Without texts the test must have pictures or audio. This check runs after the
			// exercise row is already inserted, so that row stays if the exception is thrown.
			if(test.pics == null && test.wavs == null)
				throw new Exception("Can not convert automatically if neither text nor pics are given.");
			
			
			// Same count as the text branch, but each turn gets an empty text.
			for(int i=0;i<test.number-1;i++){
				Turn turn = new Turn();
				turn.exerciseid = ex.id;
				turn.lmid = 123;
				turn.text = "";
				// Mit getExercise wird immer die hashCode verwendet !
				// daher wird auch im Turn die hashCode benutzt !
				turn.id = turn.hashCode();
				
				System.out.println(turn.id+" | "+ex.id+" | "+turn.text);
				db.insertTurn(turn);
			}
				
						
	}

	public static void reportAnnotations(){
		
		String query = "select distinct u1.name,userid, u2.name,superid, type from result inner join user as u1 on userid=u1.id inner join user as u2 on superid=u2.id where type = 'Expert';";
	}
	
	/**
	 * Returns, without running it, a query for the distinct pairs of expert user name and session
	 * id among 'Expert' results under supervisor superid. superid is pasted into the SQL text, so
	 * it must be a numeric id in string form.
	 */
	public static String reportExpertAnnotations(String superid){
		
		String query = "select distinct u1.name,result.sessionid from result inner join user as u1 on userid=u1.id inner join user as u2 on superid=u2.id where type = 'Expert' and u2.id="+superid+";";
		return query;
		
	}
	

	/**
	 * Collects the session ids of all expert annotations under superid and hands them to
	 * exportExpertAnnotationTable. A session is listed once per distinct user and session pair.
	 * Any error is printed and ends the export.
	 */
	public static void exportAllExpertAnnotation(String superid, boolean detailedAffected){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
			
			ResultSet res = db.executeQuery(reportExpertAnnotations(superid));
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<Integer> sessions = new ArrayList<Integer>();
			
			while(res.next()){
				if(!res.isAfterLast()){
		
					String user = res.getString("name");
					ids.add(user);
					Integer sessionID = res.getInt("sessionid");
					sessions.add(sessionID);

				}
			}
			
			// The session list keeps query order and can hold the same id twice if two expert
			// names share a session.
			exportExpertAnnotationTable(sessions, superid, detailedAffected);
			
		}catch(Exception e){e.printStackTrace();}
	}
	

	
	/**
	 * Prints one line per 'Verschriftung' result as userid_turnid, a tab, then the transcription's
	 * string form.
	 */
	public static void exportTRLs(){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
			
			ResultSet res = db.executeQuery("select * from result where type = 'Verschriftung'  ");
			
			// beforeFirst needs a scrollable result set; it rewinds the cursor so that next()
			// starts at the first row.
			res.beforeFirst();
			
			ArrayList<Object> results = new ArrayList<Object>();

			while(res.next()){
				if(!res.isAfterLast()){
		
					// The cast to Integer assumes the driver maps the id columns to Integer
					// objects; any other type throws ClassCastException, which the catch below
					// prints, ending the loop.
					int uid = ((Integer)res.getObject("userid")).intValue();
					int tid = ((Integer)res.getObject("turnid")).intValue();
					// The result column holds a serialized object; getObject returns it, and it is
					// cast to the class that matches the row's type.
					TranscriptionResult r = (TranscriptionResult)res.getObject("result");
					System.out.println(uid+"_"+tid+"\t"+r);
					
				}
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	/**
	 * Prints user name, turn text, turn id and BooleanResult for every boolean result on turns
	 * 1993 to 2006. BETWEEN is inclusive at both ends, so 14 turn ids are covered, and every user
	 * is included.
	 */
	public static void exportHVSResults(){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
		
			ResultSet res = db.executeQuery("select user.name,result.turnid,result.result,turn.text from result join turn on turn.id=result.turnid join user on result.userid=user.id where result.type = 'BooleanResult' and result.turnid BETWEEN 1993 AND 2006");

			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
		
					BooleanResult r = (BooleanResult)res.getObject("result");

					int tid = ((Integer)res.getObject("turnid")).intValue(); 
					String turnC =(String)res.getObject("text");
					String uname =(String)res.getObject("name");
					System.out.print(uname+"\t|"+turnC+"|\t" +"\t"+tid+"\t");
					
					
					System.out.println(r.toString());
					
				}
				
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Like exportHVSResults but for SentenceResult rows under one supervisor. The user name comes
	 * from a separate getUser call per row instead of from the join.
	 */
	public static void exportHVSResultsUser(String superid){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
		
			ResultSet res = db.executeQuery("select result.userid,user.name,result.turnid,result.result,turn.text from result join turn on turn.id=result.turnid join user on result.userid=user.id where result.type = 'SentenceResult' and result.superid = "+superid+" and result.turnid BETWEEN 1993 AND 2006");

			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
					
					SentenceResult r = (SentenceResult)res.getObject("result");
					int uid = ((Integer)res.getObject("userid")).intValue(); 
					int tid = ((Integer)res.getObject("turnid")).intValue(); 
					String turnC =(String)res.getObject("text");
					User u = db.getUser(uid);
					// print is used, not println, so a row ends only where the text from export()
					// breaks the line.
					System.out.print(u.name+"\t|"+turnC+"|\t" +"\t"+tid);
					
					System.out.print(r.export());
					
				}
				
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Same output as exportHVSResultsUser for SentenceResult rows under superid, over the
	 * inclusive turn range 2008 to 2021.
	 */
	public static void exportHVSnachsprechenResults(String superid){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
		
			ResultSet res = db.executeQuery("select result.userid,user.name,result.turnid,result.result,turn.text from result join turn on turn.id=result.turnid join user on result.userid=user.id where result.type = 'SentenceResult' and result.superid = "+superid+" and result.turnid BETWEEN 2008 AND 2021");
			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
					
					SentenceResult r = (SentenceResult)res.getObject("result");
					int uid = ((Integer)res.getObject("userid")).intValue(); 
					int tid = ((Integer)res.getObject("turnid")).intValue(); 
					String turnC =(String)res.getObject("text");
					User u = db.getUser(uid);
					System.out.print(u.name+"\t|"+turnC+"|\t" +"\t"+tid);
					
					System.out.print(r.export());
					
				}
				
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Prints the BooleanResult rows of turns 1535 to 1550 inclusive for all users and supervisors,
	 * one line each, in the same column order as exportHVSResults.
	 */
	public static void exportTROGResults(){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
		
			ResultSet res = db.executeQuery("select user.name,result.turnid,result.result,turn.text from result join turn on turn.id=result.turnid join user on result.userid=user.id where result.type = 'BooleanResult' and result.turnid BETWEEN 1535 AND 1550");

			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
		
					BooleanResult r = (BooleanResult)res.getObject("result");

					int tid = ((Integer)res.getObject("turnid")).intValue(); 
					String turnC =(String)res.getObject("text");
					String uname =(String)res.getObject("name");

					System.out.print(uname+"\t|"+turnC+"|\t" +"\t"+tid+"\t");
					System.out.println(r.toString());
					
				}
				
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	
	/**
	 * Prints the BooleanResult rows of turns 2373 to 2378 inclusive. The user name comes from
	 * getUser per row, and the result is printed without a line break.
	 */
	public static void exportARSReimeResults(){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
		
			ResultSet res = db.executeQuery("select result.userid,result.turnid,result.result,turn.text from result join turn on turn.id=result.turnid where result.type = 'BooleanResult' and result.turnid BETWEEN 2373 AND 2378");

			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
		
					BooleanResult r = (BooleanResult)res.getObject("result");
					int uid = ((Integer)res.getObject("userid")).intValue(); 
					int tid = ((Integer)res.getObject("turnid")).intValue(); 
					String turnC =(String)res.getObject("text");
					User u = db.getUser(uid);
					System.out.print(u.name+"\t|"+turnC+"|\t" +"\t"+tid);
					
					System.out.print(r.toString());
					
				}
				
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	
	/**
	 * Prints the SentenceResult rows under superid for turns 1522 to 1534 inclusive. The columns
	 * match exportHVSResultsUser.
	 */
	public static void exportSETKBildAnnotation(String superid){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
	
			ResultSet res = db.executeQuery("select result.userid,result.turnid,result.result,turn.text from result join turn on turn.id=result.turnid where result.type = 'SentenceResult' and  result.superid = "+superid+" and result.turnid BETWEEN 1522 AND 1534");
			
			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
					
					SentenceResult r = (SentenceResult)res.getObject("result");
					int uid = ((Integer)res.getObject("userid")).intValue(); 
					int tid = ((Integer)res.getObject("turnid")).intValue(); 
					String turnC =(String)res.getObject("text");
					User u = db.getUser(uid);
					System.out.print(u.name+"\t|"+turnC+"|\t" +"\t"+tid);
					
					System.out.print(r.export());
					
				}
				
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	
	/**
	 * Same as exportSETKBildAnnotation over the inclusive turn range 2421 to 2428.
	 */
	public static void exportSETKSatzAnnotation(String superid){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
	
			ResultSet res = db.executeQuery("select result.userid,result.turnid,result.result,turn.text from result join turn on turn.id=result.turnid where result.type = 'SentenceResult' and  result.superid = "+superid+" and result.turnid BETWEEN 2421 AND 2428");
			
			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
					
					SentenceResult r = (SentenceResult)res.getObject("result");
					int uid = ((Integer)res.getObject("userid")).intValue(); 
					int tid = ((Integer)res.getObject("turnid")).intValue(); 
					String turnC =(String)res.getObject("text");
					User u = db.getUser(uid);
					System.out.print(u.name+"\t|"+turnC+"|\t" +"\t"+tid);
					
					System.out.print(r.export());
					
				}
				
			}
			res.beforeFirst();

		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}
	


	/**
	 * Prints name;turnid;score;superid for each 'Verst' intelligibility result under superid.
	 */
	public static void exportVerst(String superid){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
			
			ResultSet res = db.executeQuery("select result.result,result.type,user.name,result.turnid,result.id from result join user on user.id = result. userid where type = 'Verst' and  superid = "+ superid);

			res.beforeFirst();
			res.beforeFirst();

			while(res.next()){
				
				if(!res.isAfterLast()){
					
					IntelligibilityResult r = (IntelligibilityResult)res.getObject("result");
					// The columns are read by table-qualified labels, so the driver must accept
					// names such as "user.name" as column labels.
					String uname= (String)res.getObject("user.name");
					int turnid = ((Integer)res.getObject("result.turnid")).intValue();
					System.out.println(uname+";"+turnid+";"+r.score+";"+superid);
					
				}
				
			}
			
		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Detailed expert report for one user under one supervisor, in two passes over the same rows.
	 * The first pass prints each ExpertRating and collects the distinct phones in first-seen
	 * order. The second counts, per phone, how many rated positions are marked as affected.
	 */
	public static void exportExpertAnnotation(String id, String superid){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
			// id is resolved through getUser(String), and its numeric id is pasted into the query.
			User u = db.getUser(id);
			ResultSet res = db.executeQuery("select * from result where userid = "+ u.id +" and type = 'Expert' and  superid = "+superid);

			res.beforeFirst();
			
			System.out.print("Detailed Report for"+id+":\n\n");
			
			ArrayList<String> phoneList = new ArrayList<String>();
			
			
			while(res.next()){
				
				if(!res.isAfterLast()){
					
					ExpertRating r = (ExpertRating)res.getObject("result");
					for(String phone: r.phones){
						if(!phoneList.contains(phone))
							phoneList.add(phone);
							
					}
					System.out.println(r);
				}
			}		
			
			System.out.print("Phoneme Summary:\n"+phoneList.size()+" phones in test\n\n");
			HashMap<String,Integer> hash = new HashMap<String,Integer>();
			// Maps each phone to its position in phoneList so that affected[] lines up with the
			// list. E.g. phones first seen as a, s, t give a=0, s=1, t=2.
			for(int i = 0; i < phoneList.size(); i++)
				hash.put(phoneList.get(i),new Integer(i));
			int[] affected = new int[phoneList.size()];
			// The second pass rewinds the same result set, so it must be scrollable.
			res.beforeFirst();
			
			
			// Phone-Summary
			while(res.next()){
				
				if(!res.isAfterLast()){
					
					ExpertRating r = (ExpertRating)res.getObject("result");
					// phones and attribs are read in parallel, so each rating needs at least as
					// many attribs as phones.
					for(int i = 0; i < r.phones.length; i++){
						Attribute attrib  = r.attribs[i];
						if(attrib.isEffected()){
							// Every phone was added in the first pass, so this lookup always finds
							// an index. E.g. a rating a, s, a with positions 0 and 2 affected adds
							// 2 to a's count.
							int index = hash.get(r.phones[i]).intValue();
							affected[index]++;
						}
					}
					// summarize the effected stuff for a phone
				}
			}		

			// Prints one phone;count line per phone, in the same order as the list.
			for(int i=0;i<phoneList.size();i++)
				System.out.println(phoneList.get(i)+";"+affected[i]);
			
			
		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	
	
	
	/**
	 * Collects sessions the same way as exportAllExpertAnnotation but prints one line per rated
	 * turn through exportExpertAnnotationTurns.
	 */
	public static void exportAllExpertAnnotationTurns(String superid, boolean detailedAffected){
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
			
			ResultSet res = db.executeQuery(reportExpertAnnotations(superid));
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<Integer> sessions = new ArrayList<Integer>();
			
			while(res.next()){
				if(!res.isAfterLast()){
		
					String user = res.getString("name");
					ids.add(user);
					Integer sessionID = res.getInt("sessionid");
					sessions.add(sessionID);

				}
			}
			
			exportExpertAnnotationTurns(sessions, superid, detailedAffected);
			
		}catch(Exception e){e.printStackTrace();}
	}

	
	/**
	 * For each session prints one line per expert rating on exercises 17, 18, 23 or 24: user name,
	 * group, session, supervisor, exercise, turn, then the rating's CSV form. Unlike the other
	 * exporters it throws database errors to the caller.
	 */
	public static void exportExpertAnnotationTurns(ArrayList<Integer> sessions, String superid, boolean detailedAffected) throws Exception{
		
		DatabaseNew db = new DatabaseNew("peaks","peaks");
		for(Integer i: sessions){
			int sessionid = i.intValue();
			int sum = 0;
			
			int numberOfTurns = 0;
			int exerciseID = 0;
			int turnid = 0;
			String tongue="";
			 // The exercise filter restricts the rows to these four exercise ids; ratings on any
			 // other exercise are not printed.
			 ResultSet res = db.executeQuery("select sessionid,userid,name,result,exerciseid,tongue,turnid from result join turn on result.turnid=turn.id join user on result.userid=user.id where result.sessionid = "+ sessionid +" and result.type = 'Expert' and  result.superid = "+superid+" and ( turn.exerciseid = 17 or turn.exerciseid=23 or turn.exerciseid = 18 or turn.exerciseid = 24)");
			 
			String username = "";
			while(res.next()){
				username=res.getString("name");
				tongue=res.getString("tongue");
				exerciseID=res.getInt("exerciseid");
				turnid=res.getInt("turnid");

				ExpertRating r = (ExpertRating)res.getObject("result");
				System.out.print(username+";"+tongue+";"+sessionid+";"+superid+";"+exerciseID+";"+turnid);
				System.out.println(";"+r.toCSVString());
			}
		}
		
	}
	


	
	/**
	 * Builds a semicolon table of affected phone counts for the given sessions under superid. The
	 * first pass gathers the union of phones over all sessions, so every row has the same columns.
	 * Then one row per session is printed, or with detailedAffected one row per rating criterion
	 * plus a summary row.
	 */
	public static void exportExpertAnnotationTable(ArrayList<Integer> sessions, String superid, boolean detailedAffected){
		boolean debug = false;
		// Holds the number of criteria per attribute. If no rating is read it stays 0, and the
		// detailed branch then prints only summary rows.
		int expert_attribs = 0;
		
		try{
			DatabaseNew db = new DatabaseNew("peaks","peaks");
			ArrayList<String> phoneList = new ArrayList<String>();
			
			// erzeuge die phonemliste
		  for(Integer i: sessions){
			int sessionid = i.intValue();
			ResultSet res = db.executeQuery("select sessionid,userid,name,result from result " +
					" join turn on result.turnid=turn.id " +
					" join user on result.userid=user.id" +
					" where result.sessionid = "+ sessionid +" and" +
				" result.type = 'Expert' and  result.superid = "+superid+" and " +
				"( turn.exerciseid = 17 or turn.exerciseid=23 or turn.exerciseid = 18 or turn.exerciseid = 24)");
			
			if(debug)System.out.print("Detailed Report:\n\n");
			while(res.next()){
				
				ExpertRating r = (ExpertRating)res.getObject("result");
				// Each rating overwrites this, so the last rating read sets the criterion count.
				// The detailed table assumes every rating has that many criteria.
				expert_attribs = r.attribs[0].getAttributes().length;
				for(String phone: r.phones) {
					if(!phoneList.contains(phone))
						phoneList.add(phone);
				}
				if(debug)System.out.println(r);
			}	
		  }
			// The phone count printed here is also the number of phone columns in every data row.
			System.out.print("Phoneme Summary:\n"+phoneList.size()+" phones in tests\n\n");
			HashMap<String,Integer> hash = new HashMap<String,Integer>();
			// erzeuge eine hashmap<phonem,index>
			for(int i = 0; i < phoneList.size(); i++)
				hash.put(phoneList.get(i),new Integer(i));

			// HEADER		
			System.out.print("ID;" +" group;"+" sessionID;"+" superID;"+" userID;"+" turns;"+" exerciseID");

			// ALL PHONE OCCURENCES
			for(int i=0;i<phoneList.size();i++)
				System.out.print(";"+phoneList.get(i));
			
							
			
			// SUM of all Effected given
			System.out.print(";;"+"sum");
			// The header ends with an empty column and a "sum" column, matching the ";;" before
			// each row's total.
			System.out.print("\n");
			
			ResultSet res;
			

			// Summary mode counts affected positions per phone for each session. E.g. two turns
			// with phones s,t and s, where s is affected both times, give s=2, t=0, sum 2 and
			// turns 2.
			if(detailedAffected == false){
				
				  for(Integer i: sessions){
					int sessionid = i.intValue();
					// Counters are fresh for each session, so rows never mix sessions.
					int[] affected = new int[phoneList.size()];
					int sum = 0;
					
					int numberOfTurns = 0;
					int exerciseID = 0;
					String tongue="";
					res = db.executeQuery("select sessionid,userid,name,result,exerciseid,tongue from result " +
							"join turn on result.turnid=turn.id " +
							"join user on result.userid=user.id where result.sessionid = "+ sessionid +" and " +
							"result.type = 'Expert' and  result.superid = "+superid+" and " +
							"( turn.exerciseid = 17 or turn.exerciseid=23 or turn.exerciseid = 18 or turn.exerciseid = 24)"
							);
					 
					String username = "";
					
					while(res.next()){
						numberOfTurns++;
						username = res.getString("name");
						tongue=res.getString("tongue");
						exerciseID=res.getInt("exerciseid");

						ExpertRating r = (ExpertRating)res.getObject("result");
						for(int k = 0; k < r.phones.length; k++){
							Attribute attrib  = r.attribs[k];
							// 0. attrib speaks for effected
							if(attrib.isEffected()){
								int index = hash.get(r.phones[k]).intValue();
								affected[index]++;
								sum++;
							}
						}
					}
					// Name, group and exercise are those of the session's last row; a session
					// without rows prints empty strings, 0 turns and exercise 0.
					System.out.print(username+";"+tongue+";"+sessionid+";"+superid+";"+numberOfTurns+";"+exerciseID);
					for(int o=0;o<phoneList.size();o++)
					System.out.print(";"+affected[o]);
					System.out.print(";"+";"+sum+"\n");
					
				}
								
			}else{
				// Detailed mode keeps a phone by criterion matrix; a position adds one to each
				// criterion d for which isEffected(d) holds.
				for(Integer i: sessions){
					int sessionid = i.intValue();
					
					int numberOfTurns = 0;
					int exerciseID = 0;
					int[][] affected = new int[phoneList.size()][expert_attribs]; 
					
					String	statement= "select result,name,exerciseid,tongue from result join turn on result.turnid=turn.id join user on result.userid=user.id where result.sessionid = "+ sessionid +" and result.type = 'Expert' and  result.superid = "+superid+" and ( turn.exerciseid = 17 or turn.exerciseid=23 or turn.exerciseid = 18 or turn.exerciseid = 24)";

					res = db.executeQuery(statement);	
					
					String username = "";
					String tongue="";
					
					
					while(res.next()){
						numberOfTurns++;
						ExpertRating r = (ExpertRating)res.getObject("result");
						username = res.getString("name");
						tongue=res.getString("tongue");
						exerciseID=res.getInt("exerciseid");

						for(int k = 0; k < r.phones.length; k++){
							Attribute attrib  = r.attribs[k];
							for(int d=0; d < expert_attribs ; d++){
								if(attrib.isEffected(d)){
									int index = hash.get(r.phones[k]).intValue();
									affected[index][d]++;
								}
							}
						}
					}
					// sumAttribs[d] totals criterion d over all phones and feeds both the
					// criterion row's sum column and the summary row.
					int[] sumAttribs = new int[expert_attribs]; 
					// one line per attribute
					for(int d=0;d<expert_attribs;d++){
						// Prints one row per criterion, labelled criterion_0, criterion_1 and so
						// on, with the same session fields in front.
						System.out.print(username+";"+tongue+";"+ sessionid+";"+superid+";"+numberOfTurns+";"+exerciseID+"; criterion_"+d);
						for(int k=0;k<phoneList.size();k++){
							System.out.print("; "+affected[k][d]);
							sumAttribs[d]+=affected[k][d];
						}
						System.out.print(";; "+sumAttribs[d]+"\n");
					}
					//print summary in sum column
					System.out.print("summary;"+username+";"+ sessionid+";"+superid+";"+numberOfTurns+";"+exerciseID);
					
					// The summary row lists the per-criterion totals in criterion order.
					for(int d=0;d<expert_attribs;d++)
						System.out.print("; "+sumAttribs[d]);
					
					System.out.print("\n");
					
					// The second line break leaves a blank line between the blocks of two
					// sessions.
					System.out.print("\n");
				}
			}
			
			
		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Merges key and value pairs from a tab-separated file into the map stored as the "peakshash"
	 * property of user root. Keys already in the stored map keep their value, and each duplicate
	 * is logged. If the stored map can't be read, the merge starts from an empty map and the
	 * result replaces the property.
	 */
	public static void importPeaksHash(File source) throws Exception{
		HashMap<String,String> hash = new HashMap<String,String>();
		BufferedReader io = new BufferedReader(new FileReader(source));
		try {
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname,"peaks","DB_PASSWORD");
		try {
			hash = (HashMap<String,String>)db.getUserProperty("root", "peakshash");
		}catch (Exception e){}
		while(io.ready()){
			// Only the first two tab fields are used; a line without a tab makes vals[1] throw and
			// stops the import before anything is saved.
			String[] vals = io.readLine().split("\\t");
			if(!hash.containsKey(vals[0])){
				hash.put(vals[0], vals[1]);
			}else{
				log("Skipping key "+vals[0]+ " "+vals[1]);
			}
		}
		db.setUserProperty("root", "peakshash", hash);
		} finally {
			// The reader is closed whether or not the database steps succeed.
			io.close();
		}
	}
	
	private static void log(String message){
		System.out.println(message);
	}
	
	/**
	 * Reads a tab-separated list and returns the distinct patient names, in first-seen order. A
	 * name is the first column up to its first dot, so "abc.01.wav<tab>text" gives abc. Lines
	 * without a tab are ignored. It prints each name and the count, and a missing file gives an
	 * empty list.
	 */
	public static ArrayList importTRLPatients1(String trlLocation) throws Exception{
		ArrayList entries = new ArrayList();
		ArrayList patients = new ArrayList();
		File trlfile = new File(trlLocation);
		if(trlfile.exists()){
			BufferedReader io = new BufferedReader(new FileReader(trlfile));
			while(io.ready()){
			entries.add(io.readLine());	
			}
			io.close();
		}
		Iterator itEntr = entries.iterator();
		while(itEntr.hasNext()){
			String[] entr = ((String)itEntr.next()).split("\\t");
			if(entr.length > 1){
				String[] filename = entr[0].split("\\.");
				if(!patients.contains((filename[0]))){
					patients.add(filename[0]);
				}
			}
		}
		Iterator itPat = patients.iterator();
		while(itPat.hasNext()){
			System.out.println(itPat.next());
		}
		System.out.println(patients.size());
		return patients;
	}
	
/**
 * Same as importTRLPatients1, but the name comes from getPatName and nothing is printed.
 */
public static ArrayList importTRLPatients2(String trlLocation) throws Exception{
		ArrayList entries = new ArrayList();
		ArrayList patients = new ArrayList();
		File trlfile = new File(trlLocation);
		if(trlfile.exists()){
			BufferedReader io = new BufferedReader(new FileReader(trlfile));
			while(io.ready()){
			entries.add(io.readLine());	
			}
			io.close();
		}
		Iterator itEntr = entries.iterator();
		while(itEntr.hasNext()){
			String[] entr = ((String)itEntr.next()).split("\\t");
			if(entr.length > 1){
				String patient = getPatName(entr[0]);
				if(!patients.contains(patient)){
					patients.add(patient);
				}
			}
		}
		return patients;
	}

/**
 * Like importTRLPatients2, but each line is first cut at its first backslash, and only that first
 * part is split on tabs. A line therefore counts only if a tab comes before any backslash.
 */
public static ArrayList importTRLPatients3(String trlLocation) throws Exception{
	ArrayList entries = new ArrayList();
	ArrayList patients = new ArrayList();
	File trlfile = new File(trlLocation);
	if(trlfile.exists()){
		BufferedReader io = new BufferedReader(new FileReader(trlfile));
		while(io.ready()){
		entries.add(io.readLine());	
		}
		io.close();
	}
	Iterator itEntr = entries.iterator();
	while(itEntr.hasNext()){
		String[] entr = ((String)itEntr.next()).split("\\\\");
		entr = entr[0].split("\\t");
		if(entr.length > 1){
			String patient = getPatName(entr[0]);
			if(!patients.contains(patient)){
				patients.add(patient);
			}
		}
	}
	return patients;
}

/**
 * The patient name is path segments 6 and 7 of the first column, joined with an underscore. E.g.
 * /a/b/c/d/e/f/g/x.wav splits into "", a, ..., g, x.wav and gives f_g. Paths with fewer than eight
 * segments throw.
 */
public static ArrayList importTRLPatients4(String trlLocation) throws Exception{
	ArrayList entries = new ArrayList();
	ArrayList patients = new ArrayList();
	File trlfile = new File(trlLocation);
	if(trlfile.exists()){
		BufferedReader io = new BufferedReader(new FileReader(trlfile));
		while(io.ready()){
		entries.add(io.readLine());	
		}
		io.close();
	}
	Iterator itEntr = entries.iterator();
	while(itEntr.hasNext()){
		String[] entr = ((String)itEntr.next()).split("\\t");
		entr = entr[0].split("\\/");
		String patient = entr[6]+"_"+entr[7];
		
		if(!patients.contains(patient)){
			patients.add(patient);
		}
	}
	return patients;
}

/**
 * The patient name comes from the second underscore-separated token of the first column, with its
 * first three characters moved behind the next three. E.g. token abcdef gives VM_def_abc. The
 * token needs at least six characters.
 */
public static ArrayList importTRLPatients5(String trlLocation) throws Exception{
	ArrayList entries = new ArrayList();
	ArrayList patients = new ArrayList();
	File trlfile = new File(trlLocation);
	if(trlfile.exists()){
		BufferedReader io = new BufferedReader(new FileReader(trlfile));
		while(io.ready()){
		entries.add(io.readLine());	
		}
		io.close();
	}
	Iterator itEntr = entries.iterator();
	while(itEntr.hasNext()){
		String[] entr = ((String)itEntr.next()).split("\\t");
		entr = entr[0].split("_");
		String patient = "VM_"+entr[1].substring(3,6)+"_"+entr[1].substring(0,3);
		
		if(!patients.contains(patient)){
			patients.add(patient);
		}
	}
	return patients;
}
	
	/**
	 * Pairs each old user name with its new name from users, reads the old user's "WA" and the new
	 * user's "WATrans" PLAKSS result, and prints the correlation of WA values and of WR values.
	 * Index i keeps both values of a pair in the same slot of each array.
	 */
	public static void compareWAs(Hashtable<String,String> users) throws Exception{
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname);
		Hashtable<String,String> idhash = getUserNameIDTranslationTable(db);
		Enumeration<String> keys = users.keys();
		double[] wasOld = new double[users.size()];
		double[] wrsOld = new double[users.size()];
		double[] wasNew = new double[users.size()];
		double[] wrsNew = new double[users.size()];
		int[] uidOld = new int[users.size()];
		int[] uidNew = new int[users.size()];
		int i=0;
		while(keys.hasMoreElements()){
			String oldName = keys.nextElement();
			System.out.println(oldName);
			// A name missing from the id table yields null, and Integer.parseInt(null) throws
			// NumberFormatException, ending the comparison.
			uidNew[i] = Integer.parseInt(idhash.get(users.get(oldName)));
			uidOld[i] = Integer.parseInt(idhash.get(oldName));
			WAResult r = (WAResult)db.getResult(uidOld[i],"WA", "PLAKSS");
			wasOld[i] = r.WA;
			wrsOld[i] = r.WR;
			r = (WAResult)db.getResult(uidNew[i],"WATrans", "PLAKSS");
			wasNew[i] = r.WA;
			wrsNew[i] = r.WR;
			i++;
		}
		DoubleArrayCorrelator corr = new DoubleArrayCorrelator(wasOld,wasNew);
		System.out.println("WACorr = "+corr.getCorrelation());
		corr = new DoubleArrayCorrelator(wrsOld,wrsNew);
		System.out.println("WRCorr = "+corr.getCorrelation());
	}
	
	/**
	 * Writes the intelligibility, accent, melody and rhythm ratings, one per line, into a UTF-8
	 * text file. Each line holds user name, supervisor name, audio file name, type and the rating.
	 * The name comes from the caudit.file system property, default caudit.txt.
	 */
	public static void readCAuditResults() throws Exception{
		String filename = System.getProperty("caudit.file", "caudit.txt");
		
		// The extension is added only when missing, so "out" becomes out.txt while "out.txt" stays
		// as is.
		if(!filename.endsWith(".txt"))filename += ".txt";
		log(filename);
		File output = new File(filename);
		FileOutputStream write = new FileOutputStream(output);
		OutputStreamWriter writer = new OutputStreamWriter(write,"UTF-8");
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname);
		// The join ties a result to its recording by user, session, turn and repetition counter.
		// Rows are sorted by user, then supervisor, then recording id.
		ResultSet res = db.executeQuery("select superid, result.userid, result, filename, type " +
				"from result inner join audiodatabase on " +
				"(result.userid = audiodatabase.userid and " +
				"result.sessionid = audiodatabase.sessionid and " +
				"result.turnid = audiodatabase.turnid and " +
				"result.repcounter = audiodatabase.repcounter) " +
				"where type ='Intelligibility' or type='Accent' or type='Accent_which' or type='Melody' or type='Rhythm' order by userid, superid, audiodatabase.id");
		while(res.next()){
			if(!res.isAfterLast()){
				// All five rating types are cast to IntelligibilityResult, so their stored objects
				// must be of that class.
				IntelligibilityResult r = (IntelligibilityResult)res.getObject("result");
				String line = "";
				line += db.getUser(res.getInt("userid")).name+" ";
				line += db.getUser(res.getInt("superid")).name+" ";
				line += res.getString("filename")+" ";
				line += res.getString("type")+" ";
				line += r;
					writer.write(line+"\n");
			}
		}
		writer.close();
	}

	/**
	 * Prints the SKTResult rows with the same join and columns as readCAuditResults, to standard
	 * output. println of a text that already ends in a line break leaves a blank line after each
	 * record.
	 */
	public static void readSKTResults() throws Exception{
		
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname);
		ResultSet res = db.executeQuery("select superid, result.userid, result, filename, type " +
				"from result inner join audiodatabase on " +
				"(result.userid = audiodatabase.userid and " +
				"result.sessionid = audiodatabase.sessionid and " +
				"result.turnid = audiodatabase.turnid and " +
				"result.repcounter = audiodatabase.repcounter) " +
				"where type ='SKTResult' order by userid, superid, audiodatabase.id");
		res.beforeFirst();
		while(res.next()){
			if(!res.isAfterLast()){
				SKTEvent r = (SKTEvent)res.getObject("result");
				String line = "";
				line += db.getUser(res.getInt("userid")).name+" ";
				line += db.getUser(res.getInt("superid")).name+" ";
				line += res.getString("filename")+" ";
				line += res.getString("type")+" ";
				line += r;
				System.out.println(line+"\n");
			}
		}
	}

	
	/**
	 * Imports a transliteration list in one of two modes; any other value of mode does nothing.
	 * Mode 1 creates one user per patient name, prefixed with mono_ and placed in the fixed group.
	 * Mode 2 reads each listed audio file, transfers it in a session, and with verschriftung also
	 * stores the line's text as a transcription. Mode 1 must have run first, so that the users
	 * exist.
	 */
	public static void importTRLssg(String trlLocation, String audioDataLocation, int mode, boolean verschriftung) throws Exception{
		boolean dofiles = true;
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname);
		String importhost = "peaks.example";
		String prefix= "mono_";
		String group = "fachklinik21_16" ;
		
		ArrayList patients = importTRLPatients1(trlLocation);
		ArrayList users = new ArrayList();
		// mode 1: write patients
		// mode 2: import audio files and transcriptions
		Iterator patIter= patients.iterator();
		if(mode==1){
			while(patIter.hasNext()){
				User user = new User();
				user.name = prefix+((String)patIter.next());
				user.tongue = group;
				// Birth and operation dates are set to the import time.
				user.birth = new Date(System.currentTimeMillis());
				user.email = "";
				// The name always starts with the prefix, so gender becomes its first letter, 'm'.
				user.gender = user.name.charAt(0);
				user.info = "";
				user.languages = "";
				user.passwd = "";
				user.opzeit = new Date(System.currentTimeMillis());
				db.insertUser(user);
				users.add(user);
			}
		}
		if(mode == 2){
			ArrayList entries = new ArrayList();
			File trlfile = new File(trlLocation);
			if(trlfile.exists()){
				BufferedReader io = new BufferedReader(new FileReader(trlfile));
				while(io.ready()){
					entries.add(io.readLine());	
				}
				io.close();
			}
			Iterator itEntr = entries.iterator();
			String patname = "";
			String last = "";
			String translit;
			int repcounter=0;
			Session session = null;
			FileData data = null;
			while(itEntr.hasNext()){
				String turn = (String)itEntr.next();
				String[] entr = turn.split("\\t");
				if(entr.length > 1){
					String[] filenames = entr[0].split("\\.");
					translit = entr[1];
					patname = prefix+filenames[0];
					// Consecutive lines of the same patient share one session; each change of
					// patient name opens a new session, even when the patient appeared earlier.
					if(!patname.equals(last)){
						session = new Session();
						session.remotehost = "localhost";
						session.date = new Date(System.currentTimeMillis());
						session.timeout = new Date(System.currentTimeMillis()+12000000);
						session.userid = 43;
						session.host = importhost;
						if(dofiles)session.id = db.insertSession(session);
					}
					// The counter is reset before each file, so every imported file gets
					// repetition counter 0.
					repcounter = 0;
					String filename = entr[0];
					File audioFile=new File(audioDataLocation+"/"+filename);
					if(audioFile.exists()){
						FileInputStream fis = new FileInputStream(audioFile);
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int read;
						// Copies the file into memory in 1024-byte chunks before it is put into
						// the FileData.
						while(fis.available() > 0){
							read = fis.read(buffer);
							baos.write(buffer,0,read);
						}
						fis.close();
						data = new FileData();
						data.audio  = baos.toByteArray();
						data.repcounter = repcounter;
						data.supervisorid = 43;
						data.turnid = 44;
						// getUser looks the patient up by the prefixed name, which mode 1 created.
						data.userid = db.getUser(patname).id; 
						data.sessionid = session.id;
						if(dofiles){
							ClientTransfer.doTransfer(session, data);
						}else data = db.getFileData(data);
					}
					
					// A transcription is stored only for files that exist, and it is tied to the
					// data and session just transferred.
					if(verschriftung && audioFile.exists()){
						Result res = new Result(data);
						res.superid = -1;
						res.type = "Verschriftung";
						res.result = new TranscriptionResult(translit);
						db.insertResult(res);
					}
					
					last = patname;
				}
			}
		}
	}
	
	/**
	 * Stores a lexicon read from location as the Result of type "Lexikon" with all ids -1, merged
	 * with the lexicon already stored. Old entries whose key isn't in the new file are kept first,
	 * followed by all new entries, so a new entry wins on an equal key. E.g. old keys a, b and new
	 * keys b, c give a, b, c, with b taken from the new file.
	 */
	public static void importLexikon(String location) throws Exception{
		Lexikon lex = new Lexikon(location);
		Result res = null;
		DatabaseNew db = new DatabaseNew(Server.dbserver, Server.dbname);
		try{
			// A failed lookup is treated like no stored lexicon, and the file's lexicon is stored
			// unchanged.
			res = db.getResult(-1, -1, -1, -1, "Lexikon", -1);
		} catch (Exception e){
			res = null;
		}
		if(res == null) System.out.println("kein altes Lexikon gefunden.");
		else{
			System.out.println(res.result);
			try{
				Lexikon dblex = (Lexikon)res.result;
				ArrayList schluessel = new ArrayList();
				ArrayList eintrag = new ArrayList();
				boolean found = false;
				// Each old key is compared with every new key, so the merge takes old size times
				// new size comparisons.
				for(int i=0;i<dblex.schluessel.length;i++){
					found = false;
					for(int j=0;j<lex.schluessel.length;j++){
						if(dblex.schluessel[i].equals(lex.schluessel[j])) found = true;
					}
					if(!found){
						schluessel.add(dblex.schluessel[i]);
						eintrag.add(dblex.eintrag[i]);
					}
				}
				for(int j=0;j<lex.schluessel.length;j++){
					schluessel.add(lex.schluessel[j]);
					eintrag.add(lex.eintrag[j]);
					
				}
				System.out.println("Altes Lexikon: "+dblex.eintrag.length+" Eintr\ufffdge");
				// The merged lists replace the lexicon's arrays. If anything in the merge throws,
				// the catch leaves the file's lexicon as it was read.
				lex.schluessel = new String[schluessel.size()];
				lex.eintrag = new String[eintrag.size()];
				for(int j=0;j<schluessel.size();j++){
					lex.eintrag[j] = (String)eintrag.get(j);
					lex.schluessel[j] = (String)schluessel.get(j);
				}
				
			}catch(Exception e){}
		}
		// The merged lexicon goes into a new Result with all ids -1, the same keys the lookup
		// above uses.
		res = new Result();
		res.repcounter = -1;
		res.result = lex;
		res.sessionid = -1;
		res.superid = -1;
		res.turnid = -1;
		res.type = "Lexikon";
		res.userid = -1;
		
		db.insertResult(res);
		
		
		System.out.println("Neues Lexikon: "+lex.eintrag.length+" Eintr\ufffdge");
	}
	
	/**
	 * Derives the patient name from a file name in three cases. Without an underscore, the part
	 * before the first dot is used: abc.wav gives abc. If a dot comes before the first underscore,
	 * or there is no dot, the part before the first dot is used: abc.1_x gives abc, and abc_1
	 * gives abc_1. Otherwise the first underscore token is used: abc_1.wav gives abc. If that
	 * token is PLAKSS, RHINO, PLAKSSSINGLE or PLAKSSkurz in any case, the third token is used
	 * instead.
	 */
	public static String getPatName(String input){
		String[] filename = null;
		if(input.indexOf("_") == -1){
			if(input.indexOf(".") == -1){
				filename = new String[1];
				filename[0] = input;
			}else filename = input.split("\\.");
		}else if(input.indexOf(".")<input.indexOf("_")){
			filename  = input.split("\\.");
		}else {
			filename = input.split("\\_");
			if(filename[0].equalsIgnoreCase("PLAKSS")||filename[0].equalsIgnoreCase("RHINO")||filename[0].equalsIgnoreCase("PLAKSSSINGLE")||filename[0].equalsIgnoreCase("PLAKSSkurz"))filename[0] = filename[2];
		}
		return filename[0];
	}
	
	/**
	 * Imports intelligibility scores from tab lines of user name, supervisor id, file name or
	 * TOTAL, and score. Each row becomes a "Verst" result on turn 42, tied to the session of the
	 * one matching recording.
	 */
	public static void importIntResults(String filename) throws Exception{
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname);
		int lastcounter = 0;
		File trlfile = new File(filename);
		if(trlfile.exists()){
			BufferedReader io = new BufferedReader(new FileReader(trlfile));
			while(io.ready()){
				String[] fields = io.readLine().split("\\t");	
				Result res = new Result();
				// A TOTAL line gets repetition counter -1 and is matched to the recording of the
				// last file line before it.
				if(fields[2].equals("TOTAL"))res.repcounter = -1;
				else {
					String[] fileprop = fields[2].split("\\.");
					// For a file name the counter is its fourth dot field, so abc.x.y.3.wav gives
					// 3.
					res.repcounter = Integer.parseInt(fileprop[3]);
				}
				res.userid = db.getUser(fields[0]).id;
				res.type = "Verst";
				res.superid = Integer.parseInt(fields[1]);
				res.turnid = 42;
				ArrayList turns = db.getFileData(res.userid,res.turnid,res.repcounter==-1?lastcounter:res.repcounter);
				// Any number of matching recordings other than one aborts the import; results
				// inserted from earlier lines stay.
				if(turns.size()!=1) throw new Exception("More than one matching AudioFile found! "+ turns.size()+"\n"+res.userid+" "+res.turnid+" "+res.repcounter);
				// Only file lines update lastcounter, so several TOTAL lines in a row all use the
				// same earlier counter.
				if(res.repcounter!=-1)lastcounter = res.repcounter;
				res.sessionid = ((FileData)turns.get(0)).sessionid;
				res.result = new IntelligibilityResult(Integer.parseInt(fields[3]));
				db.insertResult(res);
			}
			io.close();
		}
	}
	/**
	 * Counts every call of getFileData for the life of the JVM; mode 3 uses it as the repetition
	 * counter, so counters keep rising across imports.
	 */
	static int counter = 0;
	/**
	 * Builds a FileData for one audio file, taking user, repetition counter and turn from the
	 * shape of the file name as the mode notes below describe. Names containing "upervisor" are
	 * refused. The audio bytes are read through AudioPlayer from location/input, and a missing
	 * file throws.
	 */
	public static FileData getFileData(String input, String location, DatabaseNew db,int sessionid) throws Exception{
		if(input.indexOf("upervisor")!=-1)throw new Exception("Supervisor is not allowed for the Patient's db");
		FileData data = new FileData();
		counter++;
		// mode 1, userid given as transname, repcounter=0, supervisorid=43,turnid=1521(tri)
		// mode 2, userid given as transname, repcounter given in filename, supervisorid=43,turnid=43 (sa14)
		// mode 3, userid given as transname, repcounter counted, supervisorid=43,turnid=1301 (satzliste)
		// mode 4, userid given as transname, repcounter=0, supervisorid=43,turnid=lowest turn of the test plus the number in the filename
		
		String[] filename = null;
		if(input.indexOf("_") == -1){
			// mode 1
			filename  = input.split("\\.");
			// Mode 1, e.g. abc.wav: the user is abc, on turn 1521 with counter 0.
			data.userid =  db.getUser(filename[0]).id;
			data.repcounter = 0;
			data.supervisorid = 43;
			data.turnid = 1521;
		}else if(input.indexOf(".")<input.indexOf("_")){
			// mode 2
			filename  = input.split("\\.");
			data.userid =  db.getUser(filename[0]).id;
			// Mode 2 takes the second-to-last dot field as the counter, so abc.7.x_y gives 7.
			data.repcounter = Integer.parseInt(filename[filename.length-2]); 
			data.supervisorid = 43;
			data.turnid = 43;
		}else {
			filename = input.split("\\_");
			if(filename[0].equalsIgnoreCase("PLAKSS")||filename[0].equalsIgnoreCase("RHINO")||filename[0].equalsIgnoreCase("PLAKSSSINGLE")||filename[0].equalsIgnoreCase("PLAKSSkurz"))
			{
				// mode 4
				String tmp[] = input.split("\\.");
				data.userid =  db.getUser(filename[2]).id;
				data.repcounter = 0 ;
				data.supervisorid = 43;
				// Mode 4 adds the number after the first dot to the test's lowest turn id, which
				// is looked up by the second and first underscore tokens. E.g. a lowest id of 100
				// and ".7." give turn 107.
				data.turnid = db.getLowestTurnID(filename[1],filename[0])+Integer.parseInt(tmp[1]);
			}else{
				// mode 3
				input.split("\\.");
				
				data.userid =  db.getUser(filename[0]).id;
				// Mode 3 uses the shared call counter, which has already been incremented for this
				// call.
				data.repcounter = counter; 
				data.supervisorid = 43;
				data.turnid = 1301;
			}
		}
		File audioFile=new File(location+"/"+input);
		if(audioFile.exists()){
			System.out.println("Audio found for "+data.userid);
			AudioPlayer ap = new AudioPlayer(audioFile);
			data.audio  = ap.getBytes();
			data.sessionid = sessionid;
		}else{
			throw new Exception(location+"/"+input+": not found!");
		}
		return data;
	}
	
		/**
		 * Builds a FileData for a full audio path and a known user name, on turn 44 with counter
		 * 0. Names containing "upervisor" are refused, and a missing file throws.
		 */
		public static FileData createNordwindFiledata(String input, String username, DatabaseNew db,int sessionid) throws Exception{
			if(input.indexOf("upervisor")!=-1)throw new Exception("Supervisor is not allowed for the Patient's db");
			FileData data = new FileData();
			data.userid =  db.getUser(username).id;
			data.repcounter = 0;
			data.supervisorid = 43;
			data.turnid = 44;
			File audioFile=new File(input);
			if(audioFile.exists()){
				AudioPlayer ap = new AudioPlayer(audioFile);
				data.audio  = ap.getBytes();
				data.sessionid = sessionid;
			}else{
				throw new Exception(input+": not found!");
			}
			return data;
		}
		/**
		 * Like createNordwindFiledata, but on turn 60, with input taken relative to a fixed
		 * directory rather than a location parameter.
		 */
		public static FileData createVMjapFiledata(String input, String username, DatabaseNew db,int sessionid) throws Exception{
			if(input.indexOf("upervisor")!=-1)throw new Exception("Supervisor is not allowed for the Patient's db");
			FileData data = new FileData();
			data.userid =  db.getUser(username).id;
			data.repcounter = 0;
			data.supervisorid = 43;
			data.turnid = 60;
			File audioFile=new File("/disks/data/mmuster/WAV/"+input);
			if(audioFile.exists()){
				AudioPlayer ap = new AudioPlayer(audioFile);
				data.audio  = ap.getBytes();
				data.sessionid = sessionid;
			}else{
				throw new Exception(input+": not found!");
			}
			return data;
		}

	
	
	/**
	 * Builds a FileData for location/input on turn 44 with counter 0; the user is found through
	 * getPatName on the file name.
	 */
	public static FileData getSimpleFileData(String input, String location, DatabaseNew db,int sessionid) throws Exception{
		if(input.indexOf("upervisor")!=-1)throw new Exception("Supervisor is not allowed for the Patient's db");
		FileData data = new FileData();
		data.userid =  db.getUser(getPatName(input)).id;
		data.repcounter = 0;
		data.supervisorid = 43;
		data.turnid = 44;
		File audioFile=new File(location+"/"+input);
		if(audioFile.exists()){
			AudioPlayer ap = new AudioPlayer(audioFile);
			data.audio  = ap.getBytes();
			data.sessionid = sessionid;
		}else{
			throw new Exception(location+"/"+input+": not found!");
		}
		return data;
	}
	/**
	 * Inserts results from comma lines of userid, type, turnid, sessionid, repcounter, superid and
	 * a value. It connects to a fixed server, not Server.dbserver.
	 */
	public static void importTinoStuff(String filename) throws Exception{
		DatabaseNew db = new DatabaseNew("dbhost.example", "peaks");
		ArrayList<String> entries = new ArrayList<String>();
		File trlfile = new File(filename);
		if(trlfile.exists()){
			BufferedReader io = new BufferedReader(new FileReader(trlfile));
			while(io.ready()){
			entries.add(io.readLine());	
			}
			io.close();
		}
		for(String s: entries) {
			String[] resultLine = s.split(",");
			Result res = new Result();
			res.userid = Integer.parseInt(resultLine[0]);
			res.type = resultLine[1];
			res.turnid = Integer.parseInt(resultLine[2]);
			res.sessionid = Integer.parseInt(resultLine[3]);
			res.repcounter = Integer.parseInt(resultLine[4]);
			res.superid = Integer.parseInt(resultLine[5]);
			double val = Double.parseDouble(resultLine[6]);
			// The same number is stored as both WA and WR.
			res.result = new WAResult(val, val);
			db.insertResult(res);
		}

		
	}

	/**
	 * Copies the 'Expert' results that the superuser fromUID gave. Each one is inserted again with
	 * superid changed to toUID, so turn, session and user stay the same.
	 */
	public static void copyExpertResults(int fromUID, int toUID) throws Exception{
		System.out.println("Copying from "+fromUID+" to "+toUID);
		DatabaseNew db = new DatabaseNew(Server.dbserver,Server.dbname);
		
		ArrayList resList = db.getSuperUserResults(fromUID);
		for(Object o: resList){
			Result res = (Result)o;
			if(res.type.equals("Expert")){
				res.superid = toUID;
				System.out.println(res.turnid+" "+fromUID+" to "+toUID);
	 			db.insertResult(res);
			}
			
		}
	}
	/**
	 * Copies oldName's turn results to newName. Each result is given the new user's id and the
	 * session that getOtherSessionid finds for that user and turn. Results with no such session
	 * are reported and skipped.
	 */
	public static void movePatientResults(String oldName, String newName) throws Exception{
		System.out.println("Copying "+oldName+" to "+newName);
		DatabaseNew db = new DatabaseNew(Server.dbserver,"peaks");
		Hashtable<String,String> idhash = getUserNameIDTranslationTable(db);
		ArrayList resList = db.getResults(oldName);
		int oldsessionid = -1;
		for(Object o : resList){
			Result res = (Result)o;
			// skip non turn relevant results
			if(res.turnid==-1)continue;
			// newName must be in the id table; otherwise Integer.parseInt(null) throws and stops
			// the copy.
			res.userid = Integer.parseInt(idhash.get(newName));
			try {
				res.sessionid = db.getOtherSessionid(res.userid, res.turnid);
				oldsessionid = res.sessionid;
			}catch(Exception e){
				System.out.println("Skipping Turn "+res.turnid);
				res.sessionid = -1;
			}
	 		if(res.sessionid!=-1){
				db.insertResult(res);
			}
		}
	}
	
	/**
	 * Imports audio paths from a file list; mode is fixed at 2, so only the transfer branch runs.
	 * The user name is path segments 6 and 7 joined with an underscore, as in importTRLPatients4,
	 * and those users must already exist.
	 */
	public static void importNordwindWav(String filelist) throws Exception{
		int mode = 2;
		boolean dofiles = true;
		DatabaseNew db = new DatabaseNew("peaks","peaks");
		String importhost = "peaks";
		
		ArrayList patients = importTRLPatients4(filelist);
		ArrayList users = new ArrayList();
		Iterator patIter= patients.iterator();
		System.out.println("Running");
		if(mode == 0){
			while(patIter.hasNext()){
				System.out.println(patIter.next());
			}
			System.out.println(patients.size());
		}
		if(mode==1){
			while(patIter.hasNext()){
				User user = new User();
				user.name = (String)patIter.next();
				user.tongue = "norwind_w";
				user.birth = new Date(System.currentTimeMillis());
				user.opzeit = new Date(System.currentTimeMillis());
				user.email = "";
				user.gender = 'm';
				user.info = "";
				user.languages = "";
				user.passwd = "";
				db.insertUser(user);
				users.add(user);
			}
		}
		if(mode == 2){
			ArrayList entries = new ArrayList();
			File trlfile = new File(filelist);
			if(trlfile.exists()){
				BufferedReader io = new BufferedReader(new FileReader(trlfile));
				while(io.ready()){
					entries.add(io.readLine());	
				}
				io.close();
			}
			Iterator itEntr = entries.iterator();
			String patname = "";
			Session session = null;
			FileData data = null;
			while(itEntr.hasNext()){
				String turn = (String)itEntr.next();
				String[] entr = turn.split("\\t");
				//0. Pfad
				//1. Text
				String filename = entr[0];
				entr = entr[0].split("\\/");
				
				//6. norwind
				//7. Speaker
				patname = entr[6]+"_"+entr[7];
				// Every line gets its own new session, with a 600000 ms (10 minute) timeout.
				session = new Session();
				session.remotehost = "localhost";
				session.date = new Date(System.currentTimeMillis());
				session.timeout = new Date(System.currentTimeMillis()+600000);
				session.userid = 43;
				session.host = importhost;
				if(dofiles)session.id = db.insertSession(session);
				try{
					data = createNordwindFiledata(filename, patname, db,session.id);
					if(dofiles){
						ClientTransfer.doTransfer(session, data);
					}else data = db.getFileData(data);
				}catch (Exception e){
					System.out.println(e.toString());
					e.printStackTrace();
				}
			}
		}
	}

		/**
		 * Like importNordwindWav, but the patient name comes from the second underscore token, as
		 * in importTRLPatients5. Sessions are reused per patient.
		 */
		public static void importVerbmobilJapanisch(String filelist) throws Exception{
			int mode = 2;
			boolean dofiles = true;
			DatabaseNew db = new DatabaseNew("peaks","peaks");
			String importhost = "peaks";
			ArrayList patients = importTRLPatients5(filelist);
			ArrayList users = new ArrayList();
			Iterator patIter= patients.iterator();
			System.out.println("Running");
			if(mode == 0){
				while(patIter.hasNext()){
					System.out.println(patIter.next());
				}
				System.out.println(patients.size());
			}
			if(mode==1){
				while(patIter.hasNext()){
					User user = new User();
					user.name = (String)patIter.next();
					user.tongue = "VM_jap";
					user.birth = new Date(System.currentTimeMillis());
					user.opzeit = new Date(System.currentTimeMillis());
					user.email = "";
					user.gender = 'm';
					user.info = "";
					user.languages = "";
					user.passwd = "";
					db.insertUser(user);
					users.add(user);
				}
			}
			if(mode == 2){
				ArrayList entries = new ArrayList();
				File trlfile = new File(filelist);
				if(trlfile.exists()){
					BufferedReader io = new BufferedReader(new FileReader(trlfile));
					while(io.ready()){
						entries.add(io.readLine());	
					}
					io.close();
				}
				Iterator itEntr = entries.iterator();
				String patname = "";
				Session session = null;
				FileData data = null;
				// Maps each patient to the id of its first session as a string, so all lines of
				// one patient share a session even when they are not adjacent.
				HashMap<String,String> sessions = new HashMap<String,String>();
				int c=0;
				while(itEntr.hasNext()){
					c++;
					String turn = (String)itEntr.next();
					String[] entr = turn.split("\\t");
					//0. Pfad
					//1. Text
					String filename = entr[0];
					entr = entr[0].split("_");
					
					String patient = "VM_"+entr[1].substring(3,6)+"_"+entr[1].substring(0,3);
					session = new Session();
					session.remotehost = "localhost";
					session.date = new Date(System.currentTimeMillis());
					session.timeout = new Date(System.currentTimeMillis()+600000);
					session.userid = 43;
					session.host = importhost;
					if(dofiles){
						if(sessions.get(patient) == null){
							session.id = db.insertSession(session);
							String id = new String(session.id+"");
							sessions.put(patient, id);
						}
						else session.id = Integer.parseInt(sessions.get(patient));
					}
					try{
						data = createVMjapFiledata(filename, patient, db,session.id);
						// The repetition counter is the line number, starting at 1, so it is
						// unique across the whole list, not per patient.
						data.repcounter = c;
						if(dofiles){
							
							ClientTransfer.doTransfer(session, data);
						}else data = db.getFileData(data);
					}catch (Exception e){
						System.out.println(e.toString());
						e.printStackTrace();
					}
				}
			}
		}
		/**
		 * Imports the audio files listed in a transliteration file together
		 * with their transcriptions.
		 * 
		 * @param trlLocation path to the transliteration file
		 * @param audioDataLocation directory of the audio files
		 * @throws Exception 
		 */
		public static void importTRLwav(String trlLocation, String audioDataLocation) throws Exception{
			// Mode 2 is fixed, so only the transfer branch below runs.
			int mode = 2;
			boolean dofiles = true;
			DatabaseNew db = new DatabaseNew(Server.dbserver,"peaks");
			String importhost = "peaks.example";
			
			ArrayList patients = importTRLPatients3(trlLocation);
			ArrayList users = new ArrayList();
			Iterator patIter= patients.iterator();
			//mode==0: do nothing
			// mode == 1 write patients
			if(mode==0){
				while(patIter.hasNext()){
					System.out.println(patIter.next());
				}
				System.out.println(patients.size());
			}
			if(mode==1){
				while(patIter.hasNext()){
					User user = new User();
					user.name = (String)patIter.next();
					user.tongue = "c_audit3";
					user.birth = new Date(System.currentTimeMillis());
					user.opzeit = new Date(System.currentTimeMillis());
					user.email = "";
					user.gender = 'm';
					user.info = "";
					user.languages = "";
					user.passwd = "";
					db.insertUser(user);
					users.add(user);
				}
			}
			if(mode == 2){
				ArrayList entries = new ArrayList();
				File trlfile = new File(trlLocation);
				if(trlfile.exists()){
					BufferedReader io = new BufferedReader(new FileReader(trlfile));
					while(io.ready()){
						entries.add(io.readLine());	
					}
					io.close();
				}
				Iterator itEntr = entries.iterator();
				String patname = "";
				String last = "";
				String translit;
				Session session = null;
				FileData data = null;
				while(itEntr.hasNext()){
					String turn = (String)itEntr.next();
					// split off the path
					String[] entr = turn.split("\\\\");
					// split off the filename
					entr = entr[0].split("\\t");
					if(entr.length > 1){
						// get the patname
						patname = getPatName(entr[0]);
					
						translit = entr[1];
						System.out.println(last+" new: "+patname);
						// A new session is opened whenever the patient name differs from the
						// previous line. Its date lies 1000000 ms in the past and its timeout
						// 12000000 ms ahead.
						if(!patname.equals(last)){
							session = new Session();
							session.remotehost = "localhost";
							session.date = new Date(System.currentTimeMillis()-1000000);
							session.timeout = new Date(System.currentTimeMillis()+12000000);
							session.userid = 43;
							session.host = importhost;
							if(dofiles)session.id = db.insertSession(session);
						}
						try{
							System.out.println(audioDataLocation+entr[0]+" "+translit);
							
							// getFileData chooses user, turn and counter from the shape of the
							// file name.
							data = getFileData(entr[0],audioDataLocation, db,session.id);
							if(dofiles){
								ClientTransfer.doTransfer(session, data);
							}else data = db.getFileData(data);
								
							// The transcription result copies its ids from the transferred data,
							// so it points to the same recording.
							Result res = new Result(data);
							res.superid = -1;
							res.type = "Verschriftung";
							res.result = new TranscriptionResult(translit);
							db.insertResult(res);
							
							last = patname;
						}catch (Exception e){
							System.out.println(e.toString());
							e.printStackTrace();
							// Unlike the other importers, any failure stops the whole list; lines
							// imported before it remain.
							throw new Exception("Ending");
						}
					}
				}
			}

		}

		
		/**
		 * Reads transcription lines from a URL and stores each transcription for its recording.
		 * The fourth dot field of the line is the audio record id. The text after the first tab is
		 * split on " # ", and each part is stored through insertMultipleResult with the same
		 * Result. Any error is printed and ends the import.
		 */
		public static void importTranscriptionResults(URL url){
			
			try {
		        
				URLConnection con = url.openConnection();
				con.connect();
				// Erzeuge Input Stream
				InputStream urlfs = con.getInputStream();
				// Reader 
				DataInputStream in = new DataInputStream(urlfs);
				BufferedReader br = new BufferedReader(new InputStreamReader(in));
				try {
				String line;
				
				// Databaseconnection
				DatabaseNew db = new DatabaseNew(Utils.peakshost, Utils.peaksdb);
				try {
				
				// Zeilenweise 
				while((line = br.readLine()) != null ) {
					System.out.println("Line: "+line);
					
					String[] information = line.split("\\.");

					// The recording is looked up before the empty-text check below, so a line
					// needs a numeric fourth dot field even if it is later skipped.
					int audiodataid = Integer.parseInt(information[3]);
					FileData audiofile = db.getFileData(audiodataid);
					System.out.println("File: "+audiofile.filename);
					Result result = new Result(audiofile);
					
					String[] splitLine = line.split("\\t");
					// A line with no second column, or one made only of spaces and semicolons,
					// stores nothing.
					if(splitLine.length < 2 || onlySpaceSemicolon(splitLine[1]))
						continue;
					
					String[] transcriptions = splitLine[1].split("\\s#\\s");
					System.out.println("transcriptions_1 ["+transcriptions.length+"]: "+Utils.stringArray2String(transcriptions));
					if(!transcriptions[0].equals("")){	
						
						String lastUtterance = transcriptions[transcriptions.length-1];
						// The last two characters of the last part are cut off. E.g. "a b # c d;;"
						// gives "a b" and "c d". A last part shorter than two characters throws.
						transcriptions[transcriptions.length-1] = lastUtterance.substring(0,lastUtterance.length()-2);
						System.out.println("transcriptions_2: "+Utils.stringArray2String(transcriptions));
						
						for (String transcription : transcriptions) {
							TranscriptionResult transRes = new TranscriptionResult(transcription);
							result.type = TranscriptionResult.type;
							result.result = transRes;
							// One Result object is reused, and only its result changes between the
							// inserts.
							db.insertMultipleResult(result);
						}
					}
				}
				} finally {
					// The connection is closed in a finally block, even if a line fails.
					db.closeConnection();
				}
				} finally {
					br.close();
				}
				
		    } catch (IOException ioe) {
		        ioe.printStackTrace();
		    } catch (SQLException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		
		/**
		 * True when text has only spaces and semicolons, which includes the empty string.
		 */
		private static boolean onlySpaceSemicolon(String text){
			for (int i = 0; i < text.length(); i++) {
				if(text.charAt(i) != ';' && text.charAt(i) != ' ')
					return false;
			}
			return true;
		}
		
		/**
		 * Makes sure every session that audio files point to exists. The fourth column of each
		 * audio row is the session id. When getSession throws, forceSession inserts a placeholder
		 * session with that id and user -1.
		 */
		public static void restoreImportantSessions(DatabaseNew db) {
			String[][] audiofiles = db.getTAudiofiledata();
			for(int i=0; i<audiofiles.length; i++){
				int sessionid = Integer.parseInt(audiofiles[i][3]);
				try {
					db.getSession(sessionid);
				} catch (Exception e) {
					Session s = new Session();
					s.id = sessionid;
					s.timeout = new Date(System.currentTimeMillis());
					s.date = new Date(System.currentTimeMillis());
					s.userid = -1;
					s.remotehost = "dummy";
					try {
						db.forceSession(s);
						System.out.println("Created Session "+s.id);
					} catch (Exception ee) {
						System.out.println(ee.toString()+"\n If this happens we are doomed!");
					}
				}
			}
		}
		
		/**
		 * Builds an Exercise from a voice test's name and type, with the URL's external form as
		 * reference. The id is the object's hashCode, computed after these fields are set, and
		 * importVoiceTest uses it for exercise and turns.
		 */
		public static Exercise getExercise(URL testURL) {
			VoiceTest test = new VoiceTest(testURL);
			Exercise ex = new Exercise();
			ex.name = test.Testname;
			ex.type = test.Type;
			ex.reference = testURL.toExternalForm();
			ex.id = ex.hashCode();
			return ex;
		}
		
		/**
		 * Maps each session id, as a string, to "name.type" of the exercise whose turns it
		 * recorded. If a session holds turns of several exercises, the last row read wins.
		 */
		public static Hashtable<String, String> getSessionTranslationTable(DatabaseNew db) throws Exception {
			Hashtable<String, String> tab = new Hashtable<String, String>();
			ResultSet rs = db.executeQuery("select distinct (sessionid),name,type from exercise inner join turn on (exerciseid = exercise.id) inner join audiodatabase on (turnid = turn.id);");
			while(rs.next()){
				tab.put(Integer.toString(rs.getInt("sessionid")), rs.getString("name")+"."+rs.getString("type"));
			}
			return tab;	
		}
		
		
		/**
		 * Maps each user id, as a string, to the user name.
		 */
		public static Hashtable<String, String> getUserTranslationTable(DatabaseNew db) throws Exception {
			Hashtable<String, String> tab = new Hashtable<String, String>();
			ResultSet rs = db.executeQuery("select id,name from user;");
			while(rs.next()){
				tab.put(Integer.toString(rs.getInt("id")), rs.getString("name"));
			}
			return tab;
		}
		
		/**
		 * Maps user name to age in years at recording: session date minus birth in milliseconds,
		 * divided by a 365-day year. E.g. 315360000000 ms gives 10.0. A user with several sessions
		 * keeps the age of the last row read.
		 */
		public static Hashtable<String, Double> getUserAgeTranslationTable(DatabaseNew db) throws Exception{
			Hashtable<String, Double> tab = new Hashtable<String, Double>();
			ResultSet rs = db.executeQuery("select distinct user.name,birth,session.date from user " +
					"inner join audiodatabase on " +
					"(user.id = audiodatabase.userid) inner join session on (audiodatabase.sessionid = session.id);");
			while(rs.next()) {
				try{
					tab.put(rs.getString("name"), new Double((rs.getLong("date")-rs.getLong
							("birth"))/(365.0*24*60*60*1000)));
				}catch(Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		/**
		 * Same age calculation as getUserAgeTranslationTable, keyed by user id as a string.
		 */
		public static Hashtable<String, Double> getUserIDAgeTranslationTable(DatabaseNew db) throws Exception{
			Hashtable<String, Double> tab = new Hashtable<String, Double>();
			ResultSet rs = db.executeQuery("select distinct user.id,birth,session.date from user " +
					"inner join audiodatabase on " +
					"(user.id = audiodatabase.userid) inner join session on (audiodatabase.sessionid = session.id);");
			while(rs.next()) {
				try{
					tab.put(new String(rs.getInt("id")+""), new Double((rs.getLong("date")-rs.getLong
							("birth"))/(365.0*24*60*60*1000)));
				}catch(Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user name to 0.0 when gender starts with m or M, and to 1.0 otherwise; rows whose
		 * gender can't be read are skipped.
		 */
		public static Hashtable<String, Double> getUserGenderTranslationTable(DatabaseNew db) throws Exception {
			Hashtable<String, Double> tab = new Hashtable<String, Double>();
			ResultSet rs = db.executeQuery("select name,gender from user;");
			while(rs.next()){
				try{
					tab.put(new String(rs.getString("name")+""), new Double(rs.getString("gender").toLowerCase().charAt(0)=='m'?0:1));
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("gender"));
				}
			}
			return tab;
			
		}
		
		/**
		 * Maps user name to a value from 0 to 2: passwd and languages each add 0 when they start
		 * with d or D and 1 otherwise. E.g. "de" and "en" give 1.0.
		 */
		public static Hashtable<String, Double> getUserParentsTongueTranslationTable(DatabaseNew db) throws Exception {
			Hashtable<String, Double> tab = new Hashtable<String, Double>();
			ResultSet rs = db.executeQuery("select name,languages,passwd from user;");
			while(rs.next()){
				try{
					tab.put(new String(rs.getString("name")+""), new Double(
							(rs.getString("passwd").toLowerCase().charAt(0)=='d'?
									0:1)+
							(rs.getString("languages").toLowerCase().charAt(0)=='d'?
									0:1)
									));
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
			
		}
		
		/**
		 * Numbers the distinct groups 0, 1, 2 in query order, then maps each user name to its
		 * group's number as a Double. A null group can't be a Hashtable key, so it gets no number,
		 * and its users are skipped.
		 */
		public static Hashtable<String, Double> getUserGroupTranslationTable(DatabaseNew db) throws Exception {
			Hashtable<String, Double> tab = new Hashtable<String, Double>();
			ResultSet rs = db.executeQuery("select distinct tongue from user;");
			Hashtable<String, Integer> groups = new Hashtable<String,Integer>();
			int i = 0;
			while(rs.next()){
				try{
					groups.put(rs.getString("tongue"), new Integer(i));
					i++;
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("tongue"));
				}
			}
			rs = db.executeQuery("select name, tongue from user;");
			while(rs.next()){
				try{
					tab.put(new String(rs.getString("name")+""), new Double(groups.get(rs.getString("tongue")).doubleValue()));
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
			
		}
		
		/**
		 * Maps user id, as a string, to the lower-cased gender.
		 */
		public static Hashtable<String, String> getUserIDGenderTranslationTable(DatabaseNew db) throws Exception{
			Hashtable<String, String> tab = new Hashtable<String, String>();
			ResultSet rs = db.executeQuery("select id,gender from user;");
			while(rs.next()){
				try{
					tab.put(new String(rs.getInt("id")+""), rs.getString("gender").toLowerCase());
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("gender"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user name to id as a string; compareWAs and movePatientResults resolve names
		 * through it.
		 */
		public static Hashtable<String, String> getUserNameIDTranslationTable(DatabaseNew db) throws Exception{
			Hashtable<String, String> tab = new Hashtable<String, String>();
			ResultSet rs = db.executeQuery("select id,name from user;");
			while(rs.next()){
				try{
					tab.put(rs.getString("name"), new String(rs.getInt("id")+""));
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user id, as a string, to the lower-cased languages column.
		 */
		public static Hashtable<String, String> getUserIDFatherTongueTranslationTable(DatabaseNew db) throws Exception{
			Hashtable<String, String> tab = new Hashtable<String, String>();
			ResultSet rs = db.executeQuery("select id,languages from user;");
			while(rs.next()){
				try{
					tab.put(new String(rs.getInt("id")+""), rs.getString("languages").toLowerCase());
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("languages"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user id, as a string, to the lower-cased passwd column.
		 */
		public static Hashtable getUserIDMotherTongueTranslationTable(DatabaseNew db) throws Exception{
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select id,passwd from user;");
			while(rs.next()){
				try{
					tab.put(new String(rs.getInt("id")+""), rs.getString("passwd").toLowerCase());
				}catch (Exception e) {
					System.out.println("Skipping "+rs.getString("passwd"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user id to the property of a session in which that user has audio; with several
		 * sessions, the last row read wins.
		 */
		public static Hashtable getUserPropertyTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet res = db.executeQuery("select distinct property, userid from sessionproperties inner join audiodatabase on (sessionproperties.sessionid = audiodatabase.sessionid);");
		
			while(res.next()){
				try{
					tab.put(new String(res.getInt("userid")+""),res.getObject("property"));
				}catch(Exception e){
					System.out.println("Skipping "+res.getInt("userid"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user name to the WA value of its 'WA' results. Rows are ordered by session id, so
		 * the value from the user's highest session id is kept.
		 */
		public static Hashtable getUserWATranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select name,result from user inner join result on (user.id = userid) where type = 'WA' order by sessionid;");
			while(rs.next()){
				try{
				tab.put(rs.getString("name"), new Double(((WAResult)rs.getObject("result")).WA));
					
				}catch ( Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		/**
		 * Like getUserWATranslationTable, but for 'WATrans' results.
		 */
		public static Hashtable getUserWATransTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select name,result from user inner join result on (user.id = userid) where type = 'WATrans'  " +
					" order by sessionid;");
			while(rs.next()){
				try{
				tab.put(rs.getString("name"), new Double(((WAResult)rs.getObject("result")).WA));
					
				}catch ( Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user name to WR of the 'WA' result from the highest session id.
		 */
		public static Hashtable getUserWRTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select name,result from user inner join result on (user.id = userid) where type = 'WA' order by sessionid;");
			while(rs.next()){
				try{
					tab.put(rs.getString("name"), new Double(((WAResult)rs.getObject("result")).WR));
				}catch ( Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user name to info; a row that fails, such as one with null info, is dropped without
		 * a message.
		 */
		public static Hashtable getUserInfoTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select name,info from user;");
			while(rs.next()){
				try{
					tab.put(rs.getString("name"), rs.getString("info"));
				}catch ( Exception e) {
				}
			}
			return tab;
		}
		
		/**
		 * Maps user id, as a string, to the list of all group names the groups table holds for it.
		 */
		public static Hashtable getUserIDPermissions(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select * from groups;");
			String uid;
			while(rs.next()){
				try{
					uid = new String(rs.getInt("userid")+"");
					ArrayList<String> permissions = (ArrayList)tab.get(uid);
					if(permissions == null) permissions = new ArrayList<String>();
					permissions.add(rs.getString("groupname"));
					tab.put(uid, permissions);
				}catch (Exception e) {
				}
			}
			return tab;
		}
		
		/**
		 * Lists the distinct non-null groups, leaving out "root".
		 */
		public static ArrayList getUserGroups(DatabaseNew db) throws Exception {
			ArrayList list = new ArrayList();
			ResultSet rs = db.executeQuery("select distinct tongue from user;");
			String tongue;
			while(rs.next()){
				tongue  = rs.getString("tongue");
				if(tongue!=null&&!tongue.equals("root"))list.add(tongue);
			}
			return list;
		}

		
		/**
		 * Maps user name to a mean built from its 'Verst' scores. The first row of a name throws
		 * in the try, because its sum is still null, so the catch starts sum and count. The final
		 * value is (sum+1)/count: scores 3 and 4 give (7+1)/2 = 4.0.
		 */
		public static Hashtable getUserVerstTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			Hashtable hitCount = new Hashtable();
			ResultSet rs = db.executeQuery("select name,result from user inner join result on (user.id =userid) where type = 'Verst';");
			while(rs.next()){
				Integer i = null;
				try{
					i = (Integer)tab.get(rs.getString("name"));
					i = i.intValue()+((IntelligibilityResult)(rs.getObject("result"))).score;
					tab.put(rs.getString("name") , i);
					
					Integer count = (Integer)hitCount.get(rs.getString("name"));
					count = count.intValue()+1;
					hitCount.put(rs.getString("name"), count);
				}catch (Exception e) {
					tab.put(rs.getString("name"), new Integer(((IntelligibilityResult)(rs.getObject("result"))).score));
					hitCount.put(rs.getString("name"), new Integer(1));
				}
			}
			Enumeration keys = tab.keys();
			while(keys.hasMoreElements()){
				Object obj = keys.nextElement();
				Integer i = (Integer)tab.get(obj);
				Integer c = (Integer)hitCount.get(obj);
				Double d = new Double((i.intValue()+1.0)/c.intValue());
				tab.put(obj,d);
			}
			return tab;
		}
		
		/**
		 * Same as getUserVerstTranslationTable, keyed by Integer user id, so scores 3 and 4 again
		 * give 4.0.
		 */
		public static Hashtable getUserIDVerstTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			Hashtable hitCount = new Hashtable();
			ResultSet rs = db.executeQuery("select user.id,result from user inner join result on (user.id =userid) where type = 'Verst';");
			while(rs.next()){
				Integer i = null;
				try{
					i = (Integer)tab.get(new Integer(rs.getInt("id")));
					i = i.intValue()+((IntelligibilityResult)(rs.getObject("result"))).score;
					tab.put(new Integer(rs.getInt("id")) , i);
					
					Integer count = (Integer)hitCount.get(new Integer(rs.getInt("id")));
					count = count.intValue()+1;
					hitCount.put(new Integer(rs.getInt("id")), count);
				}catch (Exception e) {
					tab.put(new Integer(rs.getInt("id")), new Integer(((IntelligibilityResult)(rs.getObject("result"))).score));
					hitCount.put(new Integer(rs.getInt("id")), new Integer(1));
				}
			}
			Enumeration keys = tab.keys();
			while(keys.hasMoreElements()){
				Object obj = keys.nextElement();
				Integer i = (Integer)tab.get(obj);
				Integer c = (Integer)hitCount.get(obj);
				Double d = new Double((i.intValue()+1.0)/c.intValue());
				tab.put(obj,d);
			}
			return tab;
		}
		
		/**
		 * Maps user name to WR of the 'WATrans' result from the highest session id.
		 */
		public static Hashtable getUserWRTransTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select name,result from user inner join result on (user.id = userid) where type = 'WATrans' order by sessionid;");
			while(rs.next()){
				try{
				tab.put(rs.getString("name"), new Double(((WAResult)rs.getObject("result")).WR));
					
				}catch ( Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		
		/**
		 * Maps Integer user id to a User filled from every user column; birth and opzeit are read
		 * as millisecond values.
		 */
		public static Hashtable getIDUserTranslationTable(DatabaseNew db) throws Exception {
			Hashtable tab = new Hashtable();
			ResultSet rs = db.executeQuery("select * from user;");
			while(rs.next()){
				try{
				User usr = new User();
				usr.id = rs.getInt("id");
				usr.name = rs.getString("name");
				usr.passwd = rs.getString("passwd");
				usr.tongue = rs.getString("tongue");
				usr.birth = new Date(rs.getLong("birth"));
				usr.gender = rs.getString("gender").charAt(0);
				usr.languages = rs.getString("languages");
				usr.info = rs.getString("info");
				usr.email = rs.getString("email");
				usr.tumortyp = rs.getString("tumortyp");
				usr.TNM = rs.getString("TNM");
				usr.groesse = rs.getString("groesse");
				usr.lokalisation = rs.getString("lokalisation");
				usr.opzeit = new Date(rs.getLong("opzeit"));
				usr.opart = rs.getString("opart");
				usr.opzahl = rs.getInt("opzahl");
				usr.bestrahlung = rs.getBoolean("bestrahlung");
				usr.chemo = rs.getBoolean("chemo");
				usr.tooth = rs.getBoolean("tooth");
				
				tab.put(new Integer(usr.id), usr);	
				}catch ( Exception e) {
					System.out.println("Skipping "+rs.getString("name"));
				}
			}
			return tab;
		}
		
		/**
		 * Maps user name to the score of its 'UserScore' result from the highest session id;
		 * failing rows print a stack trace and are skipped.
		 */
		public static Hashtable<String,Object> getScoreUserTranslation(DatabaseNew db)throws Exception {
			Hashtable<String,Object> tab = new Hashtable<String,Object>();
			ResultSet rs = db.executeQuery("select name,result from user inner join result on (user.id = userid) where type = 'UserScore' order by sessionid;");
			while(rs.next()){
				try{
				tab.put(rs.getString("name"), new Double(((IntelligibilityResult)(rs.getObject("result"))).score));
					
				}catch ( Exception e) {
					e.printStackTrace();
				}
			}
			return tab;
		}
		
		/**
		 * Splits the recordings of one turn between turns 31 and 32, with their result rows. Rows
		 * are walked by user and counter. Once a user's transcription contains one of the markers,
		 * it and all later rows of that user move to turn 32 and a new session. Rows before that
		 * move to turn 31 and keep their session.
		 */
		public static void changeSessionIDs(int turnid, DatabaseNew db) throws Exception {
			boolean doFiles = true;
			ResultSet rs = db.executeQuery("select * from audiodatabase where turnid = "+turnid+" order by userid,repcounter;");
			boolean newSession = false, lastSession = false;
			int lastU=-1;
			Session session=null;
			while(rs.next()){
				Result res = new Result();
				res.repcounter = rs.getInt("repcounter");
				res.sessionid = rs.getInt("sessionid");
				res.superid=-1;
				res.turnid = rs.getInt("turnid");
				res.type = "Verschriftung";
				res.userid=rs.getInt("userid");
				// The flag is cleared when the user changes, so each user starts with rows going
				// to turn 31.
				if(newSession && lastU != res.userid) newSession = false;
				// If no transcription is found, the error is printed and the flag keeps its value
				// from the row before.
				try{
					res = db.getResult(res.userid, res.sessionid, res.turnid, res.repcounter, res.type, res.superid);
					// a transcription containing one of these markers starts a new session
					if(res.result.toString().indexOf("AAAAA") != -1 
							|| res.result.toString().indexOf("EEEEE") != -1 
							|| res.result.toString().indexOf("IIIII") != -1 
							|| res.result.toString().indexOf("OOOOO") != -1 
							|| res.result.toString().indexOf("UUUUU") != -1
							|| res.result.toString().indexOf("MMMMM") != -1
							|| res.result.toString().indexOf("NNNNN") != -1)
						if(!(res.userid == 60 && res.repcounter == 82)) newSession = true;
					debugOut(res.userid + " " + res.repcounter + " " + res.result + " " +newSession);
				}catch (Exception e) {
					debugOut(e);
				}
				// A session is inserted only on the row where the flag first turns on; the
				// following flagged rows of that user reuse it.
				if(newSession&&!lastSession){
					debugOut("Neue Session machen");
					session = new Session();
					session.remotehost = "localhost";
					session.date = new Date(System.currentTimeMillis());
					session.timeout = new Date(System.currentTimeMillis()+600000);
					session.userid = 43;
					session.host = "localhost";
					if(doFiles)session.id = db.insertSession(session);
				}
				if(doFiles)if(newSession){
					db.execute("update audiodatabase set turnid = 32, sessionid = "+session.id+" where id = "+rs.getInt("id"));
					// Result rows are matched by the old turn id, counter and user, so they follow
					// their recording to the new turn and session.
					db.execute("update result set turnid = 32, sessionid = "+session.id+" " +
							"where turnid = " + turnid + " and " +
							" repcounter = " +res.repcounter + " and " +
							" userid = "+res.userid);
				}else{
					db.execute("update audiodatabase set turnid = 31 where id = "+rs.getInt("id"));
					db.execute("update result set turnid = 31 " +
							"where turnid = " + turnid + " and " +
							" repcounter = " +res.repcounter + " and " +
							" userid = "+res.userid);
				}
				
				// Remembering the previous row's flag is what keeps a new session from being
				// opened for each flagged row.
				lastSession = newSession;
				lastU = res.userid;
				
			}
		}
		
		public static void debugOut(Object o){
			System.out.println(o);
		}
		
		/**
		 * Prints name, info, birth, recording date, age in years, gender, exercise and WATrans
		 * result for the users of one group. The fields are comma-separated, after a count of the
		 * rows found.
		 */
		public static void krasserExport(String group,DatabaseNew db) throws Exception{
			ResultSet rs = db.executeQuery("select distinct user.name,info,birth,session.date,gender,result,exercise.name from user" +
					" inner join audiodatabase on (audiodatabase.userid = user.id) " +
					"inner join turn on (audiodatabase.turnid = turn.id) " +
					"inner join exercise on (turn.exerciseid = exercise.id) " +
					"inner join session on (audiodatabase.sessionid = session.id) " +
					"inner join result on (result.sessionid = audiodatabase.sessionid) " +
					"where tongue ='" + group + "' " +
					"and result.type='WATrans' " +
					"order by exercise.name");
			// Jumping to the last row makes getRow the row count; beforeFirst then rewinds, so the
			// result set must be scrollable.
			rs.last();
			debugOut("Hits: "+ rs.getRow());
			rs.beforeFirst();
			debugOut("ID,Info,Geburt,AufnahmeDatum,Alter,Geschlecht,Testtyp,WA,WR");
			while(rs.next()){
				String out = new String();
				out += rs.getString("user.name")+",";
				out += rs.getString("info")+",";
				out += new Date(rs.getLong("birth"))+",";
				out += new Date(rs.getLong("date"))+",";
				// Age uses the same 365-day year as the age tables: 315360000000 ms gives 10.0.
				out += (rs.getLong("date")-rs.getLong("birth"))/(365.0*24*60*60*1000)+",";
				out += rs.getString("gender")+",";
				out += rs.getString("exercise.name")+",";
				out += rs.getObject("result");
				// print is used, not println, so records run together unless the result's text
				// ends in a line break.
				System.out.print(out);
				
				
				
			}
			
			
		}
	}
