/*
 * Wraps one int as a result value that can travel through object streams or through JDBC as the
 * SQL type IntegerResult; toString gives its decimal digits.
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
 * Simple container class for an integer to distinguish integer results between
 * the user interface and the store
 */
public class IntegerResult implements Serializable,SQLData{
    private static final long serialVersionUID = 1;
    public static String type = "Integer";

    public int result;

    public IntegerResult(int result){
        this.result = result;
    }

    /**
     * Writes just the int, and readObject reads one int back, so the two must change together.
     */
    public void writeObject(ObjectOutputStream out) throws Exception {
        out.writeInt(result);
    }

    public void readObject(ObjectInputStream in) throws Exception {
        result = in.readInt();
    }

	public String getSQLTypeName() throws SQLException {
		return "IntegerResult";
	}

	/**
	 * The typeName argument is ignored; the single int attribute is read from the same slot
	 * writeSQL fills.
	 */
	public void readSQL(SQLInput input, String typeName) throws SQLException {
		result = input.readInt();
		
	}

	public void writeSQL(SQLOutput output) throws SQLException {
		output.writeInt(result);
		
	}	
    public String toString(){
    	return "" + result;
    }    	
    
}
