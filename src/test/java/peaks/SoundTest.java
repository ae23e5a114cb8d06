/*
 * Opens the sound test and selects the first entry in every device combo. It then plays the test
 * sound, records for half a second and plays the take back. Buttons are picked by position: 0
 * plays, 2 records, 3 stops recording, 4 plays the take and 5 stops. Playback is detected through
 * growth of played.raw in the directory named by PEAKS_AUDIO_DIR.
 */
package peaks;

import static org.junit.Assert.assertTrue;
import static peaks.MenuFixture.all;
import static peaks.MenuFixture.waitFor;
import static testing.Gui.onEdt;

import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Test;

import LabelTool.AudioDeviceSelectionPanel;

/** "Sound & Micro Test": choose the devices, play the test sound, record and play the take back */
public class SoundTest {

	MenuFixture m;

	@After
	public void close() throws Exception {
		m.close();
	}

	@Test
	public void chosenDevicesPlayAndRecord() throws Exception {
		m = new MenuFixture();
		onEdt(() -> m.button("Sound & Micro Test").doClick());
		AudioDeviceSelectionPanel test = m.menu.adsp;
		List<JButton> b = all(test, JButton.class);
		JButton playSound = b.get(0), record = b.get(2), stopRecording = b.get(3), playTake = b.get(4), stopPlaying = b.get(5);
		for (JComboBox<?> device : all(test, JComboBox.class))
			onEdt(() -> device.setSelectedIndex(0));
		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		// Deleting the file first makes its length reflect only this run's playback.
		played.delete();

		onEdt(playSound::doClick);
		// The play button is disabled while the sound plays, so its re-enabling marks the end.
		waitFor(() -> playSound.isEnabled() ? true : null);
		assertTrue("the test sound played", played.length() > 0);

		onEdt(record::doClick);
		Thread.sleep(500); // the microphone gives its samples in real time
		onEdt(stopRecording::doClick);
		assertTrue("the microphone was recorded", test.capture.stream().size() > 0);
		// The length before playback lets the take's playback show up as growth of the same file.
		long before = played.length();
		onEdt(playTake::doClick);
		waitFor(() -> played.length() > before ? true : null);
		onEdt(stopPlaying::doClick);
	}
}
