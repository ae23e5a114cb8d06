/*
 * Serializable request record made of a type, table, name, field, two arbitrary payload objects
 * and a trans string, with paired methods that move all seven fields through object streams.
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Command implements Serializable {
    static final long serialVersionUID = 1;
     public String type;
    public String table;
    public String name;
    public String field;
    public Object obj;
    public Object obj2;
    public String trans;

    /**
     * Reads the seven fields in exactly the order writeObject writes them; changing one order
     * without the other shifts every later field or fails a cast.
     */
    public void readObject(ObjectInputStream in) throws Exception {
        type = (String) in.readObject();
        table = (String) in.readObject();
        name = (String) in.readObject();        
        field = (String) in.readObject();
        obj = in.readObject();
        obj2 = in.readObject();
        trans = (String) in.readObject();
    }

    public void writeObject(ObjectOutputStream out) throws Exception {
        out.writeObject(type);
        out.writeObject(table);
        out.writeObject(name);
        out.writeObject(field);
        out.writeObject(obj);
        out.writeObject(obj2);
        out.writeObject(trans);
    }

    public String toString() {
    	return type + " " + name + " " + field;
    }
}
