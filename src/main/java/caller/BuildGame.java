/*
 * Splits a semicolon-separated string into type, kapitel and content, derives exName from them,
 * and serializes exactly those four strings, so data is null after an object is read back.
 */
package caller;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class BuildGame implements Serializable
{
	/**
	 * Variable for a serialized Object
	 */    
	static final long serialVersionUID = 2L;
	
	String type;
	String kapitel;
	String exName;
	String content;
	String data[];
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
		out.writeObject(type);
		out.writeObject(kapitel);
		out.writeObject(exName);
		out.writeObject(content);
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		type = (String)in.readObject();
		kapitel = (String)in.readObject();
		exName = (String)in.readObject();
		content = (String)in.readObject();
	}

	/**
	 * The input needs at least three fields or the indexing throws; for "quiz;3;text", exName
	 * becomes "3_quiz".
	 */
	public BuildGame(String flashData)
	{	
		data = flashData.split(";");
		
		type = data[0];
		kapitel = data[1];
		content = data[2];
		
		exName = kapitel + "_" + type;
	}
}
