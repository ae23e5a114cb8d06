/*
 * Runs small command-line mains and self-tests and compares what they print with fixed text.
 * Child.out captures a main's output run in this JVM. Child.run runs a named class in a child
 * process with the temporary folder as working directory. The dump test first writes a stream of
 * serialized transfer objects, then checks both the printed summary and the audio file exported
 * from it.
 */
package peaks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import LabelTool.DoubleArrayListStats;
import caller.transfer.Command;
import caller.transfer.FileData;
import caller.transfer.User;
import caller.transfer.WordPhoneAlignment;
import peaks.biosignals.BiosignalWrapper;
import peaks.dump.DumpExport;
import peaks.topdownevaluation.TestHierarchy;
import testing.Child;

/** The small command-line mains and self-tests. */
public class SmallMainsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void wekaWrapperSelfTestPrintsEightErrors() throws Exception {
		// The self-test prints eight error rates, one per line, each in [0, 1).
		String[] errors = Child.out(() -> WekaWrapper.main(new String[0])).split("\n");
		assertEquals(8, errors.length);
		for (String e : errors)
			assertTrue(e, Double.parseDouble(e) >= 0 && Double.parseDouble(e) < 1);
	}

	@Test
	public void dateFormatterReadsTheDateFormsTheClientsWrite() throws Exception {
		// Both date forms must map to the same millisecond value, a millisecond value is printed
		// back as text, and unreadable input yields 0.
		assertEquals("1203292800000\n", Child.run(dir.getRoot(), "DateFormatter", "18.02.08"));
		assertEquals("1203292800000\n", Child.run(dir.getRoot(), "DateFormatter", "2008-02-18"));
		assertEquals("Mon Feb 18 19:42:49 UTC 2008\n", Child.run(dir.getRoot(), "DateFormatter", "1203363769456"));
		assertEquals("0\n", Child.run(dir.getRoot(), "DateFormatter", "soon"));
	}

	@Test
	public void doubleArrayListStats() throws Exception {
		String out = Child.out(() -> DoubleArrayListStats.main(new String[0]));
		assertTrue(out, out.startsWith("Min:\t2.0 Max:\t35.0 Mean:\t17.13333"));
		assertTrue(out, out.contains(" Median:\t12.25\nN:\t6"));
	}

	@Test
	public void wordPhoneAlignmentCountsDiphonesTwice() throws Exception {
		// In the self-test output, the diphones aU and pf each appear twice with the same start
		// frame.
		assertEquals("(AP (Z  v 0 aU 7 aU 7 n 19 d 29 pf 32 pf 32 r 41 6 44))\n",
				Child.out(() -> WordPhoneAlignment.main(new String[0])));
		// Frames count from the first start: 382 gives 0, and 389 − 382 = 7 for both aU entries.
		// That makes four phones (v, aU, aU, n), with the start of phone 2 at 7 and phone 3 being
		// "n".
		WordPhoneAlignment a = new WordPhoneAlignment("(AP (Z  v 382 aU 389 n 401))");
		assertEquals(4, a.getNumberOfPhones());
		assertEquals(7, a.getStartFrame(2));
		assertEquals("n", a.getPhone(3));
	}

	@Test
	public void testHierarchyPrintsTheLevelsInOrder() throws Exception {
		assertEquals("PatientLevel TestLevel WordLevel FrameLevel \n\n", Child.out(() -> TestHierarchy.main(new String[0])));
	}

	@Test
	public void dumpExportWritesTheAudioOfTheDump() throws Exception {
		// The dump is one object stream read in order: a User, a Command, then FileData carrying
		// session, turn and audio.
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(new File(dir.getRoot(), "dump")))) {
			User u = new User();
			u.name = "anna";
			o.writeObject(u);
			Command c = new Command();
			c.type = "LoadTableModel";
			o.writeObject(c);
			FileData f = new FileData();
			f.sessionid = 3;
			f.turnid = 9;
			f.audio = new byte[] { 1, 2, 3, 4 };
			o.writeObject(f);
		}
		String out = Child.out(() -> DumpExport.main(new String[] { dir.getRoot().getPath() }));
		assertTrue(out, out.startsWith("User anna\nCommand: LoadTableModel"));
		// The exported file name combines the FileData's session and turn with the preceding
		// User's name, and holds the audio bytes unchanged.
		assertArrayEquals(new byte[] { 1, 2, 3, 4 },
				Files.readAllBytes(new File(dir.getRoot(), "test.session.3.name.anna.turn.9.ssg").toPath()));
	}

	@Test
	public void biosignalWrapperDisablesItselfOffWindowsAndEnds() throws Exception {
		// The expected first line is the operating system's name, so this assertion holds only
		// when the child runs on Linux.
		assertEquals("Linux\nSignals were null.\n", Child.run(dir.getRoot(), "peaks.biosignals.BiosignalWrapper"));
		// the recorder panel stops the keep-alive recording at the end of a test
		assertNull(new BiosignalWrapper(dir.getRoot().getPath()).stopKeepAliveRecord());
	}
}
