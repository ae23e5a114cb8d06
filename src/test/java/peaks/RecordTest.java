/*
 * Registers four exercises of different kinds plus a KOMBI exercise listing their ids, then
 * chooses a microphone in the sound test. It then walks through the recording panels. Each step
 * waits for a new AudioRecPanel instance and clicks buttons only once they are enabled. The
 * time-limited dummy moves on alone. The end checks cover three uploads named by patient and turn,
 * two correct boolean results, and an integer answer of 2.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peaks.MenuFixture.all;
import static peaks.MenuFixture.waitFor;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

import caller.TestServer;
import caller.transfer.BooleanResult;
import caller.transfer.IntegerResult;

/** "Record": RecordSelection -> APstarter -> AudioRecPanel for each kind of exercise, in one KOMBI */
public class RecordTest {

	MenuFixture m;

	@After
	public void close() throws Exception {
		m.close();
	}

	@Test
	public void kombiRecordsEveryKindAndStoresTheAnswers() throws Exception {
		File dir = Files.createTempDirectory("exercises").toFile();
		String n = "Rec" + System.nanoTime();
		// The dummy's content is a limit value followed by nine picture names; the answers array
		// `nine` holds one "-" per picture.
		String[] limit = new String[10];
		limit[0] = "0.01";
		for (int i = 1; i < 10; i++)
			limit[i] = n + "d" + i + ".png";
		String[] nine = new String[9];
		Arrays.fill(nine, "-");
		int[] picture = TestServer.exercise(n + "a", MenuFixture.exercise(dir, "BildText", n + "a", n + "a.png", "ein Haus"),
				"BildText", "ein Haus");
		int[] audio = TestServer.exercise(n + "b", MenuFixture.exercise(dir, "Audio", n + "b", n + "b.wav"), "Audio", "-");
		int[] click = TestServer.exercise(n + "c", MenuFixture.exercise(dir, "AudioBildKlickHighlight", n + "c", n + "c1.wav",
				n + "c2.wav", n + "c3.wav", n + "c4.wav", n + "c1.png", n + "c2.png", n + "c3.png", n + "c4.png"),
				"AudioBildKlickHighlight", "2");
		int[] timed = TestServer.exercise(n + "d", MenuFixture.exercise(dir, "DummyTimeLimit", n + "d", limit),
				"DummyTimeLimit", nine);
		// A KOMBI lists exercises by the first id each registration returns, joined with commas.
		TestServer.exercise("KOMBI", null, picture[0] + "," + audio[0] + "," + click[0] + "," + timed[0]);
		m = new MenuFixture();
		m.selectPatient();
		// a microphone chosen in the sound test, the speaker left as it was
		onEdt(() -> m.button("Sound & Micro Test").doClick());
		// The second combo box is taken as the microphone and the last button as the one that
		// saves the choice.
		JComboBox<?> microphone = all(m.menu.adsp, JComboBox.class).get(1);
		onEdt(() -> microphone.setSelectedIndex(0));
		List<JButton> save = all(m.menu.adsp, JButton.class);
		onEdt(save.get(save.size() - 1)::doClick);

		m.begin(n + "a/B " + n + "b/A " + n + "c/A " + n + "d/D ");
		AudioRecPanel panel = next(null);
		// The picture-with-text exercise shows exactly one label panel.
		assertEquals(1, all(panel, LabelTool.LabelPanel.class).size());
		onEdt(button(panel, "Next")::doClick);
		panel = next(panel);
		onEdt(button(panel, "Right/Next")::doClick);
		panel = next(panel);
		final AudioRecPanel pictures = panel;
		// Pictures load asynchronously, so the wait continues until exactly four buttons carry
		// icons.
		List<JButton> four = waitFor(() -> {
			List<JButton> shown = all(pictures, JButton.class);
			shown.removeIf(b -> b.getIcon() == null);
			return shown.size() == 4 ? shown : null;
		});
		// Clicking the button at index 2 must yield IntegerResult 2, matching the answer "2"
		// registered for the click exercise.
		onEdt(four.get(2)::doClick);
		onEdt(button(panel, "weiter")::doClick);
		panel = next(panel);
		// the time limit moves the dummy exercise on by itself, without recording
		waitFor(() -> m.button("Record"));

		// Uploads are named "patient.turn."; only these three turns record, so exactly three files
		// are expected.
		for (int turn : new int[] { picture[1], audio[1], click[1] })
			waitFor(() -> m.uploads().stream().anyMatch(f -> f.getName().startsWith(m.patient.id + "." + turn + ".")) ? true : null);
		assertEquals(3, m.uploads().size());
		List<Object> right = waitFor(() -> {
			List<Object> r = MenuFixture.results(m.patient.id, "BooleanResult");
			return r.size() == 2 ? r : null;
		});
		assertTrue(((BooleanResult) right.get(0)).correct && ((BooleanResult) right.get(1)).correct);
		assertEquals(2, ((IntegerResult) MenuFixture.results(m.patient.id, "IntegerResult").get(0)).result);
	}

	/** waits for the next exercise panel */
	AudioRecPanel next(AudioRecPanel previous) throws Exception {
		// Returns the first panel that is not `previous`; with null, the first panel found
		// qualifies.
		return waitFor(() -> {
			AudioRecPanel shown = find(m.frame, AudioRecPanel.class);
			return shown != previous ? shown : null;
		});
	}

	static AbstractButton button(AudioRecPanel panel, String text) throws Exception {
		// Matching requires isEnabled, so a button that is shown but still disabled is not clicked
		// too early.
		return waitFor(() -> find(panel, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled()));
	}
}
