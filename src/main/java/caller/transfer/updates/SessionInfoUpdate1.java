/*
 * Extends SessionInfo with a hoarseness value and DSI, either read from a RecordInfoPanel or, when
 * upgrading an older SessionInfo, left unknown after copying its session fields.
 */
package caller.transfer.updates;

import caller.transfer.SessionInfo;

import java.io.Serializable;
import java.sql.SQLData;

import peaks.RecordInfoPanel;

public class SessionInfoUpdate1 extends SessionInfo implements Serializable, SQLData {
	static final long serialVersionUID = 874562151L;
	
	// hoarseness of the voice, -1 if unknown
	public int hoarseness;
	public double DSI;
	public SessionInfoUpdate1(RecordInfoPanel panel) throws Exception {
		super(panel);
		hoarseness = panel.getHoarseness();
		DSI = panel.getDSI();
	}
	public SessionInfoUpdate1(SessionInfo info) throws Exception {
		super(info.sessionid);
		this.cold = info.cold;
		this.dBA = info.dBA;
		this.dry = info.dry;
		this.info = info.info;
		this.noise = info.noise;
		this.tooth = info.tooth;
		// Both new values become -1 here, since an older SessionInfo carries neither.
		this.hoarseness = -1;
		this.DSI = -1.;
	}

}
