/*
 * Hands clicks on its button to the PeaksViewer it was built with, which runs the set-user-score
 * action.
 */
package DradeNor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BtnSetUserScoreActionListener implements ActionListener {
	private PeaksViewer pv;
	
	public BtnSetUserScoreActionListener(PeaksViewer pv) {
		super();
		this.pv = pv;
	}
	
	public void actionPerformed(ActionEvent e) {
		pv.btnSetUserScoreAction();						
	}

}
