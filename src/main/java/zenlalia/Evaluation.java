/*
 * Records grades keyed by name for one project_id and record_id, stamped with the creation time as
 * a java.sql.Date. Writes its own serialized form of id, project_id, record_id, date and grades.
 */
package zenlalia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class Evaluation implements Serializable {

	private static final long serialVersionUID = 1L;

	public int id;
	public int project_id;
	public int record_id;

	public Date date;
	public HashMap<String, Grade> grades;

	public Evaluation() {
		id = -1;
		project_id = -1;
		record_id = -1;
		// Converts the current time in milliseconds to java.sql.Date, which keeps those
		// milliseconds though its toString shows only the date.
		date = new Date((new java.util.Date()).getTime());
		grades = new HashMap<String, Grade>();
	}

	public Evaluation(int projectID, int recID) {
		id = -1;
		date = new Date((new java.util.Date()).getTime());
		project_id = projectID;
		record_id = recID;
		grades = new HashMap<String, Grade>();
	}

	public Evaluation(Evaluation eva) {
		this.id = eva.id;
		this.date = eva.date;
		this.project_id = eva.project_id;
		this.record_id = eva.record_id;
		// Copies the map so entries can be added or removed independently, but the Grade objects
		// and date are shared with eva.
		this.grades = new HashMap<String, Grade>(eva.grades);
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeInt(project_id);
		out.writeInt(record_id);
		out.writeObject(date);
		out.writeObject(grades);
	}

	private void readObject(ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		id = in.readInt();
		project_id = in.readInt();
		record_id = in.readInt();
		date = (Date) in.readObject();
		grades = (HashMap<String, Grade>) in.readObject();
	}

	public String toString() {
		String ret = "id: " + id + "\nproject_id: " + project_id
				+ "\nrecord_id: " + record_id + "\ndate: " + date.toString()
				+ "\ngrades:";

		Set<Map.Entry<String, Grade>> set = grades.entrySet();
		Iterator<Map.Entry<String, Grade>> iterator = set.iterator();
		// HashMap iteration order is unspecified, so grades appear in no fixed order.
		while (iterator.hasNext()) {
			Map.Entry<String, Grade> me = iterator
					.next();
			ret += "\n" + me.getKey() + ": " + me.getValue().toString();
		}

		return ret;
	}
}
