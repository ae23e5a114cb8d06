/*
 * Class setup fills the shared test server with twelve patients of one supervisor. Each patient
 * gets an upload, a WA result, a prosodic feature file and three "Verst" ratings, with WA growing
 * with the patient index and the ratings derived from it. Setup then requests the session and
 * result types as the main menu would. Each test opens a Vergleicher window on the event thread
 * and loads its lists. Buttons are clicked with invokeLater, and the option panes they raise are
 * answered from the test thread. waitIdle, which polls every thread's stack, delays assertions
 * until the window's worker threads are done. The checks cover tables, selections, logged lines
 * and a stored patient context.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import caller.ClientTransfer;
import caller.TestServer;
import caller.transfer.Command;
import caller.transfer.IntelligibilityResult;
import caller.transfer.PatientContext;
import caller.transfer.ProsodicFeatures;
import caller.transfer.Result;
import caller.transfer.Session;
import caller.transfer.User;
import caller.transfer.WAResult;

public class VergleicherTest {

	static final int PATIENTS = 12;
	static Session session;
	/**
	 * Indexed by patient number, 0 to 11, in creation order.
	 */
	static int[] ids = new int[PATIENTS];
	static String[] names = new String[PATIENTS];
	static String[] types;
	static String sessionId;
	/** label starts: three X features, all raters */
	static final String[] X3 = { "Wortakk", "Mittelwert F0", "Max F0" };
	static final String[] Y = { "rater" };

	/**
	 * Synchronized because the window's jobs run on their own threads and may log from there.
	 */
	final List<String> logged = Collections.synchronizedList(new ArrayList<String>());
	Vergleicher v;

	/**
	 * Patients of one supervisor record the same exercise, each in a session of its own; per
	 * patient the server holds WA/WR and prosodic features (superid -1, as the recognizer stores
	 * them) and a "Verst" rating of each recording by three raters.
	 */
	@BeforeClass
	public static void results() throws Exception {
		TestServer.shared();
		User sup = TestServer.register("vsup", "pw");
		User[] raters = { TestServer.register("rater", "pw"), TestServer.register("rater", "pw"),
				TestServer.register("rater", "pw") };
		int turn = TestServer.exercise("Vergleich" + System.nanoTime(), "file:///dev/null", "Text", "eins zwei")[1];
		String[] feats = { "F0MittelGlobal", "EnergieMaxWort", "DauerLenAbs0,0", "EnergieTauWort" };
		// A fixed seed makes the generated scores the same on every run.
		Random rnd = new Random(7);
		for (int p = 0; p < PATIENTS; p++) {
			// Each patient logs in anew, so session finally holds the last login, which store and
			// the window use afterwards.
			session = TestServer.login(sup.name, "pw");
			User pat = TestServer.patient(sup, "vpat");
			ids[p] = pat.id;
			names[p] = pat.name;
			TestServer.upload(session, sup, pat, turn, new byte[] { 0, 0 });

			// Patient p gets 20 + 5p plus up to 4: p = 0 lies in [20, 24), p = 11 in [75, 79). The
			// second value is 3 to 4 higher.
			double wa = 20 + 5 * p + 4 * rnd.nextDouble();
			store(pat.id, -1, -1, "WA", new WAResult(wa, wa + 3 + rnd.nextDouble()));
			File dir = new File(TestServer.shared().dir, "pros" + p + "/merkmale/merkmale99");
			dir.mkdirs();
			try (PrintWriter w = new PrintWriter(new File(dir, "Phrasenmerkmalekennung"))) {
				// The identifier file gives the feature count, then each name followed by 1.
				w.println("Merkmale " + feats.length);
				for (String f : feats)
					w.println(f + " 1");
			}
			// Three phrases of four little-endian floats take 3 × 4 × 4 = 48 bytes. The first
			// feature, 4 + wa/20 + [0, 1), follows WA, so wa = 50 gives 6.5 to 7.5. EnergieMaxWort
			// ranges over [0, 3000) and the rest over [0, 10).
			ByteBuffer phrases = ByteBuffer.allocate(4 * feats.length * 3).order(ByteOrder.LITTLE_ENDIAN);
			for (int k = 0; k < 3; k++) {
				phrases.putFloat((float) (4 + wa / 20 + rnd.nextDouble()));
				for (int f = 1; f < feats.length; f++)
					phrases.putFloat((float) ((f == 1 ? 3000 : 10) * rnd.nextDouble()));
			}
			try (FileOutputStream out = new FileOutputStream(new File(dir, "phrases"))) {
				out.write(phrases.array());
			}
			// The path passed in is the pros directory two levels above the feature folder.
			store(pat.id, -1, -1, "AutomatischeProsodischeMerkmale",
					new ProsodicFeatures(dir.getParentFile().getParent(), new String[] { "phrases" }));
			for (User r : raters)
				store(pat.id, turn, r.id, "Verst",
						new IntelligibilityResult((int) Math.max(1, Math.min(5, Math.round(1 + (wa - 20) / 15 + rnd.nextGaussian() * 0.5)))));
		}
		// as the main menu: the session type, then the result types of the chosen patients
		Command com = new Command();
		com.type = "getSessionTypes";
		com.obj = ids;
		// The first returned session's id, as text, selects the session whose result types are
		// asked for next.
		sessionId = String.valueOf(((ArrayList<Session>) ClientTransfer.doTransfer(session, com)).get(0).id);
		com = new Command();
		com.type = "getResultTypes";
		com.obj = ids;
		com.name = sessionId;
		types = ((ArrayList<String>) ClientTransfer.doTransfer(session, com)).toArray(new String[0]);
	}

	static void store(int userid, int turnid, int superid, String type, Object value) throws Exception {
		Result r = new Result();
		r.userid = userid;
		r.sessionid = session.id;
		r.turnid = turnid;
		// Results without a turn also get repetition -1; turn results use repetition 0.
		r.repcounter = turnid == -1 ? -1 : 0;
		r.superid = superid;
		r.type = type;
		r.result = value;
		ClientTransfer.doTransfer(session, r);
	}

	/** closes the windows once the jobs' threads are done (they dispose their dialogs themselves) */
	@After
	public void close() throws Exception {
		// Waiting first keeps windows from being disposed while a job still uses them.
		waitIdle();
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w.isDisplayable())
					w.dispose();
		});
	}

	/** opens the window as the main menu does */
	void open() throws Exception {
		onEdt(() -> v = new Vergleicher(session, ids, names, types, sessionId, s -> logged.add(String.valueOf(s))));
	}

	/** loads X = the automatic scores, Y = the ratings */
	void load() throws Exception {
		onEdt(() -> {
			// Lists 0 and 1 choose the X and Y groups. Loading is done when the Y feature list
			// holds three entries.
			list(0).setSelectedValue("Vollautomatische Bewertung", false);
			list(1).setSelectedValue("Verst", false);
			button("Auswahl spezifizieren").doClick();
		});
		waitFor(() -> list(3).getModel().getSize() == 3);
	}

	/** the window's n-th component of a type: the lists are groups X, Y, then features X, Y */
	<T> T nth(Class<T> type, int n) {
		List<T> all = new ArrayList<T>();
		// The predicate adds each visited component and returns false, so no component is accepted
		// and `all` collects every match in visiting order.
		find(v, type, c -> !all.add(c));
		return all.get(n);
	}

	JList<?> list(int n) {
		return nth(JList.class, n);
	}

	AbstractButton button(String text) {
		return find(v, AbstractButton.class, b -> text.equals(b.getText()));
	}

	String logPane() {
		return find(v, JTextPane.class).getText();
	}

	/** selects rows of the X list (jList3) and the Y list (jList4) by their labels' starts */
	void select(String[] x, String[] y) throws Exception {
		onEdt(() -> {
			list(2).setSelectedIndices(indices(list(2), x));
			list(3).setSelectedIndices(indices(list(3), y));
		});
	}

	static int[] indices(JList<?> l, String[] starts) {
		ArrayList<Integer> found = new ArrayList<Integer>();
		// Rows are returned in list order; a row matching several starts appears once per match.
		for (int i = 0; i < l.getModel().getSize(); i++)
			for (String s : starts)
				if (String.valueOf(l.getModel().getElementAt(i)).startsWith(s))
					found.add(i);
		return found.stream().mapToInt(Integer::intValue).toArray();
	}

	/** clicks as the user does: the handler may open dialogs on the event thread */
	void click(String text) {
		// invokeLater returns at once, so a handler that opens a modal dialog does not block the
		// test thread, which answers it with answer.
		SwingUtilities.invokeLater(() -> button(text).doClick());
	}

	/**
	 * Waits for the next option pane and answers it with the given choice (OK for messages, the
	 * option for confirmations); returns its message.
	 */
	static String answer(Object input) throws Exception {
		return answer(p -> input);
	}

	static String answer(java.util.function.Function<JOptionPane, Object> choice) throws Exception {
		JOptionPane[] pane = new JOptionPane[1];
		// Scans all showing dialogs for an option pane; the last one found is answered.
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					pane[0] = find(w, JOptionPane.class);
			return pane[0] != null;
		});
		onEdt(() -> {
			Object input = choice.apply(pane[0]);
			// An Integer is taken as the pane's chosen option. Otherwise any non-null input is set
			// as the input value and OK is chosen, so null simply confirms a message.
			if (input instanceof Integer)
				pane[0].setValue(input);
			else {
				if (input != null)
					pane[0].setInputValue(input);
				pane[0].setValue(JOptionPane.OK_OPTION);
			}
		});
		return String.valueOf(pane[0].getMessage());
	}

	static void waitFor(BooleanSupplier done) throws Exception {
		// Up to 1200 polls 100 ms apart, about two minutes; the condition runs on the event thread
		// so it can read Swing state.
		for (int i = 0; i < 1200; i++) {
			boolean[] ok = new boolean[1];
			onEdt(() -> ok[0] = done.getAsBoolean());
			if (ok[0])
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	static String cell(JTable t, int row) {
		// Column 1 of the model holds the value shown for the row.
		return String.valueOf(t.getModel().getValueAt(row, 1));
	}

	/** waits until no thread runs the window's code (checked twice, as a job's thread may just be starting) */
	static void waitIdle() throws Exception {
		for (int twice = 0; twice < 2; twice++) {
			Thread.sleep(300);
			// Idle means no thread other than this one has a frame in Vergleicher or any of its
			// nested classes.
			waitFor(() -> Thread.getAllStackTraces().entrySet().stream().noneMatch(e -> e.getKey() != Thread.currentThread()
					&& Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().matches("peaks\\.Vergleicher(\\$.*)?"))));
		}
	}

	@Test
	public void loadAnalyseAndPutzen() throws Exception {
		open();
		for (String b : new String[] { "max", "min", "Als Neuen Kontext speichern", "Export To ARFF" })
			assertFalse(b, button(b).isEnabled());
		load();
		// Loading yields 14 X labels; only a "Max" variant of DauerLenAbs0,0 and no "Mittelwert"
		// variant of EnergieTau are offered.
		assertEquals(14, list(2).getModel().getSize());
		assertEquals(1, indices(list(2), new String[] { "Max DauerLenAbs0,0" }).length);
		assertEquals(0, indices(list(2), new String[] { "Mittelwert EnergieTau" }).length);
		select(new String[] { "Max EnergieMaxWort" }, Y);
		click("Analyse");
		waitIdle();
		JTable x = nth(JTable.class, 0);
		// bigone holds one row per X feature with a value for each patient.
		double[] energy = v.bigone[list(2).getSelectedIndex()];
		// Row 0 of the X table counts the patients (12); row 2 holds the feature's maximum.
		assertEquals("12", cell(x, 0));
		assertEquals(Arrays.stream(energy).max().getAsDouble(), Double.parseDouble(cell(x, 2)), 0.01);
		assertTrue(logPane(), logPane().startsWith("R = "));
		for (String line : new String[] { "Correlation 0 2 ", "kappa(Experten) = ", "kappa(Machine, optimal) = ",
				"alpha(Machine, aequidistant) = " })
			assertTrue(line, logged.stream().anyMatch(l -> l.startsWith(line)));
		// drop the patients above 2000
		onEdt(() -> {
			// Rows 1 and 2 are set to bounds 0 and 2000, so after "Putzen" the count equals the
			// number of energies at or below 2000.
			x.getModel().setValueAt("0", 1, 1);
			x.getModel().setValueAt("2000", 2, 1);
		});
		click("Putzen");
		waitIdle();
		assertEquals(String.valueOf(Arrays.stream(energy).filter(e -> e <= 2000).count()), cell(nth(JTable.class, 0), 0));
		assertEquals(2, logPane().split("\n").length);
	}

	/** load with a group chosen on one side only loads nothing, and the button loads again */
	@Test
	public void loadAgainAfterOneSidedChoice() throws Exception {
		open();
		onEdt(() -> {
			// Only the X group is chosen, so loading brings nothing and must leave the button
			// usable for the full load that follows.
			list(0).setSelectedValue("Vollautomatische Bewertung", false);
			button("Auswahl spezifizieren").doClick();
		});
		waitIdle();
		assertTrue(button("Auswahl spezifizieren").isEnabled());
		load();
	}

	@Test
	public void selectionAndClassification() throws Exception {
		open();
		load();
		for (String algo : new String[] { "Regression", "CfsSubsetEval", "ConsistencySubsetEval",
				"WrapperSubsetEval - Adaboost mit Flexible Naive Bayes",
				"WrapperSubsetEval - Multiboost mit Flexible Naive Bayes", "WrapperSubsetEval - Adaboost mit C4.5" }) {
			// No X rows selected; automatic selection is asked for 14 features with each algorithm
			// in turn, and Wortakk must end with a numeric score.
			select(new String[0], Y);
			click("Automatische Auswahl");
			answer("14");
			answer(algo);
			waitIdle();
			assertTrue(algo + labels(), rank("Wortakk") >= 0);
		}
		select(X3, Y);
		String[][] runs = { { "Keiner", "SVM" }, { "Keiner", "MLP" }, { "Keiner", "FlexBayes" },
				{ "Keiner", "LinearRegression" }, { "Keiner", "RBF" }, { "AdaBoostM1", "SVM" },
				{ "MultiBoostAB", "FlexBayes" }, { "Bagging", "LinearRegression" }, { "LogitBoost", "MLP" } };
		for (String[] run : runs) {
			click("Klassifikation");
			answer(run[0]);
			answer(run[1]);
			// The third pane for each meta and base classifier pair is the results message.
			assertTrue(run[1], answer((Object) null).startsWith("Ergebnisse von Weka"));
		}
		// with Merkmalauswahl: mean ranks over leave-one-user-out selections; WA is the best feature
		for (String algo : new String[] { "RFastSubsetEval", "RfsSubsetEval" }) {
			onEdt(() -> button("Merkmalauswahl").setSelected(true));
			click("Klassifikation");
			answer(algo);
			waitIdle();
			// Wortakk's score must not exceed any row's, so each row needs a score here, since
			// rows without one count as -1.
			for (int i = 0; i < 14; i++)
				assertTrue(algo + labels(), rank("Wortakk") <= rankOf(i));
		}
	}

	@Test
	public void maxMinBatchTrainTestAndCrossValidation() throws Exception {
		open();
		load();
		select(new String[0], Y);
		click("Automatische Auswahl");
		answer("14");
		answer("CfsSubsetEval");
		waitIdle();
		click("min");
		answer("3");
		waitIdle();
		// With three features, "min" must include Wortakk and "max" must leave it out.
		assertEquals(3, list(2).getSelectedIndices().length);
		assertTrue(list(2).isSelectedIndex(indices(list(2), new String[] { "Wortakk" })[0]));
		click("max");
		answer("3");
		waitIdle();
		assertEquals(3, list(2).getSelectedIndices().length);
		assertFalse(list(2).isSelectedIndex(indices(list(2), new String[] { "Wortakk" })[0]));

		onEdt(() -> button("Batch").setSelected(true));
		click("min");
		for (String a : new String[] { "Keiner", "LinearRegression", "1", "2" })
			answer(a);
		// The batch answers are meta classifier, base classifier and two further values; the
		// result message has three lines.
		assertEquals(3, answer((Object) null).split("\n").length);

		onEdt(() -> button("Batch").setSelected(false));
		onEdt(() -> button("Perform Train/Test").setSelected(true));
		click("min");
		answer("3");
		for (int k = 0; k < 3; k++) {
			// Train/test picks choices 0, 4 and 8, which the log must list as "Testcases: 0 4
			// 8(3)".
			int pick = 4 * k;
			answer(p -> p.getSelectionValues()[pick]);
		}
		for (String a : new String[] { "Keiner", "LinearRegression", "1", "2" })
			answer(a);
		assertEquals(3, answer((Object) null).split("\n").length);
		assertTrue(logPane(), logPane().contains("Testcases: 0 4 8(3)"));

		onEdt(() -> button("Batch").setSelected(true));
		onEdt(() -> find(v, JTextField.class).setText("4"));
		click("min");
		for (String a : new String[] { "Keiner", "LinearRegression", "1", "2", "RfsSubsetEval" })
			answer(a);
		String[] rows = answer((Object) null).split("\n");
		assertEquals(3, rows.length);
		String[] cols = rows[2].split(" ");
		// With the text field set to 4 and RfsSubsetEval added, the last row's second-to-last
		// column must exceed 0.5.
		assertTrue(rows[2], Double.parseDouble(cols[cols.length - 2]) > 0.5);
	}

	@Test
	public void exportAndContext() throws Exception {
		open();
		load();
		select(new String[] { "Wortakk", "Worterk" }, new String[] { list(3).getModel().getElementAt(0).toString() });
		click("Export To ARFF");
		waitIdle();
		assertTrue(logPane(), logPane().contains("@attribute 'Wortakkuratheit (WA)' numeric"));
		// The data section up to "UserNames" has one line per patient, 12 in all.
		assertEquals(12, logPane().split("@data")[1].split("UserNames")[0].trim().split("\n").length);

		// leave out the patients this rater scored above 3, then save the context
		click("Analyse");
		waitIdle();
		// Row 2 of the Y table is the upper bound, so patients rated above 3 by this rater are
		// dropped.
		onEdt(() -> nth(JTable.class, 1).getModel().setValueAt("3", 2, 1));
		click("Putzen");
		waitIdle();
		int kept = Integer.parseInt(cell(nth(JTable.class, 1), 0));
		assertTrue(kept < 12);
		String name = "vctx" + System.nanoTime();
		click("Als Neuen Kontext speichern");
		answer("LinearRegression");
		answer(name);
		waitIdle();
		PatientContext stored = null;
		// An empty PatientContext request returns all stored contexts; the one saved here is found
		// by its unique name.
		for (PatientContext c : (ArrayList<PatientContext>) ClientTransfer.doTransfer(session, new PatientContext()))
			if (c.name.equals(name))
				stored = c;
		assertEquals(kept, stored.userids.length);
		assertEquals(kept, stored.was.length);
		assertEquals(kept, stored.verst.length);
		assertEquals(kept, stored.instances.numInstances());
		for (int i = 0; i < kept; i++)
			assertEquals(stored.instances.instance(i).value(0), stored.was[i], 1e-9);
		assertTrue(Double.isFinite(stored.classif.classifyInstance(stored.instances.instance(0))));
	}

	String labels() {
		String s = "";
		for (int i = 0; i < list(2).getModel().getSize(); i++)
			s += "\n" + list(2).getModel().getElementAt(i);
		return s;
	}

	/** the score a ranking appended to an X label (-1 if none) */
	double rankOf(int i) {
		// The last space-separated word is the score, e.g. a label ending in "0.5" gives 0.5; a
		// non-number gives -1.
		String[] words = String.valueOf(list(2).getModel().getElementAt(i)).split(" ");
		try {
			return Double.parseDouble(words[words.length - 1]);
		} catch (NumberFormatException none) {
			return -1;
		}
	}

	double rank(String label) {
		// Uses the first matching row; a label with no match throws.
		return rankOf(indices(list(2), new String[] { label })[0]);
	}
}
