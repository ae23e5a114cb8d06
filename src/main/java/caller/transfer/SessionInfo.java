/*
 * Records the recording conditions of one session as four checkbox flags, a free-text note and a
 * dBA level. The values come either from defaults for a bare session id or from the widgets of a
 * RecordInfoPanel. Without custom hooks, Java serializes the fields by default.
 */
package caller.transfer;

import java.io.Serializable;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.text.NumberFormat;

import peaks.RecordInfoPanel;

public class SessionInfo implements Serializable, SQLData{
	
	static final long serialVersionUID = 1234354;
	
	public boolean cold, dry, noise, tooth;
	public String info;
	public double dBA;
	public int sessionid;
	
	public SessionInfo(int sid){

		cold=false;
		dry=false;
		noise=false;
		tooth=false;
		info="";
		dBA=0.0;
		sessionid=sid;
		
	}
	
	
	/**
	 * Reads every value straight from the panel's widgets. The dBA text is parsed with the
	 * default-locale NumberFormat, so in a German locale "45,5" gives 45.5. Text that does not
	 * start with a number throws ParseException, and the object is not built.
	 */
	public SessionInfo(RecordInfoPanel rip) throws Exception{
	
		NumberFormat nf=NumberFormat.getInstance();
		
		cold=rip.jCheckCold.isSelected();
		dry=rip.jCheckDry.isSelected();
		noise=rip.jCheckNoise.isSelected();
		tooth=rip.jCheckTooth.isSelected();
		info=rip.jTextInfo.getText();
		dBA=nf.parse(rip.jTextdBA.getText()).doubleValue();

		sessionid=rip.sessionid;
		
	}
	
	
	@Override
	public String getSQLTypeName() throws SQLException {
		return null;		
	}

	@Override
	public void readSQL(SQLInput stream, String typeName) throws SQLException {
		
	}

	@Override
	public void writeSQL(SQLOutput stream) throws SQLException {
		
	}

}
