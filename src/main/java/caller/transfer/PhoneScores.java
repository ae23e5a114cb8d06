/*
 * Holds phone labels and two score arrays of equal length, and moves them through object streams;
 * the SQL methods carry no data beyond the type name PhoneScores.
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class PhoneScores extends Result implements Serializable,SQLData{
	static final long serialVersionUID = 1;
	
	String[] phones = null;
	double[] scores =null;
	double[] scoresNum = null;
	/**
	 * The lengths must agree: three phones with two scores throws, and a null array throws
	 * NullPointerException during the length check.
	 */
	public PhoneScores(String[] phones,double[] scores,double[] scoresNum) throws Exception{
		if(phones.length != scores.length || phones.length != scoresNum.length)throw new Exception("Array lengths do not match!");
		this.phones = phones;
		this.scores = scores;
		this.scoresNum = scoresNum;
	}
	
	/**
	 * Writes one line per index, with the phone, score and scoresNum separated by spaces.
	 */
	public String toString(){
		String result= "";
    	for (int i =0;i < phones.length;i++) {
    		result += phones[i] + " " + scores[i] + " " + scoresNum[i] + "\n";
    	}
		return result;
	}
	
    public void writeObject(ObjectOutputStream out) throws Exception {
       out.writeObject(phones);    	
       out.writeObject(scores);
       out.writeObject(scoresNum);
    }
  
    public void writeSQL(SQLOutput output) throws SQLException {
		
	}    
	/**
	 * Reads phones, scores and scoresNum in the order writeObject writes them.
	 */
	public void readObject(ObjectInputStream in) throws Exception{
    	phones = (String[])in.readObject();
    	scores = (double[])in.readObject();
    	scoresNum = (double[])in.readObject();
    }


	public void readSQL(SQLInput input, String type) throws SQLException {
		
	}


	public String getSQLTypeName() {
			return "PhoneScores";
	}

}
