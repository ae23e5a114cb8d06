/*
 * Creates a picture exercise, chooses it under "Record" and asks for a record link. The link is
 * read from the dialog's text field. Its query parameters start the recorder applet in a host
 * window. The applet's Record button is clicked until it disappears, then Next. The upload's name
 * must carry the exercise's turn id and the supervisor id.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static peaks.MenuFixture.waitFor;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.applet.Applet;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import applethost.AppletHost;
import caller.TestServer;

/** "Create link" in RecordSelection, and the web recorder applet started with that link's parameters */
public class SimpleExerciseRecorderTest {

	MenuFixture m;

	@After
	public void close() throws Exception {
		m.close();
	}

	@Test
	public void recordsFromTheLinkOfRecordSelection() throws Exception {
		File dir = Files.createTempDirectory("exercises").toFile();
		String name = "Link" + System.nanoTime();
		int[] ids = TestServer.exercise(name, MenuFixture.exercise(dir, "Bild", name, name + ".png"), "Bild", "-");
		m = new MenuFixture();
		m.selectPatient();
		onEdt(() -> m.button("Record").doClick());
		JComboBox<?> exercises = waitFor(() -> find(m.frame, JComboBox.class));
		// Combo entries are labelled "name / kind".
		onEdt(() -> exercises.setSelectedItem(name + " / Bild"));
		JDialog shown = MenuFixture.dialogOf(m.button("create Recordlink"));
		String link = find(shown, JTextField.class).getText();
		onEdt(shown::dispose);

		Map<String, String> parameters = new HashMap<String, String>();
		// Takes everything after the first '?' (the whole link if there is none), splits it at '&'
		// and each pair at its first '='; values are kept undecoded.
		for (String p : link.substring(link.indexOf('?') + 1).split("&"))
			parameters.put(p.substring(0, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		Applet recorder = AppletHost.show("peaks.SimpleExerciseRecorder", parameters, 900, 700);
		AbstractButton record = find(recorder, AbstractButton.class, b -> "Record".equals(b.getText()));
		// the button records once the applet has fetched the exercise
		for (int i = 0; i < 100 && record.isShowing(); i++) {
			Thread.sleep(100);
			SwingUtilities.invokeLater(record::doClick);
			// An empty task on the event thread waits until the queued click has run.
			onEdt(() -> {
			});
		}
		AbstractButton next = waitFor(() -> find(recorder, AbstractButton.class, b -> "Next".equals(b.getText())));
		onEdt(next::doClick);
		File upload = waitFor(() -> m.uploads().isEmpty() ? null : m.uploads().get(0));
		// The name's first three dot-separated fields are patient, turn and supervisor ids.
		String[] patientTurnSupervisor = upload.getName().split("\\.");
		assertEquals(ids[1], Integer.parseInt(patientTurnSupervisor[1]));
		assertEquals(m.supervisor.id, Integer.parseInt(patientTurnSupervisor[2]));
	}
}
