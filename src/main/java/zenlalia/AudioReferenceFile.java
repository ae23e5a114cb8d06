/*
 * Adds a britishEnglish flag to AudioFile and writes its own serialized form. Java serialization
 * calls AudioFile's writeObject for the base level and this class's writeObject for its own level,
 * so id, date, filename and audio are written by both. readObject must read back an int, Date,
 * boolean, String and object in exactly that order.
 */
package zenlalia;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Date;

public class AudioReferenceFile extends AudioFile
{
    private static final long serialVersionUID = 1L;
    
    public boolean britishEnglish;
    
    public AudioReferenceFile()
    {
    	super();
    	britishEnglish = false;
    }
    
    public AudioReferenceFile(Date recordDate, boolean britishEnglish, File audiofile) throws IOException
    {
    	super(recordDate, audiofile);
		this.britishEnglish = britishEnglish;
    }
    
    /**
     * Copies field by field after the no-arg super(); audio and date are shared with the source,
     * not copied.
     */
    public AudioReferenceFile(AudioReferenceFile data)
    {
    	super();
        this.id = data.id;
        this.date = data.date;
        this.filename = data.filename;
        this.audio = data.audio;
        this.britishEnglish = data.britishEnglish;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(id);
        out.writeObject(date);
        out.writeBoolean(britishEnglish);
        out.writeObject(filename);
        out.writeObject(audio);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        this.id = in.readInt();
        this.date = (Date)in.readObject();
        this.britishEnglish = in.readBoolean();
        this.filename = (String)in.readObject();
        this.audio = in.readObject();
    }
    
    public String toString()
    {
    	return "date: " + date + " british english? " + britishEnglish + " filename " + filename;
    }
}
