/*
 * Wraps one boolean as a result value that can travel through Java object streams or through JDBC
 * as the SQL user-defined type BooleanResult; toString gives "true" or "false".
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

/**
 * Simple container class for a boolean to distinguish yes/no results between
 * the user interface and the store
 */
public class BooleanResult implements Serializable,SQLData{
    static final long serialVersionUID = 1;
    public static String type = "Boolean";

    public boolean correct;

    public BooleanResult(boolean c){
        correct = c;
    }

    /**
     * Writes only the flag, so readObject must read back exactly one boolean in the same position.
     */
    public void writeObject(ObjectOutputStream out) throws Exception {
        out.writeBoolean(correct);
    }

	public String getSQLTypeName() throws SQLException {
		return "BooleanResult";
	}
    public void readObject(ObjectInputStream in) throws Exception {
        correct = in.readBoolean();
    }

	/**
	 * The typeName argument is ignored; the single boolean attribute is read from the slot
	 * writeSQL fills.
	 */
	public void readSQL(SQLInput input, String typeName) throws SQLException {
		correct = input.readBoolean();
	}
	public void writeSQL(SQLOutput output) throws SQLException {
		output.writeBoolean(correct);		
	}	
    public String toString(){
    	return"" + correct;
    }

}
