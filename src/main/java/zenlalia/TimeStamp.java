/*
 * Holds a frame range plus a text tag and serializes it by hand: writeObject writes begin frame,
 * end frame, then tag, and readObject must read them back in that same order or the fields are
 * mixed up.
 */
package zenlalia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class TimeStamp implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * begin and end of the time stamp in frames 
	 */
	public int beginFrame;
	public int endFrame;
	public String tag; 
	
	/**
	 * Both frames start at -1 to mark an unset range, and the tag starts empty rather than null.
	 */
	public TimeStamp(){
		this.beginFrame = -1;
		this.endFrame = -1;
		this.tag = "";
	}
	
	public TimeStamp(int bf1, int bf2){
		this.beginFrame = bf1;
		this.endFrame = bf2;
		this.tag = "";
	}
	
	public TimeStamp(int bf1, int bf2, String name){
		this.beginFrame = bf1;
		this.endFrame = bf2;
		this.tag = name;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException{
		out.writeInt(this.beginFrame);
		out.writeInt(this.endFrame);
		out.writeObject(this.tag);
		
	}
	private void readObject(ObjectInputStream in) throws Exception{
		this.beginFrame = in.readInt();
		this.endFrame = in.readInt();
		this.tag = (String) in.readObject();
	}
	
	@Override
	public String toString(){
		// Renders as the bracketed range followed by the tag, e.g. frames 10 and 20 with tag a
		// give "[10|20] a".
		return "["+beginFrame+"|"+endFrame+"] " + tag;
	}
	
	

}
