/*
 * Holds the list of TimeStamp entries for one record_id and reference_id pair. Finds entries by
 * frame number by scanning that list from either end.
 */
package zenlalia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class DistanceMatrix implements Serializable
{	
	private static final long serialVersionUID = 1L;
	
	public int id;
	public int record_id;
	public int reference_id;
	public ArrayList<TimeStamp> distance;
	
	public DistanceMatrix()
	{
		id = -1;
		record_id = -1;
		reference_id = -1;
		distance = new ArrayList<TimeStamp>(); 
	}
	
	public DistanceMatrix(int recordID, int referenceID)
	{
		id = -1;
		record_id = recordID;
		reference_id = referenceID;
		distance = new ArrayList<TimeStamp>();
	}
	
	public DistanceMatrix(int recordID, int referenceID, ArrayList<TimeStamp> seg)
	{
		id = -1;
		record_id = recordID;
		reference_id = referenceID;
		// Keeps the caller's list itself, so later changes to seg show up here.
		distance = seg;
	}
	
	private void writeObject(ObjectOutputStream out) throws IOException
	{
        out.writeInt(id);
        out.writeInt(record_id);
        out.writeInt(reference_id);
        out.writeObject(distance); // every time stamp in the list is serialized as well
    }
	
	private void readObject(ObjectInputStream in) throws Exception
	{
        id = in.readInt();
        record_id = in.readInt();
        reference_id = in.readInt();
        // The cast is unchecked; element types are not verified when reading.
        distance = (ArrayList<TimeStamp>)in.readObject();
    }
	
	public int reverseLookUpFirst(int frame) // returns the first index of the time stamps that refer to the frame
	{
		// Linear scan from the front; a frame matches on either beginFrame or endFrame. With
		// stamps (0,5) and (5,9), frame 5 gives 0 here and 1 from reverseLookUpLast. An empty list
		// or no match gives -1.
		for(int i=0; i < distance.size(); i++)
		{
			TimeStamp ts = distance.get(i);
			if(ts.beginFrame == frame || ts.endFrame == frame)
			{
				return i;
			}
		}
		return -1;
	}
	
	public int reverseLookUpLast(int frame) // returns the last index of the time stamps that refer to the frame
	{
		// Same match rule scanning from the back, so it finds the highest matching index.
		for(int i=distance.size()-1; i >= 0; i--)
		{
			TimeStamp ts = distance.get(i);
			if(ts.beginFrame == frame || ts.endFrame == frame)
			{
				return i;
			}
		}
		return -1;
	}
	
	public String toString()
	{
		String ret = "Segmenation:";
		for(TimeStamp stamp : distance)
			ret += "\n" + stamp.toString();
		return ret; 
	}
}
