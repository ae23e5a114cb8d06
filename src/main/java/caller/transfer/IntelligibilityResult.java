/*
 * Holds an integer intelligibility score and moves it through object streams or through JDBC as
 * the SQL type IntelligibilityResult.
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
 * Simple container class for an integer to distinguish intelligibility results between
 * the user interface and the store
 */
public class IntelligibilityResult implements Serializable,SQLData{
    static final long serialVersionUID = 1;

    public int score;

    public IntelligibilityResult(int score){
        this.score = score;
    }

    public void writeObject(ObjectOutputStream out) throws Exception {
        out.writeInt(score);
    }

	/**
	 * Writes the one int attribute that readSQL reads back, so both sides must keep to a single
	 * attribute.
	 */
	public void writeSQL(SQLOutput output) throws SQLException {
		output.writeInt(score);
	}

    public void readObject(ObjectInputStream in) throws Exception {
        score = in.readInt();
    }

	public void readSQL(SQLInput input, String type) throws SQLException {
		score = input.readInt();
	}

	/**
	 * Declares no SQLException, since an implementation may narrow the interface's throws clause.
	 */
	public String getSQLTypeName() {
		return "IntelligibilityResult";
	}

    /**
     * Prints the bare score; for example, 42 becomes "42".
     */
    public String toString(){
    	return "" + score;
    }
}
