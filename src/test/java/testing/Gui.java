package testing;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

/** Finds components in a window and works on the event thread, as a user's clicks do. */
public class Gui {

	public static <T> T find(Component root, Class<T> type, Predicate<T> which) {
		if (type.isInstance(root) && which.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component c : ((Container) root).getComponents()) {
				T found = find(c, type, which);
				if (found != null)
					return found;
			}
		return null;
	}

	public static <T> T find(Component root, Class<T> type) {
		return find(root, type, c -> true);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	/** clicks play, pause after pausing ms and play again, waits for the end: what the sound stand-in played */
	public static byte[] playWithAPause(JButton play, int pausing) throws Exception {
		File played = new File(System.getenv("PEAKS_AUDIO_DIR"), "played.raw");
		played.delete();
		onEdt(play::doClick);
		Thread.sleep(pausing);
		onEdt(play::doClick);
		Thread.sleep(300);
		onEdt(play::doClick);
		for (int i = 0; i < 50 && !"PLAY".equals(play.getText()); i++)
			Thread.sleep(100);
		Thread.sleep(200);
		return Files.readAllBytes(played.toPath());
	}
}
