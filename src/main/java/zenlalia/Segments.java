/*
 * Holds the named time stamps of one reference recording, with custom serialization that writes
 * the id, the reference id and the list in that order and reads them back in the same order. Both
 * ids start at -1 unless a reference id is given.
 */
package zenlalia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class Segments implements Serializable {
	private static final long serialVersionUID = 1L;
	public int id;
	public int reference_id;
	public ArrayList<TimeStamp> segments;
	
	public Segments() {
		this.id = -1;
		this.reference_id = -1;
		this.segments = new ArrayList<TimeStamp>();
	}
	
	public Segments(int referenceID) {
		this.id = -1;
		this.reference_id = referenceID;
		this.segments = new ArrayList<TimeStamp>();
	}

	public Segments(int referenceID, ArrayList<TimeStamp> segs) {
		this.id = -1;
		this.reference_id = referenceID;
		// The caller's list is stored as given, so later changes to it show here.
		this.segments = segs;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeInt(reference_id);
		out.writeObject(segments);
	}
	
	@SuppressWarnings("unchecked")
	private void readObject(ObjectInputStream in) throws Exception {
		id = in.readInt();
		reference_id = in.readInt();
		segments = (ArrayList<TimeStamp>) in.readObject();
	}
	
	/**
	 * Case-insensitive tag lookup where the first match wins, e.g. "Intro" finds a stamp tagged
	 * "intro"; returns null when none match.
	 */
	public TimeStamp get(String name) {
		Iterator<TimeStamp> iterator = segments.iterator();
		while (iterator.hasNext()) {
			TimeStamp ts = iterator.next();
			if (ts.tag.equalsIgnoreCase(name)) {
				return ts;
			}
		}
		return null;
	}
	
	public int size() {
		return segments.size();
	}
}
