package zenlalia;

import ars.ARS;

import caller.transfer.Session;
import caller.transfer.User;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import peaks.returnApp;

/**
 * The Zenlalia client: the login of ARS, which then opens the ZenlaliaMainMenu; its 'exit' closes
 * the window.
 */
public class Zenlalia extends ARS {

	static final long serialVersionUID = 1L;

	public static void main(String args[]) {
		showInWindow(new Zenlalia(), "Zenlalia");
	}

	@Override
	protected JPanel mainMenu(Session session, User user, User currentUser) {
		return new ZenlaliaMainMenu(session, user, new returnApp() {
			public void returnToApp() {
				SwingUtilities.getWindowAncestor(Zenlalia.this).dispose();
			}

			public void returnToAppUpdate() {
				returnToApp();
			}
		});
	}
}
