/*
 * Drives the main menu's "Global scoring" against the shared test server through MenuFixture.
 * Before each test, a new exercise with two utterances is built and one recording of a new patient
 * is uploaded per utterance. That patient is then selected. Each test picks a criterion with
 * choose, rates both utterances in the panel that opens, and reads the ratings back from the
 * result table. After each test, close disposes every window, so no frame carries over. A separate
 * test checks that ResultTransmission stops when its host cannot be resolved.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peaks.MenuFixture.all;
import static peaks.MenuFixture.answer;
import static peaks.MenuFixture.dialogOf;
import static peaks.MenuFixture.waitFor;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import caller.TestServer;
import caller.transfer.IntelligibilityResult;
import caller.transfer.Result;
import caller.transfer.Session;
import peaks.multievaluation.CAuditMultiEvaluationPanel;

/** "Global scoring" of a recording: rate each utterance; the ratings are stored and shown again */
public class GlobalScoringTest {

	/**
	 * Fixture of the running test: built in twoRecordings and torn down in close.
	 */
	MenuFixture m;

	@Before
	public void twoRecordings() throws Exception {
		File dir = Files.createTempDirectory("exercises").toFile();
		// The nanoTime suffix keeps exercise names apart on the shared server, which outlives a
		// single test.
		String name = "Score" + System.nanoTime();
		// Of the returned ids, ids[1] and ids[2] serve as the turn ids of the two items and get
		// one upload each.
		int[] ids = TestServer.exercise(name, MenuFixture.exercise(dir, "Text", name, "eins zwei", "drei vier"), "Text",
				"eins zwei", "drei vier");
		m = new MenuFixture();
		// the scorer reads the server's lexicon, which other tests may not have stored yet
		TestServer.lexicon(m.session, "eins\taIns\nzwei\ttsvaI\ndrei\tdraI\nvier\tfi:6\n");
		// Uploads come before selectPatient, which selects the first recording row only when the
		// table has one.
		m.recordings(ids[1], ids[2]);
		m.selectPatient();
	}

	@After
	public void close() throws Exception {
		m.close();
	}

	/** chooses the criterion for the selected recording; returns the dialog's OK button */
	AbstractButton choose(int criterion) throws Exception {
		// Row 0 is selected before every opening, because choose is also called after "Change
		// patient" has reloaded the table.
		onEdt(() -> m.menu.aufnahmenTable.setRowSelectionInterval(0, 0));
		JDialog choice = dialogOf(m.button("Global scoring"));
		// The criterion is an index into the dialog's combo box: 0 leads to the radio-button
		// scorer and 6 to the C-Audit panel.
		onEdt(() -> find(choice, JComboBox.class).setSelectedIndex(criterion));
		return find(choice, AbstractButton.class, b -> "OK".equals(b.getText()));
	}

	@Test
	public void intelligibility() throws Exception {
		// The OK click runs synchronously; waitFor then polls until the scorer shows a button
		// labelled from "3".
		onEdt(choose(0)::doClick);
		onEdt(waitFor(() -> find(m.frame, JRadioButton.class, r -> r.getText().startsWith("3")))::doClick);
		onEdt(m.button("Next")::doClick);
		onEdt(find(m.frame, JRadioButton.class, r -> r.getText().startsWith("2"))::doClick);
		onEdt(m.button("Change patient")::doClick);
		List<Integer> scores = new ArrayList<Integer>();
		for (Object score : waitFor(() -> {
			// "Verst" is the result type these ratings are stored under; null keeps polling until
			// both rows exist.
			List<Object> r = MenuFixture.results(m.patient.id, "Verst");
			return r.size() == 2 ? r : null;
		}))
			scores.add(((IntelligibilityResult) score).score);
		// The clicks gave 3 and then 2, so the sum is 5 in whichever order the rows come back.
		assertEquals(5, scores.get(0) + scores.get(1));

		// reopened: enough ratings, the scorer goes on anyway and sees the first one again
		answer(dialogOf(choose(0)), "No");
		// A selected button whose text starts with "0" is skipped, so only a restored rating
		// matches.
		JRadioButton shown = waitFor(() -> find(m.frame, JRadioButton.class, r -> r.isSelected() && !r.getText().startsWith("0")));
		assertEquals("3", shown.getText().substring(0, 1));
	}

	@Test
	public void cAuditCriteria() throws Exception {
		onEdt(choose(6)::doClick);
		List<JComboBox> questions = rated();
		for (JComboBox<?> q : questions)
			onEdt(() -> q.setSelectedIndex(3));
		// on to the second utterance with the slider
		JSlider slider = find(m.frame, JSlider.class);
		// setValue alone is followed by a release and a click at (5, 5) with button 1, as a user's
		// drag would end.
		onEdt(() -> {
			slider.setValue(1);
			for (int id : new int[] { MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED })
				slider.dispatchEvent(new MouseEvent(slider, id, System.currentTimeMillis(), 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		});
		for (JComboBox<?> q : questions)
			onEdt(() -> q.setSelectedIndex(3));
		// "Yes" confirms the dialog that "Change patient" opens.
		answer(dialogOf(m.button("Change patient")), "Yes");
		// Every criterion is stored as its own type with one row per utterance; index 3 in each
		// combo must come back as score 3.
		for (String criterion : new String[] { "Intelligibility", "Accent", "Accent_which", "Melody", "Rhythm" }) {
			List<Object> stored = waitFor(() -> {
				List<Object> r = MenuFixture.results(m.patient.id, criterion);
				return r.size() == 2 ? r : null;
			});
			assertEquals(3, ((IntelligibilityResult) stored.get(0)).score);
			assertEquals(3, ((IntelligibilityResult) stored.get(1)).score);
		}

		// The menu shows "Global scoring" again only once the patient change has gone through.
		waitFor(() -> m.button("Global scoring"));
		onEdt(choose(6)::doClick);
		for (JComboBox<?> q : rated())
			assertEquals(3, q.getSelectedIndex());
	}

	/** the ratings' sender ends when the server can't be reached, instead of retrying for ever */
	@Test
	public void senderEndsWithoutServer() throws Exception {
		Session away = new Session();
		// Hosts under the reserved .invalid top-level domain never resolve, so every connection
		// attempt fails.
		away.host = "unreachable.invalid";
		ResultTransmission sender = new ResultTransmission(away, new Result());
		sender.start();
		// The join is bounded at 10 s, so a sender that keeps retrying fails the assertion rather
		// than hanging the test.
		sender.thread.join(10000);
		assertTrue(sender.isDone());
	}

	/** the five questions of the C-Audit panel once it has loaded */
	List<JComboBox> rated() throws Exception {
		CAuditMultiEvaluationPanel panel = waitFor(() -> find(m.frame, CAuditMultiEvaluationPanel.class));
		// The questions are read only after the panel reports loaded, so their stored selections
		// are already in place.
		waitFor(() -> panel.loaded ? true : null);
		List<JComboBox> questions = all(panel, JComboBox.class);
		assertEquals(5, questions.size());
		return questions;
	}
}
