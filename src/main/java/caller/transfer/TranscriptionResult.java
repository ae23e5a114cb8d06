/*
 * Wraps one transcription string so it can be sent as a Java object or stored as the SQL type
 * TranscriptionResult. Every path stores or reads that one string, and toString returns it
 * unchanged.
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class TranscriptionResult implements Serializable, SQLData{
	
	static final long serialVersionUID = 1;
	public static String type = "Transcription";
	public String transcription;
	
	public TranscriptionResult(String s) throws Exception {
		transcription = s;
	}
	
	public void writeObject(ObjectOutputStream oi) throws Exception{
		oi.writeObject(transcription);
	}
	
	public void writeSQL(SQLOutput oi) throws SQLException{
		oi.writeString(transcription);
	}
	
	public void readObject(ObjectInputStream oi) throws Exception{
		transcription = (String) oi.readObject();
	}
	
	/**
	 * The type argument is not used; the single string is read back just as writeSQL wrote it.
	 */
	public void readSQL(SQLInput oi, String type) throws SQLException {
		transcription = oi.readString();
	}
	
	public String getSQLTypeName(){
		return "TranscriptionResult";
	}
	
	public String toString(){
		return transcription;
	}
	
}
