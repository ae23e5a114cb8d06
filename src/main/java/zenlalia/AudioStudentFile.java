/*
 * Adds an int projectID to AudioFile, set to -1 by the no-arg constructor. Its own serialized form
 * holds id, date, projectID, filename and audio in that order, which readObject must mirror
 * exactly.
 */
package zenlalia;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;

public class AudioStudentFile extends AudioFile
{
    private static final long serialVersionUID = 1L;
    
    public int projectID;
       
    public AudioStudentFile()
    {
    	super();
    	projectID = -1;
    }
    
    public AudioStudentFile(Date recordDate, int projectID, File audiofile) throws IOException
    {
    	// The super constructor reads the whole file into audio and keeps only the file's name
    	// without directories.
    	super(recordDate, audiofile);
    	this.projectID = projectID;
    }
    
    public AudioStudentFile(AudioStudentFile data)
    {
    	// The copy shares the source's audio object and date instead of duplicating them.
    	super();
        this.id = data.id;
        this.date = data.date;
        this.projectID = data.projectID;
        this.filename = data.filename;
        this.audio = data.audio;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(id);
        out.writeObject(date);
        out.writeInt(projectID);
        out.writeObject(filename);
        out.writeObject(audio);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        id = in.readInt();
        date = (Date)in.readObject();
        projectID = in.readInt();
        filename = (String)in.readObject();
        audio = in.readObject();
    }
    
    public String toString()
    {
    	return "date: " + date + " project id: " + projectID + " filename " + filename;
    }
}
