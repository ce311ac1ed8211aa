package jlab;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

/**
 * The JUtil class.
 * 
 * <p>Finds this program's windows by their title and keeps them above
 * the others.
 * 
 * */
public final class JUtil {

	/**
	 * Instantiation of this class is not allowed
	 * */
	private JUtil() {}

	/**
	 * Gets this program's open window with the given title.
	 * 
	 * @param title the title of the window
	 * @return the Frame or Dialog with that title, or null if there is none
	 * */
	public static Window getHwnd(String title) {
		for (Window w : Window.getWindows()) {
			String t = w instanceof Frame ? ((Frame) w).getTitle()
					: w instanceof Dialog ? ((Dialog) w).getTitle() : null;
			if (w.isDisplayable() && title.equals(t))
				return w;
		}
		return null;
	}

	/**
	 * Sets whether the window stays above the other windows.
	 * 
	 * @param window the window, or null to do nothing
	 * @param onTop true to keep the window on top
	 * */
	public static void setWindowAlwaysOnTop(Window window, boolean onTop) {
		if (window != null)
			window.setAlwaysOnTop(onTop);
	}
}
