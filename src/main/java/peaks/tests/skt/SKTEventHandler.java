/*
 * Holds the start time taken at construction and the list subclasses append timed events to; its
 * own click handling does nothing.
 */
package peaks.tests.skt;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class SKTEventHandler implements ActionListener
{
	long starttime;
	ArrayList<SKTEvent> eventList = new ArrayList<SKTEvent>();
	
	public SKTEventHandler()
	{
		starttime=System.currentTimeMillis();
	}
	
	public void actionPerformed(ActionEvent e) {}
}
