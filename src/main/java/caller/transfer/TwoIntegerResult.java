/*
 * Pairs the expected integer of a task with the integer given as the answer. Both values travel in
 * the same order, expected value first, through Java streams and through SQL. correct() checks
 * whether they are equal.
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class TwoIntegerResult implements Serializable, SQLData{
	
	private static final long serialVersionUID = 1;
	
	public static String type = "TwoInteger";
	
	public int correct_result;
	public int answer;
	
	/**
	 * answer starts as -1 to mark that no answer has been given yet.
	 */
	public TwoIntegerResult(int result){
		correct_result = result;
		answer = -1;
	}
	
	public TwoIntegerResult(int result, int answer){
		correct_result = result;
		this.answer = answer;
	}
	
	public void writeObject(ObjectOutputStream oi) throws Exception{
		oi.writeInt(correct_result);
		oi.writeInt(answer);
	}
	
	public void readObject(ObjectInputStream oi) throws Exception{
		correct_result = oi.readInt();
		answer = oi.readInt();
	}

	public String getSQLTypeName() throws SQLException {
		return "TwoIntegerResult";
	}

	public void readSQL(SQLInput input, String typeName) throws SQLException {
		correct_result = input.readInt();
		answer = input.readInt();
	}

	public void writeSQL(SQLOutput output) throws SQLException {
		output.writeInt(correct_result);
		output.writeInt(answer);
	}
	
	/**
	 * Plain equality: correct_result 4 with answer 4 gives true, and with the default answer -1
	 * gives false. An expected value of -1 would still count as correct before any answer.
	 */
	public boolean correct(){
		if (correct_result == answer)
			return true;
		return false;
	}
	
	public String toString(){
		return "result: "+correct_result+" / answer: "+answer;
	}
	
}
