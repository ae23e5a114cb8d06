/*
 * Base for timed test events, each holding elapsed milliseconds and a button ID; concrete
 * subclasses must supply the SQLData methods.
 */
package peaks.tests.skt;

import java.io.Serializable;
import java.sql.SQLData;

public abstract class SKTEvent implements Serializable, SQLData
{
	private static final long serialVersionUID = 135092054899377604L;
	long time;
	String buttonID;
	public SKTEvent(long time, String ID)
	{
		this.time=time;
		buttonID=ID;
	}
	
	public String toString()
	{
		return "SKTEvent";
	}
}
