/*
 * Runs the NORNENO applet in AppletHost against the shared test server. The Steps helpers log in,
 * click, type, answer dialogs and await Swing state. The results are then read back with direct
 * server calls. One test creates and edits a person. The other stores a paced-addition exercise
 * and records it while the microphone is withheld. It then checks the stored results and the
 * scoring list, scores one item by hand, starts the server's recognizer and stores session info.
 */
package norneno;

import static ars.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;

import java.applet.Applet;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import applethost.AppletHost;
import ars.ChildEditPanel;
import ars.ChildRegisterPanel;
import ars.ResultLoader;
import caller.TestServer;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.TwoIntegerResult;
import caller.transfer.User;
import peaks.AudioRecPanel;
import peaks.InformationExchanger;
import peaks.PatientLabelPanel;
import peaks.RecordInfoPanel;

/** The NORNENO client as its users start it, against the test server. */
public class NornenoTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Set by the paced test to the id of the exercise it stores; -1 until then, and dropped once
	 * after all tests.
	 */
	static int exercise = -1;

	@BeforeClass
	public static void server() throws Exception {
		// The server must run and Server.port must point at it before any applet starts.
		TestServer.shared();
		microphone();
	}

	@AfterClass
	public static void dropExercise() throws Exception {
		drop(exercise);
	}

	static Applet norneno() throws Exception {
		return AppletHost.show("norneno.NORNENO", Collections.emptyMap(), 1000, 700);
	}

	/** a supervisor without a temp directory (info) logs in; "Neue Person" and "Person bearbeiten" */
	@Test
	public void loginAndPersonForms() throws Exception {
		User sup = withoutInfo(TestServer.register("nor", "pw"));
		Applet applet = norneno();
		NORNENOMainMenu menu = login(applet, sup.name, "pw", NORNENOMainMenu.class);
		String name = "person" + System.nanoTime();
		click(menu, "Neue Person");
		ChildRegisterPanel form = await(() -> find(menu, ChildRegisterPanel.class));
		type(form, new String[] { name }, new String[0]);
		click(form, "Weiter");
		answer("erfolgreich angelegt", null);

		select(await(() -> find(menu, JTree.class)), name);
		click(menu, "Person bearbeiten");
		ChildEditPanel edit = await(() -> find(menu, ChildEditPanel.class));
		SwingUtilities.invokeAndWait(() -> find(edit, JTextArea.class).setText("Rechtshaender"));
		click(edit, "Enter");
		answer("aktualisiert", null);
		// A fresh login reads the person back, so the edit must have reached the server, not only
		// the form.
		assertEquals("Rechtshaender", single(TestServer.login(sup.name, "pw"), name).info);
		SwingUtilities.getWindowAncestor(applet).dispose();
	}

	/**
	 * NORNENO_1.2s: 60 numbers, each moved on by the time limit alone, a TwoIntegerResult (sum of
	 * the last two) for each after the first; scored in the list, "Auswerten" takes an answer,
	 * "Spracherkennung" has the server run its recognizer, the session info is stored.
	 */
	@Test
	public void pacedAdditionScoredAndRecognized() throws Exception {
		// Nine stimulus files, 1.wav to 9.wav, and 60 empty turn texts; testFile builds the
		// exercise reference from the type, the name, the "0.01" argument and the stimuli.
		String[] numbers = new String[9], turns = new String[60];
		for (int i = 0; i < 9; i++)
			numbers[i] = (i + 1) + ".wav";
		Arrays.fill(turns, "");
		exercise = TestServer.exercise("NORNENO_1.2s",
				testFile(dir.getRoot(), "AudioTimeLimit", "NORNENO_1.2s", new String[] { "0.01" }, numbers),
				"AudioTimeLimit", turns)[0];
		User sup = TestServer.register("nor", "pw");
		User person = TestServer.patient(sup, "person");
		Applet applet = norneno();
		NORNENOMainMenu menu = login(applet, sup.name, "pw", NORNENOMainMenu.class);
		JTree tree = find(menu, JTree.class);
		select(tree, person.name);
		pick(find(menu, JList.class, l -> ((DefaultListModel<?>) l.getModel()).contains("NORNENO_1.2s")), "NORNENO_1.2s");
		// finally hands the microphone back even when the recording times out.
		File mic = withholdMicrophone();
		try {
			click(menu, "Record");
			await(() -> find(menu, AudioRecPanel.class) != null);
			// each item lasts its stimulus, the limit and the result's transfer
			await(120, () -> find(menu, AudioRecPanel.class) == null);
		} finally {
			handBack(mic);
		}

		Session session = TestServer.login(sup.name, "pw");
		Session run = await(() -> (Session) InformationExchanger.getSessionList(session, person).get(0));
		ArrayList<Result> sums = results(session, person, run);
		// 60 items with one result for each item after the first gives 59.
		assertEquals(59, sums.size());
		for (Result r : sums) {
			TwoIntegerResult sum = (TwoIntegerResult) r.result;
			// Each sum of two numbers from 1 to 9 lies between 2 (1+1) and 18 (9+9), and -1 marks
			// an item with no answer.
			assertTrue(sum.toString(), sum.correct_result >= 2 && sum.correct_result <= 18 && sum.answer == -1);
		}

		// Selecting another node and then the person again reloads the person's view, including
		// the scoring list.
		select(tree, sup.name);
		select(tree, person.name);
		String list = await(() -> {
			// The scoring list is the JList that does not list exercises; it is awaited until it
			// shows "Durchschnitt".
			JList<?> scoring = find(menu, JList.class, l -> !((DefaultListModel<?>) l.getModel()).contains("NORNENO_1.2s"));
			String all = scoring == null ? "" : Arrays.toString(((DefaultListModel<?>) scoring.getModel()).toArray());
			return all.contains("Durchschnitt") ? all : null;
		});
		// No answers were given, so the score is 0 of 59.
		assertTrue(list, list.contains("[" + person.name + "] NORNENO_1.2s: 0/59"));

		JTable recordings = find(menu, JTable.class);
		SwingUtilities.invokeAndWait(() -> recordings.setRowSelectionInterval(0, 0));
		click(menu, "Auswerten");
		PatientLabelPanel scoring = await(() -> find(menu, PatientLabelPanel.class, p -> p.loaded && find(p, JTextField.class) != null));
		SwingUtilities.invokeAndWait(() -> {
			// Copying the shown text into the other field makes the given answer the correct one.
			JTextField shown = find(scoring, JTextField.class), given = find(scoring, JTextField.class, f -> f != shown);
			given.setText(shown.getText());
		});
		click(scoring, "Next");
		// After Next, exactly one stored result must be correct.
		await(() -> results(session, person, run).stream().filter(r -> ((TwoIntegerResult) r.result).correct()).count() == 1);
		click(scoring, "Change patient");

		// Back in the menu, the same recordings table must be shown again before it is used.
		await(() -> find(menu, JTable.class) == recordings);
		SwingUtilities.invokeAndWait(() -> recordings.setRowSelectionInterval(0, 0));
		click(menu, "Spracherkennung");
		// the recognizer itself is the server's (a script under its data directory)
		File log = new File(TestServer.shared().dir, "server.log");
		// The log line names the audio file prefix of this person, audio/<id>.
		String audio = "Recognition on: " + new File(TestServer.shared().dir, "audio/" + person.id + ".").getPath();
		await(() -> new String(Files.readAllBytes(log.toPath())).contains(audio));

		rightClick(recordings, 0);
		RecordInfoPanel info = await(() -> find(SwingUtilities.getRootPane(menu).getLayeredPane(), RecordInfoPanel.class));
		SwingUtilities.invokeAndWait(() -> info.jTextInfo.setText("schnell"));
		// The test expects the second right-click to store the typed info, which a new query then
		// reads back.
		rightClick(recordings, 0);
		assertEquals("schnell", await(() -> InformationExchanger.getSessionInfo(session, run)).info);
		SwingUtilities.getWindowAncestor(applet).dispose();
	}

	static ArrayList<Result> results(Session session, User person, Session run) {
		ResultLoader sums = new ResultLoader(session, person.id, run.id, TwoIntegerResult.type);
		// Calling run directly executes the loader on this thread, so getData holds the results
		// when it returns.
		sums.run();
		return sums.getData();
	}
}
