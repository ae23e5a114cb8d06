package zenlalia;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Date;

public abstract class AudioFile implements Serializable
{
    static final long serialVersionUID = 2L;

    public int id;
    public Date date;
    public String filename;
    public Object audio;
    
    public AudioFile()
    {
        id = -1;
        date = new Date(0);
        filename = "";
        audio = null;
    }
    
    public AudioFile(Date recordDate, File audiofile) throws IOException
    {
        id = -1;
        date = recordDate;
        filename = audiofile.getName();
        loadAudioData(audiofile.getAbsolutePath());
    }
    
    public AudioFile(AudioFile data)
    {
        this.id = data.id;
        this.date = data.date;
        this.filename = data.filename;
        this.audio = data.audio;
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException
    {
        out.writeInt(id);
        out.writeObject(date);
        out.writeObject(filename);
        out.writeObject(audio);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        id = in.readInt();
        date = (Date)in.readObject();
        filename = (String)in.readObject();
        audio = in.readObject();
    }
    
    
    private boolean loadAudioData(String filepath) throws IOException
    {	
    	// stream to pipe the contents of this file
    	FileInputStream inputStream;
    	// a byte array output stream to collect the bytes for the raw audio 
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
    	// how many bytes we read
    	int numBytesRead, totalBytesRead;
    	
    	// create an array of bytes
        byte dataArray[] = new byte[1024];
        
        // open the file
        inputStream = new FileInputStream(filepath);
        try {
		// how many bytes we read
		totalBytesRead = 0;
		while (inputStream.available() > 0) {
			
			// read some of the bytes
			if ((numBytesRead = inputStream.read(dataArray)) == -1) {
			    System.out.println("Error during reading " + totalBytesRead);
				break;
			}
			
			// write the bytes into the byte array output stream
		    out.write(dataArray, 0, numBytesRead);
			
			// count the number of bytes we read
			totalBytesRead += numBytesRead;
		}
		} finally {
			inputStream.close();
		}
		
		// save the audio data
		audio = out.toByteArray();
		
		return true;
    }
    
    public String toString()
    {
    	return "date: " + date + " filename " + filename;
    }
}
