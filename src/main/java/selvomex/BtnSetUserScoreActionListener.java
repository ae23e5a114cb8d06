/*
 * Forwards any button action event to the viewer's btnSetUserScoreAction handler, ignoring the
 * event object itself.
 */
package selvomex;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BtnSetUserScoreActionListener implements ActionListener
{
	private PeaksViewer pv;
	public BtnSetUserScoreActionListener(PeaksViewer pv)
	{
		this.pv = pv;
	}

	public void actionPerformed(ActionEvent e)
	{
		pv.btnSetUserScoreAction();
	}
}
