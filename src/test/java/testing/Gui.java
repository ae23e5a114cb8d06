package testing;

import java.awt.Component;
import java.awt.Container;
import java.util.function.Predicate;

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
}
