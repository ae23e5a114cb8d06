/*
 * Names an evaluation and keeps a map from criterion names to Boolean flags, with its own
 * serialized form of id, name and criteria.
 */
package zenlalia;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EvaluationType implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	public int id;
    public String name;
    public HashMap<String, Boolean> criteria;
    
    public EvaluationType()
    {
    	id = -1;
        this.name = "";
        criteria =  new HashMap<String, Boolean>();
    }
    
    public EvaluationType(String name, HashMap<String, Boolean> map)
    {
    	id = -1;
        this.name = name;
        // Stores the given map itself, not a copy.
        this.criteria = map;
    }
    
    public ArrayList<String> getCriteriaNames()
    {
    	// Returns only the keys, in HashMap iteration order, ignoring the Boolean values. Each
    	// call builds a new list, which is empty when there are no criteria.
    	if(criteria.size() == 0)
    		return new ArrayList<String>();
    	else
    	{
    		ArrayList<String> critters = new ArrayList<String>();
    		for (Map.Entry<String, Boolean> entry : criteria.entrySet()) {
			    critters.add(entry.getKey());
			}
    		return critters;
    	}
    }
    
    private void writeObject(ObjectOutputStream out) throws IOException
	{
        out.writeInt(id);
	    out.writeObject(name);
	    out.writeObject(criteria);
	}
    
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
        id = in.readInt();
	    name = (String)in.readObject();
	    // Unchecked cast; entry types are not verified on read.
	    criteria = (HashMap<String, Boolean>)in.readObject();
	}
}
