package peaks.tests.skt;

import static org.junit.Assert.assertEquals;
import static peaks.MenuFixture.waitFor;
import static testing.Gui.find;
import static testing.Gui.onEdt;

import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Test;

import caller.TestServer;
import caller.transfer.Session;
import peaks.AudioRecPanel;
import peaks.MenuFixture;

/** SKT tests from "Record": patient and supervisor grids, the events stored as an SKTResult */
public class SKTTest {

	MenuFixture m;

	@After
	public void close() throws Exception {
		m.close();
	}

	@Test
	public void symbolAndSortTestsStoreTheirEvents() throws Exception {
		File dir = Files.createTempDirectory("skt").toFile();
		String n = "Skt" + System.nanoTime();
		// 126 symbols, every 25th the reference (item 126)
		String[] symbols = new String[128];
		for (int i = 0; i < symbols.length; i++)
			symbols[i] = n + (i % 25 == 0 || i == 126 ? "ref.png" : "other.png");
		String[] sort = sortPictures(n);
		int[] symbol = TestServer.exercise(n + "a", MenuFixture.exercise(dir, "Frame126Symbol", n + "a", symbols),
				"Frame126Symbol", "-");
		int[] sorting = TestServer.exercise(n + "b", MenuFixture.exercise(dir, "Frame10Sort", n + "b", sort), "Frame10Sort", "-");
		TestServer.exercise("KOMBI", null, symbol[0] + "," + sorting[0]);
		m = new MenuFixture();
		m.selectPatient();
		m.begin(n + "a/F " + n + "b/F ");

		SKTRecPanel first = waitFor(() -> find(m.frame, SKTRecPanel.class));
		// the supervisor sets the position to the second reference, the patient finds the others
		onEdt(first.supervisorPanel.JButtonArray[25]::doClick);
		for (int i : new int[] { 50, 75, 100, 125 })
			onEdt(first.patientPanel.JButtonArray[i]::doClick);

		SKTRecPanel second = waitFor(() -> {
			SKTRecPanel shown = find(m.frame, SKTRecPanel.class);
			return shown != first ? shown : null;
		});
		// the lower row in the order of the numbers in the picture names: 0 1 2 ... 9
		for (int i : new int[] { 0, 3, 6, 9, 2, 5, 8, 1, 4, 7 })
			onEdt(second.patientPanel.JButtonArray[10 + i]::doClick);
		waitFor(() -> m.button("Record"));

		List<Object> results = waitFor(() -> {
			List<Object> r = MenuFixture.results(m.patient.id, "SKTResult");
			return r.size() == 2 ? r : null;
		});
		assertEquals(5, ((SKTEvent[]) results.get(0)).length);
		assertEquals(10, ((SKTEvent[]) results.get(1)).length);
	}

	/** ten pictures to sort by their number, then their "black" versions */
	static String[] sortPictures(String n) {
		String[] sort = new String[20];
		for (int i = 0; i < 10; i++) {
			sort[i] = n + "_" + (7 * i % 10) + "_.png";
			sort[10 + i] = n + "black_" + (7 * i % 10) + "_.png";
		}
		return sort;
	}

	/** when the server can't be reached at the end of a test, the supervisor is told that its events were not stored */
	@Test
	public void eventsThatCannotBeSentAreReported() throws Exception {
		File dir = Files.createTempDirectory("skt").toFile();
		String n = "Skt" + System.nanoTime();
		TestServer.exercise(n, MenuFixture.exercise(dir, "Frame10Sort", n, sortPictures(n)), "Frame10Sort", "-");
		m = new MenuFixture();
		m.selectPatient();
		m.begin(n + " / Frame10Sort");

		SKTRecPanel sorting = waitFor(() -> find(m.frame, SKTRecPanel.class));
		Field session = AudioRecPanel.class.getDeclaredField("session");
		session.setAccessible(true);
		((Session) session.get(sorting)).host = "unreachable.invalid";
		for (int i : new int[] { 0, 3, 6, 9, 2, 5, 8, 1, 4, 7 })
			onEdt(sorting.patientPanel.JButtonArray[10 + i]::doClick);
		waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && find(w, JOptionPane.class, p -> p.getMessage().toString().contains("nicht gespeichert")) != null)
					return w;
			return null;
		});
	}
}
