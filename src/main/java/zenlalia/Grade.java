/*
 * Holds a numeric grade and its Type. Serializes the Type as an int code through getType and
 * setType, so the stream holds an int followed by a double.
 */
package zenlalia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Grade implements Serializable
{   
	private static final long serialVersionUID = 1L;

	public static enum Type {
        DRITTELNOTE, YESNO       
    };

public Type type;
    public double grade;
    
    public Grade()
    {
        this.type = Type.DRITTELNOTE;
        this.grade = -1;
    }
    
    public Grade(Type gradeType, double value)
    {
        this.type = gradeType;
        this.grade = value;
    }
    
    public Grade(Type gradeType, int value)
    {
        this.type = gradeType;
        // The int value widens to double, so 3 is stored as 3.0.
        this.grade = value;
    }
    
    public int getType()
    {
        switch(type)
        {
            case DRITTELNOTE: return 0;
            case YESNO: return 1;
            default: return -1;
        }
    }
    
    public void setType(int typeId) throws Exception
    {
        // Unknown codes fall back to DRITTELNOTE, so reading code 7 gives the same type as code 0.
        switch(typeId)
        {
            case 0: type = Type.DRITTELNOTE;
                    break;
            case 1: type = Type.YESNO;
            		break;
            default: type = Type.DRITTELNOTE;
                     break;
        }
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException
	{
        out.writeInt(getType());
        out.writeDouble(grade);
	}
    
    private void readObject(ObjectInputStream in) throws Exception
	{
        setType(in.readInt());
        grade = in.readDouble();
	}
    
    public String toString()
    {
    	// A grade 1.0 of type YESNO prints as "1.0 [YESNO]".
    	return "" + grade + " [" + type + "]";
    }
}
