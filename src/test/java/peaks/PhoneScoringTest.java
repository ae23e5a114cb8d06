/*
 * Drives the phone-scoring screen from start to finish against the test server. It registers a
 * two-turn text exercise and merges pronunciations for its four words into the server lexicon. It
 * stores a transcription result for each turn, then opens the labeling panel through the main
 * menu. A synthetic click on the second word panel, followed by "Change patient", must leave an
 * "Expert" result with that word flagged and the expected phone string. Reopening the screen must
 * then paint that word red.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static peaks.MenuFixture.waitFor;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import LabelTool.ExpertRating;
import LabelTool.Lexikon;
import caller.ClientTransfer;
import caller.TestServer;
import caller.transfer.Result;
import caller.transfer.TranscriptionResult;

/** "Phone scoring": the expert labels the phones and words of each transliterated turn */
public class PhoneScoringTest {

	MenuFixture m;

	@After
	public void close() throws Exception {
		m.close();
	}

	@Test
	public void markedWordIsStoredAndShownAgain() throws Exception {
		File dir = Files.createTempDirectory("exercises").toFile();
		String name = "Phones" + System.nanoTime();
		int[] ids = TestServer.exercise(name, MenuFixture.exercise(dir, "Text", name, "hallo welt", "guten tag"), "Text",
				"hallo welt", "guten tag");
		m = new MenuFixture();
		m.recordings(ids[1], ids[2]);
		// the server's lexicon knows the words, and the turns are transliterated
		Result lexicon = new Result();
		// The lexicon request belongs to no user, session, turn, repetition or supervisor, so
		// every id is -1.
		lexicon.userid = lexicon.sessionid = lexicon.turnid = lexicon.repcounter = lexicon.superid = -1;
		lexicon.type = "Lexikon";
		String entries = "";
		// Existing entries are read first so the upload below keeps them. Any failure of the read
		// is swallowed, leaving only the lines gathered so far plus the four new words.
		try {
			Lexikon known = (Lexikon) ((Result) ClientTransfer.doTransfer(m.session, lexicon)).result;
			for (int i = 0; i < known.schluessel.length; i++)
				entries += known.schluessel[i] + "\t" + known.eintrag[i] + "\n";
		} catch (Exception noneYet) {
		}
		// Each lexicon line is a word, a tab, then its phones; the phone string asserted later is
		// built from the "hallo" and "welt" entries.
		entries += "hallo\thalo:\nwelt\tvElt\nguten\tgu:t@n\ntag\tta:k\n";
		TestServer.lexicon(m.session, entries);
		// ids[1] and ids[2] are the two turns, the same ids handed to m.recordings above.
		for (int t = 1; t <= 2; t++) {
			Result transliteration = new Result();
			transliteration.userid = m.patient.id;
			transliteration.sessionid = m.session.id;
			transliteration.turnid = ids[t];
			transliteration.superid = m.supervisor.id;
			transliteration.type = TranscriptionResult.type;
			transliteration.result = new TranscriptionResult(t == 1 ? "hallo welt ;" : "guten tag ;");
			ClientTransfer.doTransfer(m.session, transliteration);
		}
		m.selectPatient();

		ExpertLabelingPanel labeling = open();
		JPanel word = labeling.transLabel.panels[1];
		onEdt(() -> {
			// The event is dispatched on labeling itself, so the centre of the word panel is
			// converted into labeling's coordinates.
			Point p = SwingUtilities.convertPoint(word, word.getWidth() / 2, word.getHeight() / 2, labeling);
			labeling.dispatchEvent(new MouseEvent(labeling, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, p.x, p.y, 1,
					false, MouseEvent.BUTTON1));
		});
		// Leaving the screen is followed by polling the server until an "Expert" result for the
		// patient appears.
		onEdt(m.button("Change patient")::doClick);
		List<Object> stored = waitFor(() -> {
			List<Object> r = MenuFixture.results(m.patient.id, "Expert");
			return r.isEmpty() ? null : r;
		});
		ExpertRating rating = (ExpertRating) stored.get(0);
		// Index 1 is the word whose panel was clicked.
		assertTrue(rating.words[1]);
		assertEquals("h a l o:   v E l t", String.join(" ", rating.phones));

		waitFor(() -> m.button("Phone scoring"));
		// The reopened screen builds new panels, so the red background must come from the stored
		// rating.
		assertEquals(Color.red, open().transLabel.panels[1].getBackground());
	}

	/**
	 * Queues the menu click with invokeLater, which returns at once, so this thread can keep
	 * polling while the handler builds the screen.
	 */
	ExpertLabelingPanel open() throws Exception {
		onEdt(() -> m.menu.aufnahmenTable.setRowSelectionInterval(0, 0));
		SwingUtilities.invokeLater(m.button("Phone scoring")::doClick);
		// shown once its turn is laid out
		return waitFor(() -> {
			ExpertLabelingPanel shown = find(m.frame, ExpertLabelingPanel.class);
			// The panel counts as ready only when its "Change patient" button exists and word
			// panel 1 has been placed (x > 0), because the click coordinates depend on layout.
			return shown != null && find(shown, AbstractButton.class, b -> "Change patient".equals(b.getText())) != null
					&& shown.transLabel.panels[1].getX() > 0 ? shown : null;
		});
	}
}
