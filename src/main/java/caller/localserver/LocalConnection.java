/*
 * Serves one accepted socket from a caller tool against the data held in a shared
 * PeaksServerControls. run reads a first object and branches on it. A Session is followed by a
 * second request object, which is recorded as an event and answered through handleRequest. A User
 * with a null email gets a new Session. A User with email "patient" is registered under a fresh
 * negative id. Anything else gets an error reply, and the socket is closed in every path.
 */
package caller.localserver;

import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.User;
import caller.transfer.updates.ExerciseUpdate1;

import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.ArrayList;

/**
 * Handles a connection from a caller tool.
 * 
 */
public class LocalConnection implements Runnable {
    /**
     * Owned by this connection and closed in the finally block of run, whatever the outcome.
     */
    Socket socket;

    /**
     * Sequence number that LocalServer assigns in accept order.
     */
    int con;

    /**
     * Data file path, echoed back to clients in Session.translation and in the main user's info
     * field.
     */
    String path;

    Logger log;
    
    /**
     * One instance shared by every connection thread and by LocalServer, so all reads and events
     * go through the same store.
     */
    PeaksServerControls list;

    public LocalConnection(Socket socket, String path, int connection, Logger log,PeaksServerControls list) {
        this.socket = socket;
        con = connection;
        this.path = path;
        this.log = log;
        this.list=list;
    }

	public void run() {
        try {
            log("Accepted connection from " + socket.getRemoteSocketAddress());
            Object data = null;
            // ObjectInputStream's constructor reads the peer's stream header, so this blocks until
            // the client has opened its output stream. The filter is installed before the first
            // readObject, so it applies to every object read here.
            ObjectInputStream objIn = new ObjectInputStream(socket.getInputStream());
            // no login guards this port: only the classes of the requests handled below and of the results they carry
            objIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("caller.transfer.**;LabelTool.ExpertRating;"
                    + "LabelTool.Attribute;LabelTool.Lexikon;peaks.tests.skt.SKTEvent;peaks.tests.skt.SKTObjectIdentified*;"
                    + "java.lang.*;java.util.ArrayList;java.util.Date;java.sql.Date;!*"));
            ObjectOutputStream objOut = new ObjectOutputStream(socket.getOutputStream());
            try {
                data = objIn.readObject();
                if (data instanceof Session) {
                	// Session erkannt
                	data = objIn.readObject();
                	// The Session only marks the request; the object after it is stored as an
                	// event before it is handled, and the reply is that single result object with
                	// no boolean in front.
                	list.addEvent(data);
                    objOut.writeObject(handleRequest(data, con));
                } else if (data instanceof User) {
                    User user = (User) data;
                    // A null email marks a login: the user is recorded, then the Session id is
                    // taken from eventNumber after that add. The reply is true followed by the
                    // Session.
                    if (user.email == null) { 
                    	// Passwordabfrage 
                    	list.addEvent(user);
                        Session session = new Session();
                        session.id = list.eventNumber();
                        session.translation = path;
                        objOut.writeBoolean(true);
                        objOut.writeObject(session);
                    } else { // schreibt Userdaten direkt in die Liste (bei der Registration)
                    	// Only the exact string "patient" allows registration; every other email
                    	// gets false plus a message.
                    	if (user.email.equals("patient")) {
                    		ArrayList<User> uList = list.getUsers();
                    		int min =-1;
                    		//Usernamen vergleichen
                    		boolean doublette = false;
                    		// Names are compared with case-sensitive equals against every stored
                    		// user.
                    		for (int i=0;i< uList.size(); i++){
                    			if (uList.get(i).name.equals(user.name))
                    				doublette =true;
                    		}
                    		//neue id festlegen
                    		for (int i=0;i< uList.size(); i++){
                    			// min only ever drops, and each id at or below it pushes it to one
                    			// less, so it ends below every stored id. Example: ids 5, -1, -3
                    			// give -1, then -2, then -4; an empty list leaves -1.
                    			if (uList.get(i).id <= min) 
                    				min =  uList.get(i).id - 1;
                    		}
                    		// A duplicate name is answered with false and a message, and the user
                    		// is not stored.
                    		if (doublette) {
                    			objOut.writeBoolean(false);
                    			objOut.writeObject("This name is already in use.");
                    		} else {
                    			user.id = min;
                    			list.addEvent(user);
                    			objOut.writeBoolean(true);
                    			objOut.writeObject(user);
                    		}
                    	} else {
                    		objOut.writeBoolean(false);
                            objOut.writeObject("Local Server can not register new Users.");
                    	}
                    }
                } else {
                    // Unsupported first objects get an Exception object as the reply, with no
                    // leading boolean.
                    objOut.writeObject(new Exception("This operation is not supportet by the local server."));
                }
                // ObjectOutputStream buffers its output, so without flush the client may never
                // receive the reply.
                objOut.flush();
            } catch (Exception eReadObject) {
                log(eReadObject.toString() + ": Problem reading objects through the socket");
                // The caught exception itself is sent as the reply object before the socket is
                // closed.
                objOut.writeObject(eReadObject);
                objOut.flush();
                socket.close();
            }
        } catch (Exception e) {
            // Reached when the streams cannot be created or the error reply cannot be written;
            // this is only logged.
            log(e.getLocalizedMessage());
            e.printStackTrace();
        } finally {
            try {
                socket.close();
            } catch (Exception eClose) {
                log(eClose.toString());
            }
        }
    }

    private void log(String s) {
        log.log("LocalConnection: " + s);
    }

    /**
     * Never throws: each failure, including a null exercise list, comes back as an Exception
     * object that run sends like any other result.
     */
    Object handleRequest(Object o, int con) {
        Object result = null;
        try {
            if (o instanceof User) {
                // Any User sent after a Session returns the whole stored user list.
                result = getList().getUsers();
            } else if (o instanceof Command) {
                Command com = (Command) o;
                if (com.type.equals("LoadTableModel")) {
                    result = list.getTreeModel();
                } else if (com.type.equals("getSingleUser")) {
                    // The cast on the next line assumes getMainUser returns a User; otherwise the
                    // ClassCastException becomes the result.
                    result = list.getMainUser();
                    // info enthält den Pfad - trotz Namen ermöglicht dies das
                    // linking...
                    ((User) result).info = path;
                } else
                    result = new Exception("Local server does not handle this Command;");
            } else if (o instanceof Exercise) {
                Exercise ex = (Exercise) o;
                // A concrete id returns the turns of the matching ExerciseUpdate1; if several
                // match, the last one wins. If none match, the Exception set just below stays the
                // result.
                if (ex.id != -1) {
                    result = new Exception("Cannot handle this Exercise!");
                    for (Object e : list.getExercises()) {
                        if (e instanceof ExerciseUpdate1) {
                            ExerciseUpdate1 ex2 = (ExerciseUpdate1) e;
                            if (ex2.id == ex.id)
                                result = ex2.turns;
                        }
                    }
                } else {
                    // Id -1 requests the full exercise list.
                    result = list.getExercises();
                    if (result == null)
                        throw new Exception("model was null");
                }
            } else if (o instanceof FileData) {
                // FileData and Result were already stored by run through addEvent, so they only
                // need an acknowledgement here.
                result = "success";
            } else if (o instanceof Result) {
                result = "success";
            } else {
                result = new Exception("Cannot handle this Object Type!");
            }
        } catch (Exception ex) {
            result = ex;
        }
        return result;
    }

    private PeaksServerControls getList (){
    	return this.list;
    }
 
}
