package caller.transfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Helper class for sending audio data across the wire as an object
 * 
 */
public class FileData implements Serializable {
	static final long serialVersionUID = 2;

	//The user id
	public int userid;
	//The turn id
	public int turnid;
	//The session id
	public int sessionid;

	//Optional stored filename
	public String filename;

	//The audio data
	public Object audio;

	//The unique id for the filedata record
	public int id;

	//The repetition counter for the exercises
	public int repcounter;

	//The supervisor of the patient
	public int supervisorid;
	public FileData(){
		
	}
	public FileData(FileData data){
		userid = data.userid;
		turnid = data.turnid;
		sessionid = data.sessionid;
		filename = data.filename;
		audio = data.audio;
		id = data.id;
		repcounter = data.repcounter;
		supervisorid =data.supervisorid;
	}
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeInt(supervisorid);
		out.writeInt(userid);
		out.writeInt(sessionid);
		out.writeInt(turnid);
		out.writeInt(repcounter);
		
		out.writeObject(filename);
		out.writeObject(audio);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		supervisorid = in.readInt();
		userid = in.readInt();
		sessionid = in.readInt();
		turnid = in.readInt();
		repcounter = in.readInt();
		
		filename = (String) in.readObject();
		audio = in.readObject();
	}
 
	public String toString() {
		return "User: " + userid + " Session: " + sessionid + " Turn: "
				+ turnid + " Rep: " + repcounter;
	}
}
