/*
 * Registers audio from the log frame and checks the upload. One exercise with a single item and
 * one recording of the patient are set up, then Ctrl+L on the patient tree opens the log frame.
 * "Register Audio" is pressed and the name dialog is filled. The test then polls the server until
 * a user with the new name exists and expects the supervisor's name in its tongue field. Finally
 * it waits for one non-empty audio file for that user and turn.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static peaks.MenuFixture.dialogOf;
import static peaks.MenuFixture.waitFor;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JTree;

import org.junit.After;
import org.junit.Test;

import caller.ClientTransfer;
import caller.TestServer;
import caller.transfer.Command;
import caller.transfer.User;

/** The log frame (Ctrl+L): "Register Audio" records while playing a recording, as a copy of the patient */
public class LogFrameTest {

	/**
	 * Created inside the test and disposed by close.
	 */
	MenuFixture m;

	@After
	public void close() throws Exception {
		m.close();
	}

	@Test
	public void registerAudioUploadsACopyUnderANewName() throws Exception {
		File dir = Files.createTempDirectory("exercises").toFile();
		String name = "Log" + System.nanoTime();
		int[] ids = TestServer.exercise(name, MenuFixture.exercise(dir, "Text", name, "hallo welt"), "Text", "hallo welt");
		m = new MenuFixture();
		m.recordings(ids[1]);
		m.selectPatient();
		JTree patients = find(m.frame, JTree.class);
		// The key event goes straight to the tree on the event thread, with Ctrl as its modifier.
		onEdt(() -> patients.dispatchEvent(new KeyEvent(patients, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_L, 'l')));
		LogFrame log = null;
		// The last showing LogFrame in the window list is taken.
		for (Window w : Window.getWindows())
			if (w instanceof LogFrame && w.isShowing())
				log = (LogFrame) w;

		JDialog newName = dialogOf(find(log, AbstractButton.class, b -> "Register Audio".equals(b.getText())));
		String copy = m.patient.name + "copy";
		onEdt(() -> find(newName, JTextField.class).setText(copy));
		MenuFixture.answer(newName, "OK");
		Command single = new Command();
		single.type = "getSingleUser";
		single.name = copy;
		// getSingleUser throws until the user has been stored; the exception becomes null, so
		// polling continues for up to 10 s.
		User registered = waitFor(() -> {
			try {
				return (User) ClientTransfer.doTransfer(m.session, single);
			} catch (Exception notYet) {
				return null;
			}
		});
		assertEquals(m.supervisor.name, registered.tongue);
		// the take recorded while the patient's recording played, uploaded for the copy
		waitFor(() -> {
			// Stored audio is named "<userid>.<turnid>.…", so the prefix picks the new user's take
			// for the uploaded turn.
			File[] audio = new File(m.server.dir, "audio").listFiles((d, f) -> f.startsWith(registered.id + "." + ids[1] + "."));
			return audio.length == 1 && audio[0].length() > 0 ? true : null;
		});
	}
}
