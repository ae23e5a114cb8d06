/*
 * Static helpers that each build a request object, send it over a Session through
 * ClientTransfer.doTransfer, and cast the reply to the type they expect. The string constants name
 * the categories on which getFts and getFtsList dispatch. getLabeler and getProsody return the
 * kind of String[] column lists that those two methods forward as obj2. Error handling differs
 * from method to method: some print and return null, others let the exception propagate to the
 * caller.
 */
package peaks;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.PatientContext;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.User;

import java.util.ArrayList;
import java.util.Hashtable;

public abstract class InformationExchanger {

	/**
	 * The values must match the literals tested in getFts and getFtsList; only WA, WATrans,
	 * UserInfo, Prosody and ProsodyTrans have branches there, and every other name falls to the
	 * labeler branch.
	 */
	public static String WA = "WA";
	public static String WATrans = "WATrans";
	public static String UserInfo = "Patientendaten";
	public static String Prosody = "AutomatischeProsodischeMerkmale";
	public static String ProsodyTrans = "AutomatischeProsodischeMerkmaleTrans";
	public static String Intelligibility = "Verst";
	public static String autoIntelligibility = "autoVerst";
	public static String DSI = "DSI";
	public static String dBA = "dBA";
	public static String FullContextEvaluation = "FullContextEvaluation";

	/**
	 * The request is a FileData whose id and sessionid are -1, carrying the user's id. Duplicates
	 * are removed with Session.equals in an O(n²) scan that keeps each first occurrence in order.
	 * The result is null if the transfer or the cast fails.
	 */
	public static ArrayList getSessionList(Session session, User user) {
		FileData data = new FileData();
		data.id = -1;
		data.userid = user.id;
		data.sessionid = -1;
		ArrayList sessionList = null;
		try {
			// This reply is only printed; the request is sent again below, and the second reply is
			// the one used.
			System.err.println("getSessionList: "
					+ ClientTransfer.doTransfer(session, data));
			ArrayList sList = (ArrayList) ClientTransfer.doTransfer(session,
					data);
			// keep only the first occurrence of each session
			sessionList = new ArrayList();
			for (int i = 0; i < sList.size(); i++) {
				boolean found = false;
				for (int j = 0; j < sessionList.size(); j++)
					if (((Session)sList.get(i)).equals((Session)sessionList.get(j)))
						found = true;
				if (!found)
					sessionList.add(sList.get(i));
			}
			return sessionList;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sessionList;
	}
	
	/**
	 * Sends a "getResultSpec" Command with the user ids and copies the ArrayList reply into a
	 * String[]; on any failure it prints the error and returns null.
	 */
	public static String[] getLabeler(Session session, int[] userids) {
		String[] labeler = null;
		try {
			Command com = new Command();
			com.type = "getResultSpec";
			com.obj = userids;
			
			ArrayList label = (ArrayList)ClientTransfer.doTransfer(session, com);
			labeler = new String[label.size()];
			for (int i = 0; i < label.size(); i++)
				labeler[i] = (String)label.get(i);
			return labeler;
		} catch (Exception e) {
			System.err.println(e.toString());
		}
		return labeler;
	}
	
	/**
	 * Null userids in the request; unlike the helpers above, failures propagate to the caller.
	 */
	public static PatientContext[] getEvaluationContexts(Session session) throws Exception {
		PatientContext[] contexts = null;
		PatientContext request = new PatientContext();
		request.userids = null;
		ArrayList context = ((ArrayList)ClientTransfer.doTransfer(session, request));
		contexts = new PatientContext[context.size()];
		for (int i = 0; i < context.size(); i++)
			contexts[i] = (PatientContext)context.get(i);
		return contexts;
	}

	/**
	 * Here the reply is cast straight to String[]; any failure yields null after printing.
	 */
	public static String[] getProsody(Session session, int[] userids) {
		String[] labeler = null;
		try {
			Command com = new Command();
			com.type = "getResultSpecProsAuto";
			com.obj = userids;
			
			labeler = (String[])ClientTransfer.doTransfer(session, com);
		} catch (Exception e) {
			System.err.println(e.toString());
			e.printStackTrace();
		}
		return labeler;
	}
	
	/**
	 * Returns null on any failure, including a reply that is not a Hashtable.
	 */
	public static Hashtable getHash(Session session, String tableName) {
		try {
			Command com = new Command();
			com.type = "getHashTable";
			com.table = tableName;
			return (Hashtable)ClientTransfer.doTransfer(session, com);			
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * Every branch sends "getResults" against table "Mittelwert", differing only in field and the
	 * column list obj2. The reply is a double[][] with one row per column, and each row is paired
	 * with a label in desc1. For example, "WA" asks for columns WA and WR and reads rows 0 and 1.
	 * In the prosody and labeler branches the labels are the names that were sent, so the reply
	 * must not hold more rows than were requested.
	 */
	public static FeatureData getFts(String info, int[] userids, String refid, Session session, String[] labelers, String[] prosody) throws Exception {
		ArrayList<String> desc1 = new ArrayList<String>();
		ArrayList<double[]> data1 = new ArrayList<double[]>();
		if (info.equals("WA")) {
			Command com = new Command();
			com.type = "getResults";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = new String[] { "WA", "WR" };
			double[][] wordaccuray = (double[][]) ClientTransfer.doTransfer(
					session, com);
			data1.add(wordaccuray[0]);
			data1.add(wordaccuray[1]);
			desc1.add("Wortakkuratheit (WA)");
			desc1.add("Worterkennungsrate (WR)");
		} else if (info.equals("AutomatischeProsodischeMerkmale")) {
			Command com = new Command();
			com.type = "getResults";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = prosody;
			double[][] data = (double[][]) ClientTransfer.doTransfer(session,
					com);
			// The labels come from com.obj2, the prosody array assigned above.
			String desc[] = (String[]) com.obj2;
			
			for (int k = 0; k < data.length; k++) {
				data1.add(data[k]);
				desc1.add(desc[k]);
			}
		} else if (info.equals("WATrans")) {
			Command com = new Command();
			com.type = "getResults";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = new String[] { "WA", "WR" };
			double[][] wordaccuray = (double[][]) ClientTransfer.doTransfer(
					session, com);
			data1.add(wordaccuray[0]);
			data1.add(wordaccuray[1]);
			desc1.add("Wortakkuratheit (WA)");
			desc1.add("Worterkennungsrate (WR)");
		} else if (info.equals("AutomatischeProsodischeMerkmaleTrans")) {
			Command com = new Command();
			com.type = "getResults";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = prosody;
			double[][] data = (double[][]) ClientTransfer.doTransfer(session,
					com);		
			String desc[] = (String[]) com.obj2;
			for (int k = 0; k < data.length; k++) {
				data1.add(data[k]);
				desc1.add(desc[k]);
			}
		} else if (info.equals("Patientendaten")) {
			Command com = new Command();
			com.type = "getResults";
			com.field = "Alter";
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = new String[] { "Alter" };
			double[][] alter = (double[][]) ClientTransfer.doTransfer(session,
					com);
			// Three rows are read although only "Alter" was requested; a shorter reply throws
			// ArrayIndexOutOfBoundsException to the caller.
			data1.add(alter[0]);
			data1.add(alter[1]);
			data1.add(alter[2]);
			desc1.add("Alter");
			desc1.add("Geschlecht");
			desc1.add("Sprache der Eltern");
		} else {
			Command com = new Command();
			com.type = "getResults";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = labelers;

			double[][] data = (double[][]) ClientTransfer.doTransfer(session,
					com);
			String desc[] = (String[]) com.obj2;
			for (int k = 0; k < data.length; k++) {
				data1.add(data[k]);
				desc1.add(desc[k]);
			}
		}
		// data1 and desc1 are parallel: index k of one labels index k of the other.
		return new FeatureData(data1, userids, desc1);
		
	}

	/**
	 * Uses the same dispatch as getFts, but sends "getResultList" and returns the reply list as it
	 * is. Only the patient branch sets com.trans, naming a class under peaks.translation after
	 * Peaks.getTranslation().getName(). An unknown info uses the labelers branch, and exceptions
	 * propagate.
	 */
	public static ArrayList getFtsList(String info, int[] userids,
			String refid, Session session, String[] labelers, String[] prosody)
			throws Exception {
		ArrayList list = null;
		if (info.equals("WA")) {
			Command com = new Command();
			com.type = "getResultList";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = new String[] { "WA", "WR" };
			list = (ArrayList) ClientTransfer.doTransfer(session, com);
		} else if (info.equals("AutomatischeProsodischeMerkmale")) {
			Command com = new Command();
			com.type = "getResultList";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = prosody;
			list = (ArrayList) ClientTransfer.doTransfer(session, com);
		} else if (info.equals("WATrans")) {
			Command com = new Command();
			com.type = "getResultList";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = new String[] { "WA", "WR" };
			list = (ArrayList) ClientTransfer.doTransfer(session, com);
		} else if (info.equals("AutomatischeProsodischeMerkmaleTrans")) {
			Command com = new Command();
			com.type = "getResultList";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = prosody;
			list = (ArrayList) ClientTransfer.doTransfer(session, com);
		} else if (info.equals("Patientendaten")) {
			Command com = new Command();
			com.type = "getResultList";
			com.field = "Alter";
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = new String[] { "Alter" };
			com.trans = "peaks.translation."+Peaks.getTranslation().getName();
			list = (ArrayList) ClientTransfer.doTransfer(session, com);
		} else {
			Command com = new Command();
			com.type = "getResultList";
			com.field = info;
			com.obj = userids;
			com.name = refid;
			com.table = "Mittelwert";
			com.obj2 = labelers;
			list = (ArrayList) ClientTransfer.doTransfer(session, com);
		}		
		return list;
	}
	
	/**
	 * The Session being asked about is itself the request object, and the reply is cast to
	 * SessionInfo.
	 */
	public static SessionInfo getSessionInfo(Session session, Session about) throws Exception {
		return (SessionInfo) ClientTransfer.doTransfer(session, about);
	}
	
	/**
	 * The reply is ignored; only a thrown exception signals failure.
	 */
	public static void storeSessionInfo(Session session, SessionInfo about) throws Exception {
		ClientTransfer.doTransfer(session, about);
	}
}
