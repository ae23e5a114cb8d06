/*
 * Writes a DummyTimeLimit test with a limit of 0.1 and nine picture items, then builds an
 * AudioRecPanel for it with live mode off. The panel's return callback releases a latch. The test
 * expects that return within ten seconds and the panel to stop on its last item.
 */
package peaks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import caller.transfer.Session;
import caller.transfer.Turn;
import caller.transfer.User;
import voiceTest.VoiceTest;

public class TimeLimitTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** a time-limit test hides its forward button: the limit alone moves it through all items */
	@Test
	public void limitMovesTheTestToItsEnd() throws Exception {
		File test = dir.newFile("dummy.test");
		FileWriter w = new FileWriter(test);
		// Lines are kind, name, limit, then one picture per item.
		w.write("DummyTimeLimit\nCounting\n0.1\n");
		for (int i = 0; i < 9; i++)
			w.write("pic" + i + ".png\n");
		w.close();
		User supervisor = new User();
		// The supervisor's info carries the directory handed to setBiosignalWrapper.
		supervisor.info = dir.getRoot().getPath();
		Peaks.setBiosignalWrapper(supervisor);

		final CountDownLatch finished = new CountDownLatch(1);
		returnApp app = new returnApp() {
			public void returnToApp() {
				finished.countDown();
			}

			public void returnToAppUpdate() {
			}
		};
		// One Turn slot per item; all nine stay null.
		AudioRecPanel panel = new AudioRecPanel(app, new VoiceTest(test.getPath()), supervisor, new User(),
				new Turn[9], dir.getRoot().toURI().toString(), new Session());
		panel.setLiveMode(false);

		assertTrue(finished.await(10, TimeUnit.SECONDS));
		// current is zero-based, so 8 is the ninth and last item.
		assertEquals(8, panel.current);
	}
}
