/*
 * Prepares the local data store and then serves it over SSL. On start it reads the serialized
 * objects from the file at path and copies each one to path.tmp. It keeps the supported types,
 * deletes the original and hands the kept objects to the shared PeaksServerControls. If that
 * reading fails, it asks for a username and password, logs into the remote server and downloads
 * exercises with their media, the tree model and the user list into the same store. It then
 * accepts connections on port 7070, each handled by a LocalConnection thread, until stop closes
 * the socket. As a Logger it timestamps messages and passes them on.
 */
package caller.localserver;

import caller.ClientTransfer;
import caller.transfer.Command;
import caller.transfer.Exercise;
import caller.transfer.FileData;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.User;
import caller.transfer.updates.ExerciseUpdate1;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

import peaks.biosignals.BiosignalWrapper;

import voiceTest.VoiceTest;

/**
 * Starts a new server-socket on port 7070 and delivers data from the local file.
 * 
 * 
 */
public class LocalServer implements Runnable, Logger {
    /**
     * Downstream logger; this class's own log method adds the timestamp, and connections log
     * through this class.
     */
    Logger log;
    /**
     * Same instance is handed to every LocalConnection thread.
     */
    PeaksServerControls list;
    
    String path;//pfad und name unter dem die quelldaten liegen
    /**
     * Only assigned once run reaches the accept phase; stop called earlier hits a null here, and
     * the NullPointerException is caught and logged.
     */
    ServerSocket serverSocket;
    /**
     * Passed to ClientTransfer.doTransfer for the login request.
     */
    String server;
    /**
     * Written by stop on another thread and read by the accept loop, hence volatile. The loop sees
     * it only after accept returns, so stop must also close the socket.
     */
    volatile boolean run = true;

    public LocalServer(String path, Logger log,PeaksServerControls list, String server) {
        this.log = log;
        this.list=list;
        this.path = path;
        this.server = server;
    }

	public void run() {
        // Counts accepted connections and numbers each LocalConnection.
        int connection = 0;
        log("Lese Verzeichnis ... ");
        File file = new File(path);
        try {
            // Liest das Objekt aus
            FileInputStream inStream = new FileInputStream(file);
            BufferedInputStream bStream = new BufferedInputStream(inStream);
            ObjectInputStream objStream;
            try {
                objStream = new ObjectInputStream(bStream);
            } catch (IOException e) {
                // If the stream header cannot be read, the file stream is closed before rethrowing
                // into the fallback path.
                inStream.close();
                throw e;
            }
            //neues ObjektFile erzeugen
            File out = new File(path+".tmp");
            ObjectOutputStream outObjStream = new ObjectOutputStream( new BufferedOutputStream(new FileOutputStream(out)));
            // objekte lesen
            Object obj = path;
            ArrayList objList= new ArrayList();
            // The loop starts because obj begins non-null and ends only when a read throws and obj
            // becomes null. Normally that is the EOFException at the end of the file, but any
            // unreadable object also stops it.
            while (obj!= null) {
            	try {
            		obj = objStream.readObject();
            		//wegschreiben
            		outObjStream.writeObject(obj);
            		//daten behandeln
            		if (obj instanceof FileData ) {
            			((FileData)obj).audio = null;
            		}
            		// Each object is written to path.tmp before its audio is cleared, so the copy
            		// keeps the audio while the in-memory FileData does not. Types not listed here
            		// are still copied but not kept.
            		if ((obj instanceof FileData)|| (obj instanceof Session ) ||(obj instanceof User ) || (obj instanceof ArrayList )|| (obj instanceof TreeModel )|| (obj instanceof Result )) {
            			objList.add(obj);
            		}
            		
            		System.err.println("objekt gelesen: "+ obj.getClass().toString());
            		// Keeps obj non-null for the next pass; this text is also what the catch logs
            		// when the next read fails.
            		obj = "Last object read.";
            	} catch (Exception e) {
            		log("object "+ obj.toString());
            		e.printStackTrace();
            		obj=null;
            	}
            }
            log(""+objList.size()+ " objects read.");
            // Streams schliessen
            objStream.close();
            bStream.close();
            inStream.close();
            //outstream s schliessen
            outObjStream.flush();
            // After the copy, the original file is deleted. initOutStream runs before the kept
            // objects are installed as the event list.
            outObjStream.close();
            //orginalpfad löschen
        	file.delete();
        	//objectoutstream neu anlegen
        	list.initOutStream();
        	//liste setzen
        	list.setEventList(objList);
            
        } catch (Exception noData) {
            // Any failure opening or reading the file, including a missing file, leads to the
            // interactive download from the remote server.
            noData.printStackTrace();

            log("Could not read file. Connection to Peaks-Server required ... ");
            log(path);
            //orginalpfad löschen
        	file.delete();
        	//objectoutstream neu anlegen
        	list.initOutStream();
            try {
                User user = new User();
                // Cancelling the dialog leaves the name null.
                user.name = JOptionPane.showInputDialog("Username:");
                JPasswordField passwordField = new JPasswordField(10);
                JOptionPane.showMessageDialog(null, passwordField, "Enter password: ",
                        JOptionPane.ERROR_MESSAGE);
                String pwd = new String(passwordField.getPassword());
                // Das Passwort wird gehasht:
                MessageDigest md = MessageDigest.getInstance("MD5");
                // The MD5 digest is turned into hex byte by byte without zero padding. For
                // example, bytes 0x0a and 0xff give "aff", so the string can be shorter than 32
                // characters.
                md.update(pwd.getBytes());
                byte b[] = md.digest();
                user.passwd = "";
                for (int i = 0; i < b.length; ++i) {
                    user.passwd += Integer.toHexString(b[i] & 0xff);
                }
                // A null email is the same login marker that LocalConnection checks for; the reply
                // is cast to Session.
                user.email=null;
                // Logt sich am Server ein
                Session session = (Session) ClientTransfer.doTransfer(server, user);
                // erstellt neue BW um ebenfalls wavDaten zu laden
                new BiosignalWrapper(path);
                //setzt userdaten 
               list.addEvent(user);
                log("Login successful");
                // The host must be set before the session is reused for the transfers below.
                session.host=list.getPeaksServer();
                //Übermittelt Liste der Übungen
                Exercise ex = new Exercise();
                // Id -1 asks for the whole exercise list, matching the branch in
                // LocalConnection.handleRequest.
                ex.id = -1;
                ArrayList exercises2 = (ArrayList) ClientTransfer.doTransfer(session, ex);
                log("List of Exercises recieved ...");
                //lädt exercises 
                loadExercises(exercises2,session);
                // überträgt modell
                Command com = new Command();
                com.name = user.name;
                com.type = "LoadTableModel";
                Object model=null;
                try {
                	// If the model cannot be fetched or is not a DefaultTreeModel, an Exception
                	// object is stored in its place.
                	model= (DefaultTreeModel) ClientTransfer.doTransfer(session, com);
                } catch (Exception e) {
                    System.out.println(e.toString() + "-> Using no previous Model");
                    model = new Exception("No Patient Model found!");
                }
                //fügt hinzu
                list.addEvent(model);
                log("Recieved Tree Model.");
                //übermittelt userliste 
                ArrayList<User> userList = (ArrayList) ClientTransfer.doTransfer(session, user);
                // The first entry of the received list is dropped; an empty list throws here and
                // ends in the abort path below.
                userList.remove(0);
                log("" + userList.size() + " Users recieved from Server");
                //setzt userliste
                list.addEventList(userList);
            } catch (Exception e) {
                // Any failure in the download stops the server through the list, deletes the path
                // and returns without opening a socket.
                log(e.getLocalizedMessage());
                e.printStackTrace();
                //bricht ab
                this.list.stopServer();
                //löscht path
                File f = new File(path);
                f.delete();
                return;
            }
        }

        log("fertig.");

        log("Warte auf Verbindungen ... ");
        // Uses the default SSL factory and enables every cipher suite the provider supports, not
        // only the default set.
        try {
            // Startet einen SSL-Server-Socket am Port 7070
            serverSocket = SSLServerSocketFactory.getDefault().createServerSocket(7070);
            ((SSLServerSocket) serverSocket).setEnabledCipherSuites(((SSLServerSocket) serverSocket)
                    .getSupportedCipherSuites());

            while (run) {
                // Wartet auf eine Verbindung und startet sie im eigenen
                // LocalConnection Thread
                Thread thread = new Thread(new LocalConnection(serverSocket.accept(), path, connection,
                        this, this.list));
                // Each connection runs on its own thread and gets this object as its Logger, so
                // its messages are timestamped.
                thread.start();
                connection++; // Verbindungen durchnummerieren
            }
        } catch (SSLException serverException) {
            // SSLException is a subclass of IOException, so it must be caught first; closing the
            // socket in stop ends the loop through the IOException branch.
            log(serverException.toString());
            serverException.printStackTrace();
        } catch (IOException ex) {
            log(ex.toString());
            ex.printStackTrace();
        }
    }

    /** Copies the file at the given URL to a local file. */
    private static void copy(URL from, String to) throws IOException {
        // Overwrites any existing file at the target; both streams are closed even if the copy
        // fails.
        try (InputStream inp = from.openStream(); FileOutputStream out = new FileOutputStream(to)) {
            inp.transferTo(out);
        }
    }

    /**
     * Exercises whose reference is a real value get their turns fetched, media files downloaded
     * next to path and the test file rewritten locally. A null reference is kept unchanged only
     * for "KOMBI", and the strings "null" or "NULL" drop the exercise. Any failure propagates to
     * run and aborts the download.
     */
    private void loadExercises(ArrayList exercises, Session session) throws Exception {
        ArrayList newExList = new ArrayList();
        for (int i = 0; i < exercises.size(); i++) {
            Exercise oldEx = (Exercise) exercises.get(i);
            if (oldEx.reference != null) {
                if (!oldEx.reference.equals("null") && !oldEx.reference.equals("NULL")) {
                    // Erstellt ein ExerciseUpdate1 mit den Daten vom Server
                    ExerciseUpdate1 current = new ExerciseUpdate1(oldEx, (ArrayList) ClientTransfer
                            .doTransfer(session, oldEx));
                    newExList.add(current);
                    log("Current name " + current.name);
                    // Versucht die Dateien zu laden
                    String url = current.reference.substring(0, current.reference.lastIndexOf("/") + 1);
                    String name = current.reference.substring(current.reference.lastIndexOf("/") + 1);
                    VoiceTest test = new VoiceTest(new URL(current.reference));
                    if (test.wavs != null) {
                        for (int j = 0; j < test.wavs.length; j++) {
                            String wavName = test.wavs[j];
                            // Media names are resolved by appending them to the test's base URL.
                            URL wav = new URL(url + wavName);
                            //nur den Dateinamen verwenden
                            String newWavName= "."+current.name+wavName.substring(wavName.lastIndexOf("/")+1);
                            //ersetztes wavfile wird mit präfix abgespeichert
                            test.wavs[j]= newWavName;
                            // The local name is a dot, the exercise name and the last path
                            // segment, appended directly to path. For example, path "/d/x",
                            // exercise "Vokal" and wav "s/a.wav" give "/d/x.Vokala.wav". The array
                            // entry is replaced so the rewritten test refers to the local copy.
                            String newFile=path+ newWavName;
                            copy(wav, newFile);
                            log("AudioFile " + newFile + " added");
                        }
                    } else {// kein Sound vorhanden
                        log("Test contains no AudioFiles");
                    }
                    if (test.pics != null) {
                        for (int j = 0; j < test.pics.length; j++) {
                            String picName = test.pics[j];
                            URL pic = new URL(url + picName);
                            String newPicName= "."+current.name+picName.substring(picName.lastIndexOf("/")+1);
                            test.pics[j]= newPicName;
                            //ersetztes bild wird mit präfix abgespeichert
                            String newFile=path+ newPicName;

                            copy(pic, newFile);
                        }
                    } else {// kein bild wurde gelesen.
                        log("Test contains no Pictures");
                    }
                    // auf neue datei verweisen
                    current.reference = path.substring(0, path.lastIndexOf(File.separator) + 1) + name;
                    // test schreiben
                    log("Writing test to: " + current.reference);
                    // The reference now points to the directory of path plus the test's own file
                    // name, e.g. path "/d/x" and name "a.txt" give "/d/a.txt".
                    FileWriter fw = new FileWriter(current.reference);
                    fw.write(test.toString());
                    fw.flush();
                    fw.close();
                }
            } else if (oldEx.name.equals("KOMBI")) {
                log("Skipped " + oldEx.name);
                newExList.add(oldEx);
            }
        }
        // The rebuilt list is stored as a single event.
        list.addEvent(newExList);
    }

    public void log(Object s) {
        Date now = new Date(System.currentTimeMillis());
        // Day.month and time only; the year is not logged.
        SimpleDateFormat format = new SimpleDateFormat("dd.MM HH:mm:ss");
        log.log(format.format(now) + " " + s);
    }

    public void stop() {
        // The flag alone cannot wake a blocked accept; closing the socket makes accept throw,
        // which ends run.
        run = false;
        try {
            serverSocket.close();
        } catch (Exception e) {
            log(e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
}
