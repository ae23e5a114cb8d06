/*
 * Serves one client connection per thread: it reads a request object and replies over object
 * streams. A User without an e-mail is a login, which creates and stores a Session if the password
 * matches. A User with an e-mail registers a new account. A Session is checked against the
 * database, its timeout is extended, and the next object on the stream goes to
 * ServerThread.handleRequest. When run ends, by any path, the DatabaseNew opened in the
 * constructor and the socket are closed.
 */
package caller;

import caller.transfer.Session;
import caller.transfer.User;

import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ServerThreads extends Thread {
	private Socket socket = null;
	Session session;
	Client client;
	DatabaseNew database;
	User user;
	String host = "";
	String remhost = "";
	/**
	 * Both host names are resolved here, which may involve a name lookup. If the DatabaseNew
	 * cannot be built, database stays null and run closes the connection without reading from it.
	 */
	public ServerThreads(Server server, Socket socket, int connection) {
		super("ServerThreads");
		this.socket = socket;
		host = socket.getLocalAddress().getHostName();
		remhost = socket.getInetAddress().getHostName();
		System.out.println("New connection from "+socket.getInetAddress().getHostName()+" "+socket.getLocalPort());
		
		try {
			System.out.println("Accessing server "+server.getDBServer()
					+" on DB "+server.getDBName());
			database = new DatabaseNew(server.getDBServer(),server.getDBName());
		} catch (Exception classNotFound) {
			System.out.println(classNotFound);
		}
	}

	public void run() {

		try {	
			Object inObj = null; //an Object to receive the data
			if (database == null) {
				System.err.println("ServerThreads: no database connection, closing request");
				return;
			}
			
			ObjectInputStream oISin = new ObjectInputStream
					(socket.getInputStream());
			// the request read before a login or session is accepted may only be a User or a Session
			ObjectInputFilter login = ObjectInputFilter.Config.createFilter("caller.transfer.User;"
					+ "caller.transfer.updates.UserUpdate1;caller.transfer.Session;java.sql.Date;java.util.Date;!*");
			// The whitelist applies only while session is null. Once the Session branch has
			// assigned it, the filter answers UNDECIDED and no longer limits the classes of the
			// request read next.
			oISin.setObjectInputFilter(info -> session == null ? login.checkInput(info) : ObjectInputFilter.Status.UNDECIDED);
			// The ObjectInputStream constructor above waits for the client's stream header. This
			// output stream, and the header it writes, are created only after that arrives.
			ObjectOutputStream oOSout = new ObjectOutputStream
					(socket.getOutputStream());
			
			try {
				inObj = oISin.readObject(); /** read the request object */
			} 
			catch (Exception eReadObject) {
				System.err.println(eReadObject.toString()+": " +
						"Problem reading objects through the socket");
				/** write the error message to the socket */
				oOSout.writeObject
				("Problem reading objects through the socket");
				oOSout.flush(); /** SEND the object through the socket */
				// After a failed read inObj stays null, so the request handling below is skipped
				// and only the closing steps run.
				socket.close();
			}
			System.out.println("new request from client");
			if(inObj!=null)
			{
				if(inObj instanceof User)
				{
					user = (User)inObj;
					
					// a login request carries no e-mail, a registration does
					if(user.email==null){
						User userddbb = null;
						try{
							/** read from db */
							
							userddbb = database.getUser(user.name);
				
							// The password is compared with the stored string. Any exception
							// during lookup or comparison, including one from a user the database
							// does not return, is answered by the catch below as a missing user.
							if(user.passwd.equals(userddbb.passwd)){
							session = new Session();
							session.userid = userddbb.id;
							session.host=host;
							session.remotehost=remhost;
							System.out.println(host);
							session.date = new Date(System.currentTimeMillis());
							// 12000000 ms is 200 minutes.
							session.timeout = new Date((System.currentTimeMillis()+12000000L));//now + 12000000 ms
							boolean stored = true;
							try {
								database.insertSession(session);
							} catch (Exception e) { 
								System.out.println("ServerThreads: could not insert Session"
										+e.toString()); 
								stored = false;
								}
							// Each login reply is a boolean followed by one object. That object is
							// the Session on success and a message string otherwise.
							oOSout.writeBoolean(stored);
							oOSout.writeObject(stored ? session : "Could not create the session");
							oOSout.flush();
							}
							else
							{
							oOSout.writeBoolean(false);
							oOSout.writeObject("Password does not match");
							oOSout.flush();	
							}
						}
						catch (Exception eUser) {
							// if the user does not exist in the database
							System.err.println(eUser.toString()
									+": The user does not exist");
							eUser.printStackTrace();
							oOSout.writeBoolean(false);
							oOSout.writeObject("The user "+user.name
									+" does not exist");
							oOSout.flush();
						}
					}
					else{
						
						try{
							// When checkUser returns true, registration is aborted through the
							// catch below, which sends false and then the exception itself.
							if (database.checkUser(user.name))
							throw new Exception("ServerThreads: User "+user.name
									+" already exists!");
							
							
							database.insertUser(user);
							// Re-read so the reply carries the stored record.
							user = database.getUser(user.name);
							
							    
							oOSout.writeBoolean(true);
							oOSout.writeObject(user);
							oOSout.flush();
							
						}
						catch (Exception e) {
							// if the user already exists or could not be stored
							System.err.println(e.toString()
									+": Server: The user already exists");
							e.printStackTrace();
							
							oOSout.writeBoolean(false);
							oOSout.writeObject(e);
							oOSout.flush();
							
						}
						oOSout.writeBoolean(false);
						oOSout.writeObject(user);
						oOSout.flush();
						
						
					}
				}
				else if(inObj instanceof Session)
				{
					session = (Session)inObj;
					try {
						Session dbSession = database.getSession(session.id);
						// If the lookup throws, or returns null so this check throws, the catch
						// below writes that exception as the only reply.
						if(dbSession.timeout.before(Calendar.getInstance().getTime()))
						{
							System.out.println("Session outdated");
							// Session replies carry no leading boolean; an expired session gets
							// just an Exception object.
							oOSout.writeObject(new Exception("Session is Outdated!"));
							oOSout.flush();
						}else{
							SimpleDateFormat df = new SimpleDateFormat("dd.MM.yy hh:mm:ss");
							System.out.println(df.format(new Date(System.currentTimeMillis())) +
							": Session accepted");
							// The database copy replaces the client's copy, so userid and the
							// other fields come from the server's record.
							session = dbSession;
							//update the timeout to now + 12000000 ms
							session.timeout = new Date((System.currentTimeMillis()+12000000L));
							database.updateSession(session);
							// A session request carries a second object, read only after the
							// session is accepted and its new timeout is stored.
							inObj = oISin.readObject(); /** read the actual request */
							oOSout.writeObject(ServerThread.handleRequest(inObj,database,session.userid));
							oOSout.flush();
							System.out.println(df.format(new Date(System.currentTimeMillis())) +
							": Transmission succeeded");
						}
					}
					catch (Exception notexist)
					{
						
							System.out.println("Session is not valid!\n"
									+notexist.toString());
							notexist.printStackTrace();
							oOSout.writeObject(notexist);			oOSout.flush();
					}
				}
				else
				{
					System.err.println("Exception! Object cannot be resolved to any known type");
					oOSout.writeObject(new Exception("Exception! Object cannot be resolved to any known type"));
					oOSout.flush();
				}
			}
			
			socket.close();
		}
		catch (IOException e) {
			System.err.println("ServerThread: Has failed due to "
					+e.toString());
		}
		finally {
			// Runs on every exit, including the early return when database is null.
			if (database != null)
				database.closeConnection();
			try {
				socket.close();
			} catch (IOException eClose) {
				System.err.println("ServerThread: could not close socket "
						+eClose.toString());
			}
		}
	}

	public String toString() {
		// A missing user shows as null and a missing session as none.
		String userInformation = user != null ? user.name : null;
		String sessionInformation = session != null ? String.valueOf(session.id) : "none";
		int socketInformation = socket.getPort();
		String clientInformation = "User: "+userInformation+" with session id: "+sessionInformation+" is connected at port: "+socketInformation;
		return clientInformation;
	}
	
	
}
