package testing;

import java.awt.Component;
import java.awt.Window;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/** Answers the dialogs and menus a program shows, as its user does. */
public class Dialogs {

	/** waits (up to a minute) for a showing dialog that holds a component of this type */
	public static <T extends Component> T waitFor(Class<T> type) throws Exception {
		for (int i = 0; i < 600; i++) {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog) {
					T found = Gui.find(w, type);
					if (found != null)
						return found;
				}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with a " + type.getSimpleName());
	}

	/** clicks the button with this text in the window that holds c, on the event thread */
	public static void click(Component c, String text) throws Exception {
		Window w = c instanceof Window ? (Window) c : SwingUtilities.getWindowAncestor(c);
		AbstractButton b = Gui.find(w, AbstractButton.class, x -> text.equals(x.getText()));
		Gui.onEdt(b::doClick);
	}

	/** the menu item with this text under the menu bar */
	public static JMenuItem item(JMenuBar bar, String text) {
		return item((MenuElement) bar, c -> text.equals(c.getText()));
	}

	static JMenuItem item(MenuElement e, Predicate<JMenuItem> which) {
		if (e instanceof JMenuItem && which.test((JMenuItem) e))
			return (JMenuItem) e;
		for (MenuElement sub : e.getSubElements()) {
			JMenuItem found = item(sub, which);
			if (found != null)
				return found;
		}
		return null;
	}
}
