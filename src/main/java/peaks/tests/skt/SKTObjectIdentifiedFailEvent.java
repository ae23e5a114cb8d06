/*
 * Event storing a time in milliseconds and a button id under the SQL type
 * "SKTObjectIdentifiedFailEvent", with the same layout as the success event.
 */
package peaks.tests.skt;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class SKTObjectIdentifiedFailEvent extends SKTEvent{

	private static final long serialVersionUID = -4010901893039259500L;

	public SKTObjectIdentifiedFailEvent(long time, String ID) {
		super(time, ID);
	}

	@Override
	public String getSQLTypeName() throws SQLException {
		return "SKTObjectIdentifiedFailEvent";
	}
	
	@Override
	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		// Read order, long then string, must match the write order in writeSQL.
		time = stream.readLong();
		buttonID = stream.readString();		
	}

	@Override
	public void writeSQL(SQLOutput stream) throws SQLException {
		stream.writeLong(time);
		stream.writeString(buttonID);	
	}
	
	public String toString(){
		return "SKTObjectIdentifiedFailEvent Time milis: "+this.time + " ButtonID: "+this.buttonID;
	}
}
