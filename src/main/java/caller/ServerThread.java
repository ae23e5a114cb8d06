/*
 * Accepts TLS connections on the server port and hands each accepted socket, with a running
 * connection number, to a new ServerThreads instance that is started at once. The static
 * handleRequest turns one received object into one reply object, choosing work by the object's
 * runtime type. A Command is routed further by its type string. PatientContext, User,
 * AccessControl, FileData, Exercise, Result, Turn, BuildGame, GetGame, Session, SessionInfo and
 * the project, audio, evaluation, matrix and segment objects each have their own block. The blocks
 * are independent if-statements that all write one local result, so a later matching block
 * overwrites an earlier one. Many failures come back as the Exception object itself rather than
 * being thrown, and some requests start a RecognitionWrapper thread and reply before its work is
 * done.
 */
package caller;

import LabelTool.DoubleArrayListStats;

import caller.transfer.AccessControl;
import caller.transfer.BooleanResult;
import caller.transfer.Command;
import caller.transfer.DoubleValueResult;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.FurtherSessionInformation;
import caller.transfer.IntegerResult;
import caller.transfer.IntelligibilityResult;
import caller.transfer.NarrationResult;
import caller.transfer.PatientContext;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.SentenceResult;
import caller.transfer.Session;
import caller.transfer.SessionInfo;
import caller.transfer.Turn;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;
import caller.transfer.WAResult;
import caller.transfer.updates.SessionInfoUpdate1;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import peaks.DoubleArrayCorrelator;
import peaks.InformationExchanger;
import peaks.Utils;
import peaks.translation.Translation;

import zenlalia.AudioFile;
import zenlalia.AudioReferenceFile;
import zenlalia.AudioStudentFile;
import zenlalia.DistanceMatrix;
import zenlalia.Evaluation;
import zenlalia.EvaluationType;
import zenlalia.Project;
import zenlalia.Segments;

public class ServerThread extends Thread{
	/**
	 * Created in run and kept open for the lifetime of the accept loop.
	 */
	ServerSocket serverSocket;
	/**
	 * Copied from Server.port when the instance is built, so changing Server.port later does not
	 * move an existing listener.
	 */
	final int port = Server.port;
	Thread thread;
	public InputStream in;
	public OutputStream out;
	BufferedReader reader;
	PrintWriter writer;
	/**
	 * Counts accepted connections. Each new ServerThreads receives the value before the increment,
	 * so the first connection gets 0.
	 */
	public int connection=0;
	/**
	 * Passed unchanged to every ServerThreads created by the accept loop.
	 */
	Server server;
									
	/**
	 * Names the thread "ServerThread" and keeps the server so that run can pass it to each
	 * connection handler.
	 */
	public ServerThread(Server server) {
		super("ServerThread");
		this.server = server;
		

	}
	/**
	 * Opens the listening socket and then loops forever, blocking in accept and starting one
	 * handler per client. The loop ends only when an exception leaves it; run then prints the
	 * error and returns, and no more clients are accepted.
	 */
	@Override
	public void run() {
		try {
			// The default SSLServerSocketFactory takes its key material from the JVM's standard
			// javax.net.ssl settings, so the server certificate is chosen outside this class.
			serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(port);
			((SSLServerSocket)serverSocket).setEnabledCipherSuites(((SSLServerSocket)serverSocket).getSupportedCipherSuites());
			
			// There is no exit condition. The thread stays in this loop until accept or socket
			// setup throws.
			while(true){

				// accept blocks until a client connects. The handler gets the shared server, the
				// connected socket and the current connection number.
				ServerThreads serverthread = new ServerThreads(server, serverSocket.accept(),connection);
				serverthread.start();
				// Incremented only after the handler has started, so numbers follow the order in
				// which connections were accepted.
				connection++;
			}

	        
	     } catch (SSLException serverexception) {
	        // SSLException is a subclass of IOException, so it must be caught first to reach this
	        // handler.
	        System.err.println(serverexception.toString());
	        System.out.println("I catch the exception here");
	     } catch (IOException ex) {
	        // Any other I/O failure, such as the port already being in use, ends run after this
	        // message.
	        System.err.println(ex.toString());
	     } 

	        
	}
	
	
	/**
	 * reqID is treated as the id of the requesting user: the permission checks compare it with
	 * stored user ids or look the user up with db.getUser(reqID). If no block matches the object,
	 * the method returns null. Errors such as NumberFormatException from parseInt calls outside a
	 * try, or a failing db.getUser in the kill check, leave the method as exceptions instead of
	 * becoming a reply.
	 */
	static Object handleRequest(Object obj, DatabaseNew db, int reqID) throws NumberFormatException, Exception {
		System.out.println("Receiving client request (ID: "+reqID+")");
		Object result = null;
		if (obj instanceof Command) {
			Command com = (Command) obj;
			System.out.println("Processing command of type: "+com.type);

			// Reads the file whose path is com.name into FileData.audio. If reading fails, only a
			// log line is written and result stays null.
			if (com.type.equals("getAudiofile")) {
				String filename = com.name;
				
				try {
					FileData fd = new FileData();
					fd.audio = Utils.getBytesFromFile(filename);
					result = fd;
				} catch(Exception e) {
					System.out.println("file not found: "+e);
				}
			}
			if (com.type.equals("getPeaksHash")) {
				try {
					// Returns the "peakshash" property stored for the user "root". On failure the
					// exception itself becomes the reply.
					result = db.getUserProperty("root", "peakshash");
				} catch(Exception e) {
					result = e;
					e.printStackTrace();
				}
			}
			// com.obj holds user names and com.obj2 an exercise name. The reply is one FileData
			// per requested name, at the same index, holding that user's first recording for the
			// exercise.
			if (com.type.equals("getAudioForSammon")) {
				String[] usernames = (String[]) com.obj;
				// Builds a quoted SQL list, for example {"ann", "o'neil"} gives ('ann','o''neil').
				// An empty array fails at index 0 before any try, so the error leaves
				// handleRequest.
				String names = "('"+sqlEscape(usernames[0])+"'";
				// prepare query string
				for (int i=1;i<usernames.length;i++) {
					names+=",'"+sqlEscape(usernames[i])+"'";
				}
				names+=")";
				String testName = sqlEscape((String) com.obj2);
				
				// prepare result
				FileData[] fd = new FileData[usernames.length];
				// Slots are set to null on purpose. A user with no matching recording keeps null
				// in the reply.
				for (int i=0;i<usernames.length;i++) fd[i]=null;
				
				// run query
				try {
					// Rows are sorted by turn and then repetition, so the first row seen for a
					// user is that user's earliest turn and repetition.
					ResultSet rs = db.executeQuery("select audiodatabase.filename, user.name, audiodatabase.id, audiodatabase.turnid, audiodatabase.sessionid, audiodatabase.repcounter, audiodatabase.userid from audiodatabase inner join user on (user.id = userid) inner join turn on (turn.id=audiodatabase.turnid) inner join exercise on (turn.exerciseid = exercise.id) where user.name in "+names+" and exercise.name ='"+testName+"' order by audiodatabase.turnid, audiodatabase.repcounter");
					
					while(rs.next()) {
						// go through the resultset
						String usern = rs.getString("user.name");
						
						// check which user it belongs to
						for (int i=0;i<usernames.length;i++) {
							if (usernames[i].equals(usern)) {
								// Only the first row per user is loaded; later rows for the same
								// user are skipped because the slot is already filled.
								if (fd[i]==null) {
									FileData fid = new FileData();
									fid.filename = rs.getString("filename");
									fid.id = rs.getInt("id");
									fid.sessionid = rs.getInt("sessionid");
									fid.userid = rs.getInt("userid");
								
									// and read it
									int numBytesRemaining = 0;
					
									ByteArrayOutputStream out = new ByteArrayOutputStream();
									byte[] dataArray = new byte[1024];
									int numBytesRead;
									FileInputStream inputStream = new FileInputStream(fid.filename);
									// Reads the whole file in 1024-byte blocks while available()
									// reports data. numBytesRemaining actually counts the bytes
									// read so far.
									while(inputStream.available() > 0 ) {
										numBytesRead = inputStream.read(dataArray );
										if(numBytesRead == -1) {
											System.out.println("Error during reading "+numBytesRemaining);
											break;
										}
										out.write(dataArray, 0, numBytesRead);
										numBytesRemaining+=numBytesRead;
									}
									inputStream.close();
									fid.audio = out.toByteArray();
									
									System.out.println("Read audio Data: "+fid.filename+" "+out.toByteArray().length);
									fd[i]=fid;
								}
							}
						}
					}
					
					// finish
					result = fd;
				} catch (Exception e) {
					// Any failure, whether in the query or while opening a file, replaces the
					// whole array with the exception.
					result = e;
				}
			}
			if (com.type.equals("getAllAudiodata")) {
				// com.obj2 must be an Integer user id. The starting session id is only a
				// placeholder; the last session id from the database replaces it.
				int userid = (Integer) com.obj2;
				int sessionid = 3795;
				try {
					sessionid = db.getLastSessionID(userid);
				} catch (Exception e) {
					e.printStackTrace();
					// Returns at once, so no later block in this method runs for this request.
					return "error getting filedata!";
				}		
				try {
					// Replies with the file data of the user's most recent session. On failure the
					// reply is an error string, not an exception.
					ArrayList audiodata = db.getFileData(userid, sessionid, true);
					result = audiodata;
				} catch (Exception e) {
					System.out.println(e);
					result = "error getting filedata!";
				}
			}

			
			// Rebuilds audiodatabase rows from a list file under the server path. Each line must
			// hold five dot-separated integers in the order
			// userid.turnid.supervisorid.sessionid.repcounter.
			if (com.type.equals("restoreFiledata")) {
				try {
					RandomAccessFile f = new RandomAccessFile(Server.getInstance().path+"/audiofilesTEST.lst","r");
					f.seek(0);
					String red = f.readLine();
					int count = 0;
					while (red!=null) {
						FileData fd = new FileData();
						System.out.println(red);
						// split takes a regex, so the dot is escaped. For example "5.12.2.30.1"
						// becomes the five numbers 5, 12, 2, 30 and 1.
						String[] data = red.split("\\.");
						System.out.println(data[3]);
						fd.userid = Integer.valueOf(data[0]);
						fd.turnid = Integer.valueOf(data[1]);
						fd.supervisorid = Integer.valueOf(data[2]);
						fd.sessionid = Integer.valueOf(data[3]);
						fd.repcounter = Integer.valueOf(data[4]);
						
						// Uses the same path scheme as the FileData upload block, so a restored
						// row points at path/audio/5.12.2.30.1 for the example line.
						fd.filename = Server.getInstance().path+"/audio/"+fd.userid+"."+fd.turnid+"."+fd.supervisorid+"."+fd.sessionid+"."+fd.repcounter;
						try {
							db.insertFile(fd);
							result = new String(count+" FileData accepted");
						} catch(Exception e) {
							// A failed insert only logs and the import goes on. A malformed line
							// instead throws to the outer catch, which ends the whole import.
							System.out.println("Fehler beim eintragen in DB: "+e);
						}
						count++;
						red = f.readLine();
					}
					f.close();
				} catch(Exception e) {
					System.out.println("Dateiliste nicht gefunden 'audiofiles.lst'"+e);
				}
				// The reply is always this string. It replaces the per-line count message set
				// inside the loop.
				result = new String("fertig!");
			}
			
			// Deletion needs a matching stored user whose tongue equals the requester's name. The
			// audiodatabase case removes the rows of one session for the user named in com.name.
			if (com.type.equals("delete")) {
				if(com.table.equals("user") && com.field.equals("name")) {
					try {
						// checkQuery decides the permission. The target name and the requester's
						// name are both escaped before they go into the SQL.
						if(db.checkQuery("select * from user where name = '"+
								sqlEscape(com.name)+"' and tongue  = '"+sqlEscape(db.getUser(reqID).name)+"';")){
							db.execute("DELETE FROM "+com.table+" "+"WHERE "
								+com.field+" = '"+sqlEscape(com.name)+"';");
							result = new String("success!");
						}
						else {
							result = new NoPermissionException("This command could not be executed.\n" +
									"You are missing the right permissions.");
						}
					} catch (Exception query) {
						result = query;
					}
				} else if(com.table.equals("audiodatabase")){
					try {
						if(db.checkQuery("select * from user where name = '"+
								sqlEscape(com.name)+"' and tongue  = '"+sqlEscape(db.getUser(reqID).name)+"';")){
							db.execute("DELETE FROM "+com.table+" "+"WHERE "
								+"sessionid = "+Integer.parseInt(com.field)+" and userid = "+db.getUser(com.name).id+";");
							result = new String("success!");
						} else {
							result = new NoPermissionException("This command could not be executed.\n" +
									"You are missing the right permissions.");
						}
					} catch (Exception query) {
						result = query;
					}
				}
				

			}
			// Updates a stored user from the User in com.obj, but only a requester who owns the
			// user, or holds a group that owns it, may do so.
			if (com.type.equals("update")) {
				try {
					if (com.obj instanceof User) {
						User newUser = (User)com.obj;
						
						User refUser = db.getUser(reqID);
						User oldUser = db.getUser(newUser.name);
						boolean regroup = false;
						// Changing a user's group is allowed only when com.obj2 repeats the new
						// tongue and the requester's own tongue is "root". Otherwise the stored
						// tongue is copied back, so the group stays as it was.
						if ((com.obj2!=null)&&(newUser.tongue.equals((String)com.obj2))&&(refUser.tongue.equals("root"))) regroup=true;
						if (!regroup) newUser.tongue = oldUser.tongue;
						
						// Access is granted if the requester's name equals the old user's tongue,
						// or if the target's tongue appears among the group names listed in the
						// groups table for reqID.
						if ((refUser.name.equals(oldUser.tongue))||(db.checkQuery("select * from user where name ='" +
								sqlEscape(((User)com.obj).name) +
								"' and tongue in (select groupname from groups where userid = "+reqID+");"))) {
							db.updateUser(newUser);
							System.out.println("User updated: "+newUser.name);
							// On success the reply is the User object the client sent, not a fresh
							// read from the database.
							result = com.obj;
						} else {
							result = new Exception("Cannot handle this Command! User belongs to "+oldUser.tongue+" and you are "+refUser.name);
						}
							}
				} catch (Exception query) {
					query.printStackTrace();
					result = query;
				}
				
			}
			// Registers a new user. A failed insert gives id -1 in the returned User instead of an
			// exception, so callers must check that id.
			if (com.type.equals("insert")) {
				try {
					if (com.obj instanceof User) {
						System.out.println("register new user...\n");
						User newUser = (User)com.obj;
						int userid;
						try {
							userid = db.insertUser(newUser);
						} catch(Exception ee) {
							userid = -1;
						}
						newUser.id = userid;
						result = newUser;
					}
				} catch(Exception query) {
					result = query;
				}
			}
			if (com.type.equals("StoreTableModel")) {
				try {
					User user = db.getUser(com.name);
					// The table model can be stored only for the requester's own account, compared
					// by id.
					if (user.id==reqID) {
						db.setUserProperty(com.name, "TableModel", com.obj);
						result = "done!";
					} else result = new Exception("Zugriff verweigert!");
				} catch(Exception e) {
					result = e;
				}
			}
			
			// db.getUser(reqID) runs only for "kill" commands, because of the short-circuit &&. It
			// ends the whole JVM, and so every open connection, when the requester's tongue is
			// "root".
			if (com.type.equals("kill") && "root".equals(db.getUser(reqID).tongue)) System.exit(-1);

			if (com.type.equals("LoadTableModel")) {
				try {
					User user = db.getUser(com.name);
					if (user.id==reqID) {
						// Reads the same "TableModel" property that StoreTableModel writes, again
						// only for the requester's own account.
						result = db.getUserProperty(com.name, "TableModel");
					} else result = new Exception("Zugriff verweigert!");
				} catch(Exception e) {
					result = e;
				}
			}
			// Maps com.table to one ImportVoiceTest lookup table. An unknown name leaves result
			// null.
			if (com.type.equals("getHashTable")) {
				String tableName = com.table;
				try {
					if ((tableName.equals("userAge"))) result = ImportVoiceTest.getUserAgeTranslationTable(db);
					if ((tableName.equals("userID"))) result = ImportVoiceTest.getUserNameIDTranslationTable(db);
					if ((tableName.equals("userWA"))) result = ImportVoiceTest.getUserWATranslationTable(db);
					if ((tableName.equals("userWATrans"))) result = ImportVoiceTest.getUserWATransTranslationTable(db);
					if ((tableName.equals("userWR"))) result = ImportVoiceTest.getUserWRTranslationTable(db);
					if ((tableName.equals("userWRTrans"))) result = ImportVoiceTest.getUserWRTransTranslationTable(db);
					if ((tableName.equals("userGroup"))) result = ImportVoiceTest.getUserGroupTranslationTable(db);
					if ((tableName.equals("userParentsTongue"))) result = ImportVoiceTest.getUserParentsTongueTranslationTable(db);
					if ((tableName.equals("userGender"))) result = ImportVoiceTest.getUserGenderTranslationTable(db);
					if ((tableName.equals("userInfo"))) result = ImportVoiceTest.getUserInfoTranslationTable(db);
					if ((tableName.equals("userVerst"))) result = ImportVoiceTest.getUserVerstTranslationTable(db);
					if ((tableName.equals("userScore"))) result = ImportVoiceTest.getScoreUserTranslation(db);
					System.out.println(tableName);
					System.out.println(result);
				} catch (Exception query) {
					result = query;
				}
			}
			if (com.type.equals("getResultTypes")) {
				// These db calls have no try here, so their exceptions pass straight out of
				// handleRequest.
				result = db.getResultTypes((int[])com.obj);
			}
			if (com.type.equals("getSingleUser")) {
				try {
				result = db.getSingleUser(com.name);
				} catch (Exception e) {
					result = e;
				}
			}
			if (com.type.equals("getSessionTypes")) {
				result = db.getSessionTypes((int[])com.obj);
			}
			if (com.type.equals("getResultSpecProsAuto")) {
				result = db.getResultSpecProsAuto((int[])com.obj);
				// An exception from the lookup is turned into an empty String array, so this
				// client always receives an array.
				if (result instanceof Exception) result = new String[0];
			}
			if (com.type.equals("getResultSpec")) {
				result = db.getResultSpec((int[])com.obj);
			}
			if (com.type.equals("getSammonMaps")) {
				try {
					result = db.loadSammonMaps(reqID);
				} catch (Exception e) {
					result = e;
				}
			}
			// Starts a background Sammon map computation for the requester, whose User must be in
			// com.obj2 with an id equal to reqID.
			if (com.type.equals("ComputeSammon")) {
				User user = (User)com.obj2;
				if (reqID==user.id) {
					Result res = new Result();
					res.result = com.obj;
					res.superid=user.id;
					res.type="SammonMap";
					// The map parameters travel in additionalInfo as {com.name, com.field}, and
					// turnid -1 marks the Result as a SammonMap job.
					res.additionalInfo = new String[2];
					((String[])res.additionalInfo)[0]=com.name;
					((String[])res.additionalInfo)[1]=com.field;
					res.turnid=-1;// -1 for SammonMap
					try {
					Thread run = new Thread(new RecognitionWrapper(res, db));
					run.start();

					// The reply is an Exception that carries a status message while the thread
					// keeps running, so the client sees the start of the job as an exception.
					result = new Exception("Berechne Sammon-Karte");
					} catch (Exception recWrap) {
						result=recWrap;
					}
				} else {
					result = new Exception("Access Denied");
				}
			}
			// Returns result lists chosen by the prefix of com.field: "WA" and
			// "AutomatischeProsodischeMerkmale" query with supervisor id -1, "Alter" builds
			// per-session patient records, and any other field queries for the supervisors named
			// in com.obj2.
			if (com.type.equals("getResultList")) {
				try {
					int[] userid = (int[]) com.obj;
					        Object res = null;
					if (com.field.startsWith("WA")) {
						int[] sid = new int[1];
						sid[0] = -1;
						result = db.getResult(userid,com.field,sid,com.name);
					} else if (com.field.startsWith("Alter")) {
						// com.trans names a Translation subclass that is loaded and created by
						// reflection; it supplies the 18 column labels.
						Class<?> transClass = Class.forName(com.trans, false, ServerThread.class.getClassLoader());
						Translation trans = (Translation) transClass.asSubclass(Translation.class).newInstance();
						Hashtable users = ImportVoiceTest.getIDUserTranslationTable(db);
						ArrayList sessions = db.getRecordedSessions(userid, com.name);
						ArrayList list = new ArrayList();
						for (int i=0;i<sessions.size();i++) {
							Session current = (Session) sessions.get(i);
							FurtherSessionInformation info = new FurtherSessionInformation();
							// fields and values are parallel arrays: values[k] is the data shown
							// under label fields[k] for this session.
							info.fields = new String[18];
							info.values = new String[18];
							info.fields[0] = (String) trans.getTranslation("PatientRegisterID");
							info.fields[1] = (String) trans.getTranslation("PatientRegisterBirthDate");
							info.fields[2] = (String) trans.getTranslation("Gender");
							info.fields[3] = (String) trans.getTranslation("PatientRegisterFathersTongue");
							info.fields[4] = (String) trans.getTranslation("PatientRegisterMothersTongue");
							info.fields[5] = (String) trans.getTranslation("PatientRegisterDiagnosticFindings");
							info.fields[6] = (String) trans.getTranslation("PatientRegisterChemoTherapy");
							info.fields[7] = (String) trans.getTranslation("PatientRegisterDentalProsthesis");
							info.fields[8] = (String) trans.getTranslation("PatientRegisterIrradiation");
							info.fields[9] = (String) trans.getTranslation("PatientRegisterDateOfSurgery");
							info.fields[10] = (String) trans.getTranslation("PatientRegisterNumberOfSurgeries");
							info.fields[11] = (String) trans.getTranslation("PatientRegisterTypeOfSurgery");
							info.fields[12] = (String) trans.getTranslation("PatientRegisterTumorPosition");
							info.fields[13] = (String) trans.getTranslation("PatientRegisterTumorSize");
							info.fields[14] = (String) trans.getTranslation("PatientRegisterTumorType");
							info.fields[15] = (String) trans.getTranslation("PatientRegisterTNM");
							info.fields[16] = (String) trans.getTranslation("MainMenuRecord");
							info.fields[17] = (String) trans.getTranslation("SessionInfoDuration");
							info.userid = current.userid;
							info.sessionid = current.id;
							// A session whose user is missing from the id table gives a
							// NullPointerException here, which ends the whole request with that
							// exception.
							User usr = (User) users.get(new Integer(info.userid));
							SimpleDateFormat df = new SimpleDateFormat("dd.MM.yyyy HH:mm");
							info.values[0] = usr.name;
							info.values[1] = df.format(usr.birth);
							info.values[2] = ""+usr.gender;
							info.values[3] = usr.languages;
							info.values[4] = usr.passwd;
							// Line breaks in the free-text info become spaces, so each value stays
							// on one line.
							usr.info = usr.info.replace('\n', ' ');
							usr.info = usr.info.replace('\r', ' ');
							info.values[5] = usr.info;
							info.values[6] = Boolean.toString(usr.chemo);
							info.values[7] = Boolean.toString(usr.tooth);
							info.values[8] = Boolean.toString(usr.bestrahlung);
							info.values[9] = df.format(usr.opzeit);
							info.values[10] = ""+usr.opzahl;
							info.values[11] = usr.opart;
							info.values[12] = usr.lokalisation;
							info.values[13] = usr.groesse;
							info.values[14] = usr.tumortyp;
							info.values[15] = usr.TNM;
							info.values[16] = df.format(current.date);
							// The duration string comes from the database for this session and
							// user.
							info.values[17] = db.computeFileDataDuration(current.id, current.userid);
							list.add(info);
						}
						result = list;
					} else if (!com.field.startsWith("AutomatischeProsodischeMerkmale")) {
						Object[] users = (Object[]) com.obj2;
						int[] superids = new int[users.length];
						Hashtable<String, String> userHash = ImportVoiceTest.getUserNameIDTranslationTable(db);
						for (int j=0;j<users.length;j++) {
								// Converts each supervisor name to an id through the name-to-id
								// table. An unknown name gives a null that parseInt rejects, and
								// the whole reply becomes that exception.
								superids[j] = Integer.parseInt(userHash.get(users[j]));
							}
						result = db.getResult(userid,com.field,superids,com.name);
					} else {
						int[] sid = new int[1];
						sid[0] = -1;
						result = db.getResult(userid,com.field,sid,com.name);
					}
				
				} catch (Exception query) {
					result = query;
				}
			}
			// Returns a double matrix res[row][column], where column i belongs to userid[i] and
			// the meaning of the rows depends on the prefix of com.field.
			if (com.type.equals("getResults")) {
				try {
					int[] userid = (int[]) com.obj;
					Object res = null;
					
					if (com.field.startsWith("WA")) {
						// In the WA case there is one row per measure named in com.obj2, and uid
						// maps each user id to its column.
						res = new double[((Object[])com.obj2).length][userid.length];
						Hashtable uid = new Hashtable();
						for (int i=0;i<userid.length;i++) {
							uid.put(new Integer(userid[i]), new Integer(i));
						}

						int[] sid = new int[1];
						sid[0] = -1;
						ArrayList<Result> list = db.getResult(userid,com.field,sid,com.name);
						if (com.field.startsWith("WA")) {
							// Cells start as NaN, so users without a stored result stay NaN rather
							// than 0.
							for (int i=0;i<userid.length;i++) {
								for (int j=0;j<((Object[])com.obj2).length;j++) {
									((double[][])res)[j][i] = Double.NaN;
								}
							}
							for (int i=0;i<list.size();i++) {
								WAResult r = (WAResult)list.get(i).result;
								int pos = (Integer)uid.get(new Integer(list.get(i).userid));
								// With two or more requested measures, row 0 holds WA and row 1
								// holds WR. With one measure, its label picks which value fills
								// row 0.
								if (((Object[])com.obj2).length>1) {
									((double[][])res)[0][pos] = r.WA;
									((double[][])res)[1][pos] = r.WR;
								} else {
									if (((Object[])com.obj2)[0].equals("Wortakkuratkeit (WA)"))
										((double[][])res)[0][pos] = r.WA;
									if (((Object[])com.obj2)[0].equals("Worterkennungsrate (WR)"))
										((double[][])res)[0][pos] = r.WR;
								}
							}
						}
					} else if (com.field.startsWith("Alter")) {
						// hier Alter abfragen
						res = new double[5][userid.length];
						Hashtable age = ImportVoiceTest.getUserIDAgeTranslationTable(db);
						Hashtable gender = ImportVoiceTest.getUserIDGenderTranslationTable(db);
						Hashtable father = ImportVoiceTest.getUserIDFatherTongueTranslationTable(db);
						Hashtable mother = ImportVoiceTest.getUserIDMotherTongueTranslationTable(db);
						Hashtable properties = ImportVoiceTest.getUserPropertyTranslationTable(db);
						for (int i=0;i<userid.length;i++) {
							try {
							((double[][])res)[0][i] = (Double) age.get(new String(userid[i]+""));
							} catch (Exception e) {
								((double[][])res)[0][i] = Double.NaN;
								System.out.println(userid[i]+": age is NaN");
							}
							try {
							((double[][])res)[1][i] = ((String)gender.get(new String(userid[i]+""))).charAt(0)=='m' ? 1 : 0;
							} catch (Exception e) {
								((double[][])res)[1][i] = Double.NaN;
								System.out.println(userid[i]+": gender is NaN");
							}
							try {
							((double[][])res)[2][i] = (((String)father.get(new String(userid[i]+""))).charAt(0)=='d' ? 1 : 0) + (((String)mother.get(new String(userid[i]+""))).charAt(0)=='d' ? 1 : 0);
							} catch (Exception e) {
								((double[][])res)[2][i] = Double.NaN;
								System.out.println(userid[i]+": Mothertongue is NaN");
							}
							try {
								SessionInfoUpdate1 info= (SessionInfoUpdate1) properties.get(new String(userid[i]+""));
								((double[][])res)[3][i] = info.DSI;
								// A stored hoarseness of -1 becomes NaN, so it is not counted as a
								// real measurement.
								if (info.hoarseness!=-1)
									((double[][])res)[4][i] = info.hoarseness;
								else ((double[][])res)[4][i]=Double.NaN;
							} catch (Exception e) {
								((double[][])res)[3][i] = Double.NaN;
								((double[][])res)[4][i] = Double.NaN;
								System.out.println(userid[i]+": Property not found");
							}
						}
					} else if (com.field.startsWith("AutomatischeProsodischeMerkmale")) {
						// Reduces each prosodic feature series to one number per user. Rows follow
						// the feature names in com.obj2 and columns follow the users.
						Hashtable uid = new Hashtable();
						for (int i=0;i<userid.length;i++) {
							uid.put(new Integer(userid[i]), new Integer(i));
						}
						Hashtable type = new Hashtable();
						Object[] types = (Object[]) com.obj2;
						for (int i=0;i<types.length;i++) type.put(types[i], new Integer(i));
						// The new array starts at 0.0, not NaN, so a feature or user without data
						// reads as 0.
						res = new double[types.length][userid.length];
						int[] sid = new int[1];
						sid[0] = -1;
						ArrayList list = db.getResult(userid,com.field,sid,com.name);
						Iterator iter= list.iterator();
						while (iter.hasNext()) {
							Result fromDB = (Result) iter.next();
							ProsodicFeatures feat = (ProsodicFeatures) fromDB.result;
							for (int j=0;j<feat.description.length;j++) {
								int found = 0;
								for (int w=0;(w<types.length);w++) {
									// Once found is 1 it stays 1, because of the "found==1" term.
									// For types {"a","b"} and description "a", w=0 sets 1 and w=1
									// keeps it, so the feature is used if its name appears
									// anywhere in the list.
									found = ((((String)types[w]).equals(feat.description[j])||(found==1))) ? 1 : 0;
								}
								if (found==1) {
									double val = Double.NaN;
									// The correlation choice is read from com.name, while the
									// statistics below are chosen by com.table. When none applies,
									// val stays NaN.
									if (com.name.equals("Korrelation")) {
										double[] folge = new double[feat.features[j].length];
										for (int f=0;f<folge.length;f++) folge[f]=f;
										// Correlates the series with its index sequence 0, 1, 2
										// and so on, which measures a linear trend over time.
										DoubleArrayCorrelator corr = new DoubleArrayCorrelator(folge, feat.features[j]);
										val = corr.getCorrelation();
									}
									if (com.table.equals("Mittelwert")) {
										DoubleArrayListStats stat = new DoubleArrayListStats(feat.features[j]);
										val = stat.getMean();
									}
									if (com.table.equals("Max")) {
										DoubleArrayListStats stat = new DoubleArrayListStats(feat.features[j]);
										val = stat.getMaximum();
									}
									if (com.table.equals("Min")) {
										DoubleArrayListStats stat = new DoubleArrayListStats(feat.features[j]);
										val = stat.getMinimum();
									}
									if (com.table.equals("Varianz")) {
										DoubleArrayListStats stat = new DoubleArrayListStats(feat.features[j]);
										val = stat.getVariance();
									}
									if (com.table.equals("Bruch")) {
										DoubleArrayListStats stat = new DoubleArrayListStats(feat.features[j]);
										// Mean divided by standard deviation; for mean 6 and
										// variance 4 it gives 6/2 = 3.
										val = stat.getMean()/Math.sqrt(stat.getVariance());
									}
									((double[][])res)[((Integer)type.get(feat.description[j])).intValue()][((Integer)uid.get(new Integer(fromDB.userid))).intValue()] = val;
								}
							}
						}
					} else {
						// Averages scores per user and supervisor: table is indexed
						// [user][supervisor] while res is written as [supervisor][user].
						Object[] users = (Object[]) com.obj2;
						Hashtable uid = new Hashtable();
						for (int i=0;i<userid.length;i++) {
							uid.put(new Integer(userid[i]), new Integer(i));
						}
						int[] superids = new int[users.length];
						Hashtable<String, String> userHash = ImportVoiceTest.getUserNameIDTranslationTable(db);
						for (int j=0;j<users.length;j++) {
							superids[j] = Integer.parseInt(userHash.get(users[j]));
						}
						Hashtable sid = new Hashtable();
						for (int i=0;i<superids.length;i++) {
							sid.put(new Integer(superids[i]), new Integer(i));
						}
						res = new double[users.length][userid.length]; 
						double[][] table = new double[userid.length][superids.length]; 
						int[][] tableCount = new int[userid.length][superids.length];
						ArrayList list = db.getResult(userid,com.field,superids,com.name);
						Iterator iter= list.iterator();
						for (int i=0;i<userid.length;i++) for (int j=0;j<users.length;j++) {
							table[i][j]=0.0;
							tableCount[i][j]=0;
						}
						while (iter.hasNext()) {
							Result r = (Result) iter.next();
							double score;
							try{
							// An IntelligibilityResult gives its score. Any other result is cast
							// to WAResult and its WA is used instead.
							score = ((IntelligibilityResult)r.result).score;
							} catch (Exception e) {
								score = ((WAResult)r.result).WA;
							}
							// Scores of exactly 0.0 and results with turnid -1 do not count toward
							// the average.
							if ((score!=0.0)&&(r.turnid!=-1)) {
								int uidid = (Integer) uid.get(new Integer(r.userid));
								int sidid = (Integer) sid.get(new Integer(r.superid));
								table[uidid][sidid]+=score;
								tableCount[uidid][sidid]++;
							}
						}
						// For example, scores 60 and 80 give 140/2 = 70. A pair with no counted
						// score gives 0.0/0, which is NaN.
						for (int i=0;i<userid.length;i++) for (int j=0;j<users.length;j++) {
							((double[][])res)[j][i] = table[i][j] / tableCount[i][j];
						}
					}
					result = res;
				
				} catch (Exception query) {
					result = query;
				}
			}
			
			if (com.type.equalsIgnoreCase("getTestFile")) {
				System.out.println("Command: getTestFile");
				try {
				// com.trans and com.name must be integers. Only SQLException is turned into a
				// reply; a NumberFormatException leaves handleRequest.
				result = db.getTestFile(Integer.parseInt(com.trans),Integer.parseInt(com.name));
				} catch (SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equalsIgnoreCase("getTestFileByExerciseID")) {
				System.out.println("Command: getTestFileByExerciseID");
				try {
				result = db.getTestFile(Integer.parseInt(com.name));
				} catch (SQLException e) {
					result = e;
				}
			}
		
			if (com.type.equals("updateResult")) {
				System.out.println("Command: updateResult");
				try {
				db.updateResult((Result) com.obj);
				result = new String("done");
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("updateProject")) {
				System.out.println("Command: updateProject");
				try {
					db.updateProject(com.name, (Project) com.obj);
					result = new String("done");
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getProject")) {
				System.out.println("Command: getProject");
				try {
					result = db.getProject(com.name);
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getAllProjects")) {
				System.out.println("Command: getAllProjects");
				try {
					result = db.getProjects();
				} catch(Exception e) {
					result = e;
				}
			}
			
			if (com.type.equals("checkProject")) {
				System.out.println("Command: checkProject");
				// check* commands call the database with no try, so their exceptions pass straight
				// to the caller.
				result = db.checkProject(com.name);
			}
			
			if (com.type.equals("removeProject")) {
				System.out.println("Command: removeProject");
				try {
					db.removeProject(com.name);
					result = new String("done");
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("updateAudioStudentFile")) {
				System.out.println("Command: updateAudioStudentFile");
				try {
					// com.field carries the project id and com.name the file name.
					int project_id = Integer.parseInt(com.field);
					result = db.updateAudioStudentFile(com.name, project_id);
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getAudioStudentFile")) {
				System.out.println("Command: getAudioStudentFile");
				try {
					result = db.getAudioStudentFile(com.name);
				} catch(SQLException e) {
					result = e;
				} catch (IOException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getAudioStudentFileByID")) {
				System.out.println("Command: getAudioStudentFileByID");
				try {
					result = db.getAudioStudentFile(Integer.parseInt(com.name));
				} catch(SQLException e) {
					result = e;
				} catch (IOException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getAllStudentRecords")) {
				System.out.println("Command: getAudioStudentFiles ["+com.name+"]");
				int project_id = -1;
				try {
					// A missing or non-numeric project id becomes -1 before the query.
					project_id = Integer.parseInt(com.name);
				} catch (Exception e) {
					project_id = -1;
				}
				try {
					result = db.getAudioStudentFiles(project_id);
				} catch(Exception e) {
					result = e;
				} 
			}
			
			if (com.type.equals("checkAudioStudentFile")) {
				System.out.println("Command: checkAudioStudentFile");
				result = db.checkAudioStudentFile(com.name);
			}
			
			// In this and the other remove commands, "done" is assigned after the try, so the
			// reply is "done" even when the SQLException was caught.
			if (com.type.equals("removeAudioStudentFile")) {
				System.out.println("Command: removeAudioStudentFile");
				try {
					db.removeAudioStudentFile(com.name);
				} catch(SQLException e) {
					result = e;
				}
				result = new String("done");
			}
			
			if (com.type.equals("getAudioReferenceFile")) {
				System.out.println("Command: getAudioReferenceFile");
				try {
					result = db.getAudioReferenceFile(com.name);
				} catch(SQLException e) {
					result = e;
				} catch (IOException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getAllReferenceBritishFiles")) {
				System.out.println("Command: getAllReferenceBritishFiles");
				try {
					result = db.getAudioReferenceBritishFiles();
				} catch(Exception e) {
					result = e;
				} 
			}
			
			if (com.type.equals("getAllReferenceAmericanFiles")) {
				System.out.println("Command: getAllReferenceAmericanFiles");
				try {
					result = db.getAudioReferenceAmericanFiles();
				} catch(Exception e) {
					result = e;
				} 
			}
			
			if (com.type.equals("checkAudioReferenceFile")) {
				System.out.println("Command: checkAudioReferenceFile");
				result = db.checkAudioReferenceFile(com.name);
			}
			
			if (com.type.equals("removeAudioReferenceFile")) {
				System.out.println("Command: removeAudioReferenceFile");
				try {
					db.removeAudioReferenceFile(com.name);
				} catch(SQLException e) {
					result = e;
				}
				result = new String("done");
			}
			
			if (com.type.equals("getAllReferenceRecords")) {
				System.out.println("Command: getAllReferenceRecords");
				try {
					result = db.getAudioReferenceFiles();
				} catch(Exception e) {
					result = e;
				} 
			}
			
			if (com.type.equals("getEvaluationType")) {
				System.out.println("Command: getEvaluationType");
				try {
					result = db.getEvaluationType(com.name);
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getAllEvaluationTypes")) {
				System.out.println("Command: getEvaluationTypes");
				try {
					result = db.getEvaluationTypes();
				} catch(Exception e) {
					result = e;
				} 
			}
			
			if (com.type.equals("checkEvaluationType")) {
				System.out.println("Command: checkEvaluationType");
				result = db.checkEvaluationType(com.name);
			}
			
			if (com.type.equals("removeEvaluationType")) {
				System.out.println("Command: removeEvaluationType");
				try {
					db.removeEvaluationType(com.name);
				} catch(SQLException e) {
					result = e;
				}
				result = new String("done");
			}
			
			if (com.type.equals("getProjectsAssociatedWithEvaluationType")) {
				System.out.println("getProjectsAssociatedWithEvaluationType");
				try {
					result = db.getProjectsAssociatedWithEvaluationType(com.name);
				} catch(Exception e) {
					result = e;
				}
			}
			
			if (com.type.equals("updateEvaluation")) {
				System.out.println("Command: updateEvaluation");
				try {
				// com.name holds the numeric id passed together with the Evaluation in com.obj.
				db.updateEvaluation(Integer.parseInt(com.name),(Evaluation)com.obj);
				result = new String("done");
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getEvaluation")) {
				System.out.println("Command: getEvaluation");
				try {
				result = db.getEvaluation(Integer.parseInt(com.name));
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getAllEvaluations")) {
				System.out.println("Command: getAllEvaluations");
				try {
				result = db.getEvaluations();
				} catch(Exception e) {
					result = e;
		        }
			}
			
			if (com.type.equals("checkEvaluation")) {
				System.out.println("Command: checkEvaluation");
				result = db.checkEvaluation(Integer.parseInt(com.name));
			}
			
			if (com.type.equals("removeEvaluation")) {
				System.out.println("Command: removeEvaluation");
				try {
					db.removeEvaluation(Integer.parseInt(com.name));
				} catch(SQLException e) {
					result = e;
				}
				result = new String("done");
			}
			
			if (com.type.equals("getEvaluationsAssociatedWithProject")) {
				System.out.println("getEvaluationsAssociatedWithProject");
				try {
					result = db.getEvaluationsAssociatedWithProject(Integer.parseInt(com.name));
				} catch(Exception e) {
					result = e;
				}
			}
			
			if (com.type.equals("updateDistanceMatrix")) {
				System.out.println("Command: updateDistanceMatrix");
				try {
					db.updateDistanceMatrix((DistanceMatrix)com.obj);
					result = new String("done");
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getDistanceMatrix")) {
				System.out.println("Command: getDistanceMatrix");
				try {
					// Distance matrices are addressed by two integers, com.name and com.trans, in
					// every matrix command.
					result = db.getDistanceMatrix(Integer.parseInt(com.name), Integer.parseInt(com.trans));
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("checkDistanceMatrix")) {
				System.out.println("Command: checkDistanceMatrix");
				result = db.checkDistanceMatrix(Integer.parseInt(com.name), Integer.parseInt(com.trans));
			}
			
			if (com.type.equals("removeDistanceMatrix")) {
				System.out.println("Command: removeDistanceMatrix");
				try {
					db.removeDistanceMatrix(Integer.parseInt(com.name), Integer.parseInt(com.trans));
				} catch(SQLException e) {
					result = e;
				}
				result = new String("done");
			}
			
			if (com.type.equals("removeDistanceMatricesAssociatedWithRecord")) {
				System.out.println("Command: removeDistanceMatricesAssociatedWithRecord");
				try {
					db.removeDistanceMatricesAssociatedWithRecord(Integer.parseInt(com.name));
				} catch(SQLException e) {
					result = e;
				}
				result = new String("done");
			}
			
			if (com.type.equals("computeDistanceMatrix")) {
				System.out.println("Command: computeDistanceMatrix");
				try {
					// Unlike the precompute command, this returns whatever the database computes
					// for the two ids.
					result = db.computeDistanceMatrix(Integer.parseInt(com.name), Integer.parseInt(com.trans));
				} catch(SQLException e) {
					result = e;
				} 
			}
			
			if (com.type.equals("precomputeDistanceMatrix")) {
				System.out.println("Command: precomputeDistanceMatrix");
				try {
					Project project = (Project)com.obj;
					// "done" below replaces any caught SQLException, so this reply is always
					// "done".
					db.precomputeDistanceMatrix(project);
				} catch(SQLException e) {
					result = e;
				} 
				result = new String("done");
			}
			
			if (com.type.equals("updateSegments")) {
				System.out.println("Command: updateSegments");
				try {
					db.updateSegments((Segments)com.obj);
					result = new String("done");
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("getSegments")) {
				System.out.println("Command: getSegments");
				try {
					result = db.getSegments(Integer.parseInt(com.name));
				} catch(SQLException e) {
					result = e;
				}
			}
			
			if (com.type.equals("checkSegments")) {
				System.out.println("Command: checkSegments");
				result = db.checkSegments(Integer.parseInt(com.name));
			}
			
			if (com.type.equals("removeSegments")) {
				System.out.println("Command: removeSegments");
				try {
					db.removeSegments(Integer.parseInt(com.name));
				} catch(SQLException e) {
					result = e;
				}
				result = new String("done");
			}
		}
		if (obj instanceof PatientContext) {
			try {
				 
				PatientContext context = (PatientContext) obj;
				// A context with user ids is stored as a new case. One without them is a request
				// for all stored contexts.
				if (context.userids!=null) {
					// Hier wird ein neuer Fall eingefuegt
					db.insertContext(context);
					result = new String("done");
				}
				else{
					result = db.getContexts();
				}
			} catch (Exception kon) {
					System.out.println(kon.toString());
					kon.printStackTrace();
					result = kon;
			}
		}

		if (obj instanceof User)  {
			try {
										// Only the requester's own account is accepted. The reply
										// is a list that begins with that user, followed by what
										// getSomeUsers returns for the name.
										User user = db.getUser(((User)obj).name);
										if (user.id==reqID) {
											String query = user.name;
											result = db.getSomeUsers(query);
											((ArrayList)result).add(0, user);
										} else {
											result = new Exception("Please use just the User whose Login Data you have!");
										}
										
			} catch (Exception UserDoesNot ) {
				System.out.println(UserDoesNot.toString());
				// Unlike most blocks, failures here come back as the exception's text, not the
				// exception object.
				result = UserDoesNot.toString();
			}
		}
		 
		if (obj instanceof AccessControl) {
			try {
				 
				AccessControl access = (AccessControl) obj;
				User refUser = db.getUser(reqID);
				// Only a requester whose tongue is "root" may read or rewrite group permissions.
				if (refUser.tongue.equals("root")) {
					if (access.users!=null) {
						// update permissions
						db.execute("delete from groups;");
						Enumeration keys = access.permissions.keys();
						while (keys.hasMoreElements()) {
							String userid = (String) keys.nextElement();
							ArrayList<String> groupList = (ArrayList<String>)access.permissions.get(userid);
							for (String groupname : groupList) {
								// The user id key goes into the SQL without quotes, so the keys
								// must be numeric strings; the group names are escaped.
								db.execute("insert into groups values ("+userid+" , '"+sqlEscape(groupname)+"');");
							}
						}
						result = "Permissions rewritten.";
					} else {
						// Read mode: a null users field asks for the current users, permissions
						// and groups, returned in the same object.
						access.users = ImportVoiceTest.getIDUserTranslationTable(db);
						access.permissions = ImportVoiceTest.getUserIDPermissions(db);
						access.groups = ImportVoiceTest.getUserGroups(db);
						result = access;
					}
				} else {
					result = new Exception("This is not allwoed for you.");
				}
			} catch (Exception e) {
				result = e;
			}
		}


		if (obj instanceof FileData) {
			if (obj instanceof FileData) {
				FileData data = (FileData)obj;
				File audiodir = new File(Server.getInstance().path+"/audio/");
				if (!audiodir.exists()) audiodir.mkdirs();
				// The stored file name is always rebuilt from the five ids, replacing any name
				// sent by the client. For example ids 5, 12, 2, 30 and 1 give
				// path/audio/5.12.2.30.1.
				data.filename = Server.getInstance().path+"/audio/"+data.userid+"."+data.turnid+"."+data.supervisorid+"."+data.sessionid+"."+data.repcounter;
				// id -1 marks a read request. Session -1 returns all files for the user, found by
				// name; any other session returns just that session's files.
				if (data.id==-1) {
					try {
						String username = db.getUser(data.userid).name;
						if (data.sessionid==-1) {
							result = db.getFileData(username);
						} else {
							result = db.getFileData(data.userid, data.sessionid, true);
						}
						
						
					} catch(Exception filedata) {
						result = filedata;
						filedata.printStackTrace();
					}
				} else {
					try {
						// Writes the uploaded bytes before inserting the row, so a failed insert
						// leaves the file on disk and returns the exception.
						FileOutputStream writer = new FileOutputStream(data.filename);
						System.out.println("Got Filedata Turn: "+data.filename);
						writer.write((byte[])data.audio);
						writer.flush();
						writer.close();
						db.insertFile(data);
						result = new String("FileData accepted");
					} catch(Exception e) {
						result = e;
					}
				}
			}
		}
		if (obj instanceof Exercise) {
			Exercise ex = (Exercise)obj;

			// id -1 lists all exercises; any other id returns that exercise's turns.
			if (ex.id!=-1) {
				try {
					System.out.println("Exercise recieved");
					result = db.getExerciseTurns(ex.id);
					System.out.println("Exercise "+ex.id+" read with "+((ArrayList)result).size()+" Turns");
				} catch (Exception noTurns) {
					System.out.println("No Turns found! "+noTurns.toString());
					result = noTurns;
				}
			} else {
				try {
					result = db.getExercises();
				} catch (Exception noEx) {
					System.out.println("NoExercises found! "+noEx.toString());
					result = noEx;
				}
			}
		}
		if (obj instanceof Result) {
			try {
				Result res = (Result)obj;

				// A Result with a payload is stored. One without a payload is a query whose kind
				// depends on its type, turnid and repcounter.
				if (res.result != null) {
					db.insertResult(res);
					
					if (res.type.equals(TwoIntegerResult.type)) {
						// Storing a TwoIntegerResult only logs this line. No computation starts
						// here.
						System.err.println("----------- calculating norneno -------------");
					}
					result = "Transaktion wurde durchgefuehrt";
				} else {
					System.out.println("requesting exisitng results");
					try {
						// turnid and repcounter both -1, with a type outside this list, asks for
						// all results of the session of that type. Otherwise a single result is
						// fetched.
						if ((res.turnid==-1)&&(res.repcounter==-1)&&(!res.type.equals("Lexikon"))&&(!res.type.equals("WA"))&&(!res.type.equals("WATrans"))&&(!res.type.equals("WAadap"))&&(!res.type.equals("AutomatischeProsodischeMerkmale"))&&(!res.type.equals("AutomatischeProsodischeMerkmaleTrans"))&&(!res.type.equals(InformationExchanger.DSI))&&(!res.type.equals(InformationExchanger.FullContextEvaluation))&&(!res.type.equals("PhoneScoresTrans"))&&(!res.type.equals("feedPhoneEvalRepository"))&&(!res.type.equals("emptyPhoneEvalRepository"))&&(!res.type.equals("LOOPhoneEval"))&&(!res.type.equals("UserScore"))) 
							{
											if (res.type.equals("Verschriftung")) {
												System.out.println("[Text] getTranscription");
												result = db.getTranscriptions(res.userid, res.sessionid);
								 } else if (res.type.equals("Text")) {
												System.out.println("[Text] getTranslit");
												result = db.getTranslit(res.userid, res.sessionid);
								 } else if (res.type.equals(IntegerResult.type)) {
												System.out.println("[Integer] getIntegers");
												result = db.getIntegers(res.userid, res.sessionid);
								 } else if (res.type.equals(TwoIntegerResult.type)) {
												System.out.println("[Integer] getTwoIntegers");
												result = db.getTwoIntegers(res.userid, res.sessionid);
								} else if (res.type.equals(TwoIntegerResult.type+"calc")) {
												res.type = TwoIntegerResult.type;
												RecognitionWrapper recog = new RecognitionWrapper(res,db);
								 				Thread run =new Thread(recog);
												run.start();
								 } else if (res.type.equals(SentenceResult.type)) {
												System.out.println("[Sentence] getSentence");
												result = db.getSentence(res.userid, res.sessionid);
								} else if (res.type.equals(NarrationResult.type)) {
												System.out.println("[Narration] getNarration");
												result = db.getNarration(res.userid, res.sessionid);
								 } else if (res.type.equals(BooleanResult.type)) {
												System.out.println("[Boolean] getBooleans");
												result = db.getBooleans(res.userid, res.sessionid);
								 } else {
												System.out.println("[unknown type] getResults");
												
												result = db.getResults(res.userid, res.sessionid, res.superid, res.type);
								 }
						} else {
							// DSI and FullContextEvaluation are never read from storage. The throw
							// sends them into the compute path below.
							if ((res.type.equals(InformationExchanger.DSI))||(res.type.equals(InformationExchanger.FullContextEvaluation))) throw new Exception("Compute new Result!");
							result = db.getResult(res.userid, res.sessionid, res.turnid, res.repcounter, res.type, res.superid);
						}
					} catch (Exception notf) {
						System.out.println("EXCEPTION");
						notf.printStackTrace();
						// A failed session-level lookup starts a background computation. The
						// thrown message is caught by the outer handler and becomes the reply.
						if ((res.turnid==-1)||(res.repcounter==-1)) {
							System.out.println("Result not found. Computation Forced... ");
							RecognitionWrapper recog = new RecognitionWrapper(res,db);
							Thread run =new Thread(recog);
							run.start();
							throw new Exception("Berechne Ergebnis...");
						} else {
						// These commands run only after the single-result lookup has failed. Their
						// parameters are packed into the type after colons, for example
						// "getAligner:3" aligns at position 3.
						if (res.type.equals("getWordChain")) {
							FileData fd = db.getFileData(res);
							// Now start computation
							Result r = RecognitionWrapper.getWordChain(fd, db);
							result = r;
						}
						if (res.type.indexOf("getAligner") >=0 ) {
							FileData fd = db.getFileData(res);
							String[] tmp = res.type.split(":");
							int pos = Integer.valueOf(tmp[1]);
							Result r = RecognitionWrapper.getAlignment(fd,pos);
							result = r;
						}
						if (res.type.indexOf("getClass") >=0 ) {
							String[] tmp = res.type.split(":");
							String klasse = tmp[1];
							ArrayList users = db.getClass(klasse);
							result = users;
						}
						if (res.type.indexOf("getReadingReferenz") >=0 ) {
							String[] tmp = res.type.split(":");
							// "getReadingReferenz:A:B" reads the turns of the exercise named A_B.
							int exid = db.getExerciseID(tmp[1]+"_"+tmp[2]);
							ArrayList<Turn> turns = db.getTurns(exid);
							result = turns;
						}
						if (res.type.indexOf("getReadingResults") >=0 ) {
							String[] tmp = res.type.split(":");
							ArrayList<Result> results = db.getResults(Integer.valueOf(tmp[1]).intValue(), Integer.valueOf(tmp[2]).intValue());
							result = results;
						}
						if (res.type.indexOf("getReadingButtons") >=0 ) {
							String[] tmp = res.type.split(":");
							int sID = db.getLastSessionID(Integer.valueOf(tmp[1]));
							// Uses tmp[1] both as the user for the last-session lookup and as the
							// first argument, with tmp[2] as the second.
							ArrayList<FileData> files = db.getFileData(Integer.valueOf(tmp[1]).intValue(), Integer.valueOf(tmp[2]).intValue(), sID, true);
							result = files;
						}
						if (res.type.indexOf("getVocabularyReferenz") >=0 ) {
							String[] tmp = res.type.split(":");
							int exid = db.getExerciseID(tmp[1]+"_"+tmp[2]);
							ArrayList<Turn> turns = db.getTurns(exid);
							result = turns;
						}
						if (res.type.indexOf("getVoc2Result") >=0 ) {
							String[] tmp = res.type.split(":");
							int exid = db.getExerciseID(tmp[1]+"_vocabulary2");
							ArrayList<Turn> turns = db.getTurns(exid);
							// Only the first turn of the A_vocabulary2 exercise is used, and
							// tmp[2] is read as the user id.
							Turn trn = turns.get(0);// nimm die erste turn des uebers
							System.out.println("Turnid = "+trn.id+" Userid = "+Integer.valueOf(tmp[2]).intValue());
							ArrayList<Result> results = db.getResults(Integer.valueOf(tmp[2]).intValue(),trn.id);
							System.out.println("size = "+results.size());
							result = results;
						}
					}
					}
				} 
			} catch(Exception all) {
				result = all;
				System.out.println("ServerThread: "+all.toString());
				all.printStackTrace();
			
			}
		}
		
		if (obj instanceof Turn) {
			Turn t = (Turn) obj;
			try {
				// Replies with the same Turn carrying its new id. On failure only a log line is
				// written and the reply stays null.
				int id = db.insertTurn(t);
				t.id=id;
				result=t;
			} catch (Exception e) {
				System.out.println("ServerThread: "+e.toString());
			}
		}
		// Rebuilds an exercise from bg. If it exists its turns are removed, otherwise it is
		// created, and then turns are inserted according to bg.type. No reply is set, so this
		// request returns null.
		if (obj instanceof BuildGame) {
			BuildGame bg = (BuildGame) obj;
			int exid = -1;
			// kapitel must be numeric; this parse is outside any try, so bad input leaves
			// handleRequest. Chapter 3 gives language model ids starting at 3000.
			int lmCount = 1000*Integer.valueOf(bg.kapitel);
			// finde exercise oder lege sie an
			try {
				exid = db.getExerciseID(bg.exName);
				// If both the lookup and the creation fail, exid stays -1 and the turns below are
				// inserted with that id.
				if (exid>=0) {
					try {
						db.removeAllTurnsWith(exid); // loesche alle Turns fuer diese Aufgabe
						System.out.println("Turns wurden gel\ufffdscht\n");
					} catch (Exception e) {
						System.out.println("ServerThread - buildGame: "+e.toString());
						System.out.println("konnte Turns nicht l\ufffdschen\n");
					}
				} else {
					Exercise e = new Exercise(); e.name=bg.exName;
					try {
						exid = db.insertExercise(e);
					} catch (Exception ee) {
						System.out.println("ServerThread - buildGame: "+ee.toString());
						System.out.println("konnte Exercise nicht anlegen\n");
					}
				}
			} catch (Exception e) {
				System.out.println("ServerThread - buildGame: "+e.toString());
				System.out.println("Zugriff auf Datenbank fehlgeschlagen\n");
			}
			
			if (bg.type.equals("reading")) {
				// Only the text before the first "--" is used, split into sentences at "::". Each
				// turn gets the next lmid, so chapter 3 gives 3000, 3001 and so on.
				String[] tmp = bg.content.split("--");
				String[] saetze = tmp[0].split("::");
				for (int i=0;i<saetze.length;i++) {
					Turn t = new Turn();
					t.text=saetze[i];
					t.exerciseid =exid;
					t.lmid = lmCount; lmCount++;
					try {
						int tmpID = db.insertTurn(t);
						System.out.println("Turn angelegt: TurnID = "+tmpID+"\n");
						System.out.println("               Text = "+t.text+"\n\n");
					} catch (Exception e) {
						System.out.println("ServerThread - buildGame: "+e.toString());
						System.out.println("Konnte Turn nicht anlegen\n");
					}
				}
			}
			if (bg.type.equals("vocabulary")) {
				String[] tmp = bg.content.split("--");
				String[] woerter = tmp[0].split("::");
				// Vocabulary ids start 100 higher, so chapter 3 gives 3100, 3101 and so on, apart
				// from the reading range.
				lmCount = 1000*Integer.valueOf(bg.kapitel)+100;
				for (int i=0;i<woerter.length;i++) {
					Turn t = new Turn();
					t.text=woerter[i];
					t.exerciseid =exid;
					t.lmid = lmCount; lmCount++;
					try {
						int tmpID = db.insertTurn(t);
						System.out.println("Turn angelegt: TurnID = "+tmpID+"\n");
						System.out.println("               Text = "+t.text+"\n\n");
					} catch (Exception e) {
						System.out.println("ServerThread - buildGame: "+e.toString());
						System.out.println("Konnte Turn nicht anlegen\n");
					}
				}
			}
			if (bg.type.equals("vocabulary2")) {
				// This type gets one turn with no text and lmid -1, the same as the listening and
				// moorwords types below.
				Turn t = new Turn();
				t.exerciseid = exid;
				t.text = null;
				t.lmid = -1;
				try {
					int tmpID = db.insertTurn(t);
					System.out.println("Turn angelegt: TurnID = "+tmpID+"\n");
					System.out.println("               Text = "+t.text+"\n\n");
				} catch (Exception e) {
					System.out.println("ServerThread - buildGame: "+e.toString());
					System.out.println("Konnte Turn nicht anlegen\n");
				}
			}
			if (bg.type.equals("buildsentence")) {
				// Here the whole content is split at "::", with no "--" cut, and no language model
				// id is set.
				String[] saetze = bg.content.split("::");
				for (int i=0;i<saetze.length;i++) {
					Turn t = new Turn();
					t.text=saetze[i];
					t.exerciseid = exid;
					t.lmid = -1;
					try {
						int tmpID = db.insertTurn(t);
						System.out.println("Turn angelegt: TurnID = "+tmpID+"\n");
						System.out.println("               Text = "+t.text+"\n\n");
					} catch (Exception e) {
						System.out.println("ServerThread - buildGame: "+e.toString());
						System.out.println("Konnte Turn nicht anlegen\n");
					}
				}
			}
			if (bg.type.equals("listening")) {
				Turn t = new Turn();
				t.exerciseid = exid;
				t.text = null;
				t.lmid = -1;
				try {
					int tmpID = db.insertTurn(t);
					System.out.println("Turn angelegt: TurnID = "+tmpID+"\n");
					System.out.println("               Text = "+t.text+"\n\n");
				} catch (Exception e) {
					System.out.println("ServerThread - buildGame: "+e.toString());
					System.out.println("Konnte Turn nicht anlegen\n");
				}
			}
			if (bg.type.equals("moorwords")) {
				Turn t = new Turn();
				t.exerciseid = exid;
				t.text = null;
				t.lmid = -1;
				try {
					int tmpID = db.insertTurn(t);
					System.out.println("Turn angelegt: TurnID = "+tmpID+"\n");
					System.out.println("               Text = "+t.text+"\n\n");
				} catch (Exception e) {
					System.out.println("ServerThread - buildGame: "+e.toString());
					System.out.println("Konnte Turn nicht anlegen\n");
				}
			}
		}
		if (obj instanceof GetGame) {
			GetGame gg = (GetGame) obj;
			int exid = -1;
			try {
				// The exercise name is kapitel_aufgabe, the same pattern the Result branch builds
				// for getReadingReferenz.
				String str = gg.kapitel+"_"+gg.aufgabe;
				exid = db.getExerciseID(str);
				System.out.println("Exercise gefunden: exID = "+exid);
			} catch (Exception e) {
				System.out.println("ServerThread - GetGame: "+e.toString());
				System.out.println("Konnte Exercise nicht finden\n");
			}
			int[] liste;
			try {
			liste = db.getTurnIDs(exid);
			} catch (Exception e) {
				// On failure the reply is an array of two zeros rather than an exception.
				liste = new int[2];
				System.out.println("ServerThread - GetGame: "+e.toString());
				System.out.println("Konnte keine Turns finden\n");
			}
			result = liste;
		}
		
		// Any exception in the remaining blocks that is not caught inside them becomes the reply.
		try {
			if (obj instanceof Session) {
				result = db.getSessionInfo((Session) obj);
			}
			if (obj instanceof SessionInfo) {
				// "success" is set first, so it remains only if both inserts below finish without
				// an exception.
				result = "success";
				SessionInfo info = (SessionInfo)obj;
				// A positive dBA value is also stored as its own session result before the session
				// info is written.
				if (info.dBA>0) {
					DoubleValueResult res = new DoubleValueResult();
					res.value = info.dBA;
					db.insertSessionResult(res, info.sessionid, InformationExchanger.dBA);
				}
				db.putSessionInfo((SessionInfo) obj);	
			}
		

			if (obj instanceof Project) {
				System.out.println("Object: insertProject");
				try {
					Project project = (Project) obj;
					int id = db.insertProject(project);
					// Inserts return the new id as a String, here and in the evaluation, matrix
					// and segment blocks below.
					result = new String(id+"");
				} catch (Exception kon) {
						System.out.println(kon.toString());
						kon.printStackTrace();
						result = kon;
				}
			}

			if (obj instanceof AudioFile) {
				// Only the two known AudioFile subclasses are stored. Any other AudioFile leaves
				// result unchanged.
				if (obj instanceof AudioStudentFile) {
					System.out.println("Object: insert audio student file");
					try {
						AudioStudentFile audiofile = (AudioStudentFile) obj;
						db.insertAudioStudentFile(audiofile);
						result = new String("done");
					} catch (Exception kon) {
							System.out.println(kon.toString());
							kon.printStackTrace();
							result = kon;
					}
				} else if (obj instanceof AudioReferenceFile) {
					System.out.println("Object: insert audio reference file");
					try {
						AudioReferenceFile audiofile = (AudioReferenceFile) obj;
						db.insertAudioReferenceFile(audiofile);
						result = new String("done");
					} catch (Exception kon) {
							System.out.println(kon.toString());
							kon.printStackTrace();
							result = kon;
					}
				}
			}
			
			if (obj instanceof EvaluationType) {
				System.out.println("Object: insertEvaluationType");
				try {
					EvaluationType type = (EvaluationType) obj;
					// id -1 means a new type, which is inserted. Any other id updates the existing
					// type, and the id from the database is returned.
					int id = type.id == -1 ? db.insertEvaluationType(type) : db.updateEvaluationType(type);
					result = new String(id+"");
				} catch (Exception kon) {
						System.out.println(kon.toString());
						kon.printStackTrace();
						result = kon;
				}
			}
			
			if (obj instanceof Evaluation) {
				System.out.println("Object: insertEvaluation");
				try {
					Evaluation eva = (Evaluation) obj;
					int id = db.insertEvaluation(eva);
					result = new String(id+"");
				} catch (Exception kon) {
						System.out.println(kon.toString());
						kon.printStackTrace();
						result = kon;
				}
			}
			
			
			if (obj instanceof DistanceMatrix) {
				System.out.println("Object: insertDistanceMatrix");
				try {
					DistanceMatrix seg = (DistanceMatrix) obj;
					int id = db.insertDistanceMatrix(seg);
					result = new String(id+"");
				} catch (Exception kon) {
						System.out.println(kon.toString());
						kon.printStackTrace();
						result = kon;
				}
			}
			
			if (obj instanceof Segments) {
				System.out.println("Object: insertSegments");
				try {
					Segments seg = (Segments) obj;
					int id = db.insertSegments(seg);
					result = new String(id+"");
				} catch (Exception kon) {
						System.out.println(kon.toString());
						kon.printStackTrace();
						result = kon;
				}
			}
		} catch (Exception e) {result = e;}
		
		return result;
	}

	/**
	 * Prepares a value for a single-quoted SQL literal by doubling backslashes and single quotes,
	 * for example O'Neil\x becomes O''Neil\\x. A null argument throws NullPointerException.
	 */
	private static String sqlEscape(String s) {
		return s.replace("\\", "\\\\").replace("'", "''");
	}

}
