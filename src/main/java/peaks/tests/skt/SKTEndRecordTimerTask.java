/*
 * Ends the given panel's test when the timer fires, on the timer's own thread.
 */
package peaks.tests.skt;

import java.util.TimerTask;

public class SKTEndRecordTimerTask extends TimerTask
{
	SKTRecPanel panel;
	public SKTEndRecordTimerTask(SKTRecPanel panel)
	{
		this.panel=panel;
	}

	public void run() 
	{
		panel.endTest();
	}
}
