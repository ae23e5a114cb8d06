/*
 * Holds the two word rates WA and WR, either given directly or parsed from two lines of text. Both
 * values travel in the same order, WA first, through Java streams and through SQL.
 */
package caller.transfer;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class WAResult implements Serializable, SQLData{

	static final long serialVersionUID = 1;

	public double WA, WR;

	public WAResult(double WA, double WR){
		this.WA = WA;
		this.WR = WR;
	}
	
	/**
	 * The last space-separated token of the first line becomes WA, and that of the second line
	 * becomes WR: "x 85.3\ny 90.1" gives WA 85.3 and WR 90.1. Fewer than two lines throws
	 * ArrayIndexOutOfBoundsException, and a non-numeric token throws NumberFormatException.
	 */
	public WAResult(String s) throws Exception{

		String[] t = s.split("\n");
		String[] buf = t[0].split(" ");
		WA = Double.parseDouble(buf[buf.length-1]);
		buf = t[1].split(" ");
		WR = Double.parseDouble(buf[buf.length-1]);
	}
	
	public void writeObject(ObjectOutputStream oi) throws Exception{
		oi.writeDouble(WA);
		oi.writeDouble(WR);
	}
	
	public void writeSQL(SQLOutput oi) throws SQLException{
		oi.writeDouble(WA);
		oi.writeDouble(WR);
	}
	
	public void readObject(ObjectInputStream oi) throws Exception{
		WA = oi.readDouble();
		WR = oi.readDouble();
	}
	
	public void readSQL(SQLInput oi, String type) throws SQLException {
		WA = oi.readDouble();
		WR = oi.readDouble();
	}

	public String getSQLTypeName(){
		return "WAResult";
	}
	
	/**
	 * WR is printed first, and the string ends with a newline.
	 */
	public String toString(){
		return "WR = "+WR+" (WA="+WA+")\n";
	}
}
