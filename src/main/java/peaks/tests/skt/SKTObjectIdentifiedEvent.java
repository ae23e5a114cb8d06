/*
 * Event storing a time in milliseconds and a button id, mapped to the SQL type
 * "SKTObjectIdentifiedEvent" for transfer.
 */
package peaks.tests.skt;

import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

public class SKTObjectIdentifiedEvent extends SKTEvent{

	private static final long serialVersionUID = -495838497893307665L;
	
	public SKTObjectIdentifiedEvent(long currentTimeMillis,String id) {
		super(currentTimeMillis,id);
	}

	@Override
	public String getSQLTypeName() throws SQLException {
		return "SKTObjectIdentifiedEvent";
	}

	@Override
	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		// Fields are read as long then string, the same order writeSQL writes them; changing one
		// order without the other corrupts the data.
		time = stream.readLong();
		buttonID = stream.readString();		
	}

	@Override
	public void writeSQL(SQLOutput stream) throws SQLException {
		stream.writeLong(time);
		stream.writeString(buttonID);	
	}
	
	public String toString(){
		return "SKTObjectIdentifiedEvent Time milis: "+this.time + " ButtonID: "+this.buttonID;
	}

}
