/*
 * Describes one recording session: its id, the user, the hosts, dates and two further text fields.
 * Custom serialization fixes the field order, and readObject must follow writeObject exactly.
 * equals compares sessions by id alone.
 */
package caller.transfer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;

public class Session implements Serializable {
	static final long serialVersionUID = 2;
		
	public int id, userid;
	public String host,  repro, translation, remotehost;
	public Date date,timeout;
	
	private void writeObject(ObjectOutputStream out)
	throws IOException {
	out.writeInt(id);
	out.writeInt(userid);
	out.writeObject(host);
	out.writeObject(date);
	out.writeObject(timeout);
	out.writeObject(remotehost);
	out.writeObject(repro);
	out.writeObject(translation);
	}
	
	/**
	* Methode zur Deserialisierung.
	*
	*/
	private void readObject(ObjectInputStream in) throws IOException,
	ClassNotFoundException {
	id = in.readInt();
	userid = in.readInt();
	host = (String)in.readObject();
	date = (Date)in.readObject();
	timeout = (Date)in.readObject();
	remotehost = (String)in.readObject();
	repro = (String)in.readObject(); 
	translation = (String)in.readObject();
	}
	
	/**
	 * Only id is compared, so two sessions with equal ids are equal whatever their other fields
	 * hold.
	 */
	public boolean equals(Session sess){
		boolean revan=false;
		if(sess.id==id) revan=true;
		return revan;
	}
}
