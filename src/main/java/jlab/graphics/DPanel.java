package jlab.graphics;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * The DPanel class.
 * 
 * <p>
 * DPanel is a drawing area which can be placed in any window: it draws the
 * components added to it in the order they were added, passes them the mouse
 * events and runs the global timer.
 * 
 */
public class DPanel extends JPanel {

	/**
	 * the components drawn on this panel; the painting thread reads them while
	 * the program adds them
	 * */
	private final List<DComponent> components = new CopyOnWriteArrayList<DComponent>();
	/**
	 * indicates whether every change of a component repaints the panel
	 * */
	private boolean autoRepaint = true;
	/**
	 * the global timer, if it was started
	 * */
	private Timer timer;

	/**
	 * Constructs a new empty drawing area
	 */
	public DPanel() {
		super(true);
		setBackground(Color.WHITE);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK
				| AWTEvent.MOUSE_MOTION_EVENT_MASK);
	}

	/**
	 * Adds a component to this panel, which becomes its owner
	 * 
	 * @param c
	 *            the component to add
	 */
	public void add(DComponent c) {
		add(c, this);
	}

	/**
	 * Adds a component to be drawn on this panel, with the given owner
	 * 
	 * @param c
	 *            the component to add
	 * @param owner
	 *            this panel, or the DWindow that shows it
	 */
	void add(DComponent c, Container owner) {
		c.setOwnerWindow(owner);
		components.add(c);
		c.repaint();
	}

	/**
	 * Tells whether every change of a component is shown at once
	 * 
	 * @return <code>true</code> if auto-repaint is on
	 */
	public boolean isAutoRepaint() {
		return autoRepaint;
	}

	/**
	 * Turns on/off auto-repaint: when it is off, changes show at the next
	 * repaint
	 * 
	 * @param b
	 *            <code>true</code> to show every change at once
	 */
	public void setAutoRepaint(boolean b) {
		autoRepaint = b;
	}

	/**
	 * Gets a graphics object to draw directly on this panel
	 * 
	 * @return the graphics of the drawing area
	 */
	public Graphics2D graphics() {
		return (Graphics2D) getGraphics();
	}

	/**
	 * Draws the components in the order they were added
	 * 
	 * @param g
	 *            the graphics object to draw on
	 */
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		for (DComponent c : components)
			c.drawOn((Graphics2D) g);
	}

	protected void processMouseEvent(MouseEvent e) {
		notifyMouse(e);
		super.processMouseEvent(e);
	}

	protected void processMouseMotionEvent(MouseEvent e) {
		notifyMouse(e);
		super.processMouseMotionEvent(e);
	}

	/**
	 * Notifies the click-enabled components under the pointer, with the point
	 * in their own coordinates
	 * 
	 * @param e
	 *            the mouse event
	 */
	private void notifyMouse(MouseEvent e) {
		DPoint p = new DPoint(e.getX(), e.getY());
		for (DComponent c : components) {
			if (!c.isClickEnabled() || !c.contains(p))
				continue;
			DPoint l = c.toLocal(p);
			switch (e.getID()) {
			case MouseEvent.MOUSE_CLICKED:
				c.onMouseClicked(l);
				break;
			case MouseEvent.MOUSE_PRESSED:
				c.onMousePressed(l);
				break;
			case MouseEvent.MOUSE_RELEASED:
				c.onMouseReleased(l);
				break;
			case MouseEvent.MOUSE_DRAGGED:
				c.onMouseDragged(l);
				break;
			}
		}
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
		// As in DComponent, a zero or negative period only stops the timer, and
		// numbering restarts from 1 on each start.
		stopTimer();
		if (nMilli > 0) {
			timer = new Timer(nMilli, new ActionListener() {
				private long tickCount = 1;

				public void actionPerformed(ActionEvent e) {
					long tick = tickCount++;
					for (DComponent c : components)
						c.onGlobalTimerTicked(tick);
				}
			});
			timer.start();
		}
	}

	/**
	 * Stops the global timer, if it was running
	 */
	public void stopTimer() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}
}
