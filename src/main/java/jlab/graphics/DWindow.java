package jlab.graphics;

import java.awt.Dimension;
import java.awt.Graphics2D;

import javax.swing.JFrame;

/**
 * The DWindow class.
 * 
 * <p>
 * DWindow is a window whose drawing area is a {@link DPanel}: the components
 * added to it have the window as owner. Closing the window ends the program.
 * 
 */
public class DWindow extends JFrame {

	/**
	 * the drawing area
	 * */
	private final DPanel panel = new DPanel();

	/**
	 * Constructs and shows a new window
	 * 
	 * @param title
	 *            the title of the window
	 * @param width
	 *            the width of the drawing area
	 * @param height
	 *            the height of the drawing area
	 */
	public DWindow(String title, int width, int height) {
		super(title);
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		panel.setPreferredSize(new Dimension(width, height));
		setContentPane(panel);
		pack();
		setVisible(true);
	}

	/**
	 * Adds a component to the drawing area; the window becomes its owner
	 * 
	 * @param c
	 *            the component to add
	 */
	public void add(DComponent c) {
		panel.add(c, this);
	}

	/**
	 * Tells whether every change of a component is shown at once
	 * 
	 * @return <code>true</code> if auto-repaint is on
	 */
	public boolean isAutoRepaint() {
		return panel.isAutoRepaint();
	}

	/**
	 * Turns on/off auto-repaint: when it is off, changes show at the next
	 * repaint
	 * 
	 * @param b
	 *            <code>true</code> to show every change at once
	 */
	public void setAutoRepaint(boolean b) {
		panel.setAutoRepaint(b);
	}

	/**
	 * Gets a graphics object to draw directly on the drawing area
	 * 
	 * @return the graphics of the drawing area
	 */
	public Graphics2D graphics() {
		return panel.graphics();
	}

	/**
	 * Starts the global timer, which calls
	 * {@link DComponent#onGlobalTimerTicked(long) onGlobalTimerTicked} on
	 * every component each <code>nMilli</code> milliseconds.
	 * 
	 * @param nMilli
	 *            the number of milliseconds between two ticks
	 */
	public void startTimer(int nMilli) {
		panel.startTimer(nMilli);
	}

	/**
	 * Stops the global timer, if it was running
	 */
	public void stopTimer() {
		panel.stopTimer();
	}
}
