/*
 * Runs the main methods of five SKT grid panels and of the C-Audit rating panel, one after
 * another, and checks the window each main opens. shows snapshots the open frames, runs the main,
 * takes the first frame missing from that snapshot, finds the panel inside it, runs the check on
 * the event thread and then disposes the frame. Each call takes a new snapshot, so frames from
 * earlier calls are already in it and are never taken for the new one.
 */
package peaks.tests.skt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

import peaks.Peaks;
import peaks.multievaluation.CAuditMultiEvaluationPanel;

/** The forms the SKT grids and the C-Audit rating panel show from their mains (on Xvfb under bin/test). */
public class FormMainsTest {

	/**
	 * Like Runnable, but run may throw any exception, so a lambda can call a main that declares
	 * checked exceptions.
	 */
	interface Main {
		void run() throws Exception;
	}

	/** runs main, then checks the window it opened holding a panel of the given type, and closes it */
	static <T extends JPanel> void shows(Main main, Class<T> type, Consumer<T> check) throws Exception {
		List<Frame> before = Arrays.asList(Frame.getFrames());
		main.run();
		// Only the first new frame is checked. If main returns without opening a window, no frame
		// qualifies and the AssertionError below is thrown.
		for (Frame f : Frame.getFrames())
			if (!before.contains(f)) {
				onEdt(() -> {
					T panel = find(f, type);
					assertNotNull(panel);
					assertTrue(f.isShowing());
					check.accept(panel);
				});
				onEdt(f::dispose);
				return;
			}
		throw new AssertionError("no window");
	}

	/**
	 * Counts only direct children that are JButtons and are showing, so buttons inside nested
	 * panels or hidden buttons are not included in the expected numbers.
	 */
	static int buttons(JPanel p) {
		int n = 0;
		for (Component c : p.getComponents())
			if (c instanceof JButton && c.isShowing())
				n++;
		return n;
	}

	@Test
	public void sktGridsShowTheirButtons() throws Exception {
		shows(() -> Panel12.main(null), Panel12.class, p -> assertEquals(12, buttons(p)));
		shows(() -> Panel20.main(null), Panel20.class, p -> assertEquals(20, buttons(p)));
		// The 34 grid is expected to show two more buttons than its symbol count, 36 in all.
		shows(() -> Panel34.main(null), Panel34.class, p -> assertEquals(34 + 2, buttons(p)));
		shows(() -> Panel48.main(null), Panel48.class, p -> assertEquals(48, buttons(p)));
		shows(() -> Panel126.main(null), Panel126.class, p -> assertEquals(126, buttons(p)));
	}

	@Test
	public void cAuditFormAsksTheFiveQuestions() throws Exception {
		shows(() -> CAuditMultiEvaluationPanel.main(null), CAuditMultiEvaluationPanel.class, p -> {
			JLabel q1 = find(p, JLabel.class);
			assertEquals(Peaks.getTranslation().getTranslation("GlobalScoringCAuditQ1Intelligibility"), q1.getText());
			// This fails if the lookup returned the raw key instead of a translated text.
			assertTrue(q1.getText(), !q1.getText().startsWith("GlobalScoring"));
			// The counts are gathered in component order, so the expected list also fixes the
			// order of the five boxes.
			List<Integer> answers = new ArrayList<Integer>();
			for (Component c : p.getComponents())
				if (c instanceof JComboBox)
					answers.add(((JComboBox<?>) c).getItemCount());
			// an empty entry, then 5 answers (10 for the kind of accent)
			assertEquals(Arrays.asList(6, 6, 11, 6, 6), answers);
		});
	}
}
