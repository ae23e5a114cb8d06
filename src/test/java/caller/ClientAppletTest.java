/*
 * Registers a new user through the registration form of the caller.Client applet and waits until
 * its row appears in the user table of the local MySQL database. It then logs in with the same
 * name and password and expects a dialog starting with "Login successful".
 */
package caller;

import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import applethost.AppletHost;
import testing.Dialogs;

public class ClientAppletTest {

	@Rule
	public Timeout timeout = Timeout.seconds(60);

	@Test
	public void registersThroughItsFormThenLogsIn() throws Exception {
		// Called before the applet is shown, so the shared test server is running when the form
		// and login send their requests.
		TestServer.shared();
		Applet client = AppletHost.show("caller.Client", Collections.emptyMap(), 547, 220);
		onEdt(find(client, JButton.class, b -> "Click here".equals(b.getText()))::doClick);
		// Scans every showing frame; if several hold a RegisterPanel, the last one found wins.
		RegisterPanel form = null;
		for (Frame f : Frame.getFrames())
			if (f.isShowing() && find(f, RegisterPanel.class) != null)
				form = find(f, RegisterPanel.class);
		List<JTextField> fields = new ArrayList<JTextField>();
		// Only the direct children of the form's first component are collected, in container
		// order; the indices below depend on that order, and field 2 stays empty.
		for (Component c : ((java.awt.Container) form.getComponent(0)).getComponents())
			if (c instanceof JTextField)
				fields.add((JTextField) c);
		// name, password, mother tongue, birth date, e-mail, ..., password again
		String name = "applet" + System.nanoTime();
		onEdt(() -> {
			fields.get(0).setText(name);
			fields.get(1).setText("pw");
			// Formats the epoch date with the default locale's date format.
			fields.get(3).setText(DateFormat.getDateInstance().format(new Date(0)));
			fields.get(4).setText(name + "@example.org");
			fields.get(fields.size() - 1).setText("pw");
		});
		assertTrue(fields.get(1) instanceof JPasswordField && fields.get(fields.size() - 1) instanceof JPasswordField);
		// invokeLater keeps the test thread free to poll the database while the click is handled.
		SwingUtilities.invokeLater(find(form, JButton.class, b -> "Register".equals(b.getText()))::doClick);
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost/caller", "peaks", "<db-password>")) {
			PreparedStatement user = db.prepareStatement("SELECT id FROM user WHERE name = ?");
			user.setString(1, name);
			// Retries the query up to 100 times, 100 ms apart, about 10 s in all.
			for (int i = 0; !user.executeQuery().next(); i++) {
				assertTrue("not registered", i < 100);
				Thread.sleep(100);
			}
		}
		SwingUtilities.getWindowAncestor(form).dispose();

		onEdt(() -> {
			// The exact class check skips the JPasswordField, which is also a JTextField.
			find(client, JTextField.class, f -> f.getClass() == JTextField.class).setText(name);
			find(client, JPasswordField.class).setText("pw");
		});
		SwingUtilities.invokeLater(find(client, JButton.class, b -> "LOGIN".equals(b.getText()))::doClick);
		JOptionPane answer = Dialogs.waitFor(JOptionPane.class);
		assertTrue(String.valueOf(answer.getMessage()), String.valueOf(answer.getMessage()).startsWith("Login successful"));
		Dialogs.click(answer, "OK");
		SwingUtilities.getWindowAncestor(client).dispose();
	}
}
