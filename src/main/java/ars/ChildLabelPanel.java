/*
 * Reuses the inherited patient label panel, passing every constructor argument through unchanged.
 * The only difference is that once the base run() has built the panel, the inherited back button
 * is relabelled "nächstes Kind" (next child).
 */
package ars;

import caller.transfer.FileData;
import caller.transfer.Session;

import java.util.ArrayList;

import peaks.PatientLabelPanel;
import peaks.returnApp;

public class ChildLabelPanel extends PatientLabelPanel {

	public ChildLabelPanel(Session session, ArrayList<FileData> array,
			int suid, returnApp par, String type, boolean pl) {
		super(session, array, suid, par, type, pl);
	}

	public ChildLabelPanel(Session session, ArrayList<FileData> array,
			int suid, returnApp par, String type, boolean pl, String soundDevice) {
		super(session, array, suid, par, type, pl,soundDevice);
	}

	public void run() {
		super.run();
		// Because this runs after super.run(), it replaces whatever caption the base setup gave
		// back.
		back.setText("nächstes Kind");
	}

	private static final long serialVersionUID = 1;
	
	
}
