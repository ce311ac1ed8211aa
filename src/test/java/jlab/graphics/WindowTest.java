/*
 * Opens real windows and checks what the screen shows, capturing pixels with a Robot after pending
 * Swing events and paints finish. The tests cover draw order, auto-repaint on and off, a DPanel in
 * a plain JFrame, colours, labels, fonts and visibility, mouse dispatch to click-enabled shapes in
 * local coordinates, the global timer and the sand image. Each test stores its frame in w so the
 * @After method disposes it.
 */
package jlab.graphics;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

public class WindowTest {

	private JFrame w;
	private final Robot robot;

	public WindowTest() throws Exception {
		robot = new Robot();
	}

	@After
	public void close() {
		w.dispose();
	}

	private DWindow open(String title, int width, int height) {
		DWindow dw = new DWindow(title, width, height);
		w = dw;
		return dw;
	}

	/** What the screen shows of the drawing area in the given box, once the pending paints are done. */
	private BufferedImage shot(Component area, int x, int y, int width, int height) throws Exception {
		// The empty task lets queued events run. waitForIdle and the 150 millisecond delay give
		// the paint time to reach the screen before capturing.
		SwingUtilities.invokeAndWait(() -> {});
		robot.waitForIdle();
		robot.delay(150);
		Point o = area.getLocationOnScreen();
		return robot.createScreenCapture(new Rectangle(o.x + x, o.y + y, width, height));
	}

	private Color shown(Component area, int x, int y) throws Exception {
		return new Color(shot(area, x, y, 1, 1).getRGB(0, 0));
	}

	private static int count(BufferedImage img, Color c) {
		int n = 0;
		for (int x = 0; x < img.getWidth(); x++)
			for (int y = 0; y < img.getHeight(); y++)
				n += img.getRGB(x, y) == c.getRGB() ? 1 : 0;
		return n;
	}

	@Test
	public void drawsInOrderAndRepaintsAtOnceOrLater() throws Exception {
		DWindow dw = open("draw", 200, 100);
		Component area = dw.getContentPane();
		DEllipse red = new DEllipse(10, 10, 60, 60, Color.RED);
		DRectangle blue = ShapeTest.rect(40, 10, 60, 60);
		blue.setColor(Color.BLUE);
		dw.add(red);
		dw.add(blue);
		// Red spans x 10 to 70 and blue x 40 to 100. Blue was added later, so it covers red at x
		// 50.
		assertEquals(Color.RED, shown(area, 25, 40));
		assertEquals(Color.BLUE, shown(area, 50, 40));
		assertEquals(Color.WHITE, shown(area, 150, 40));
		// Blue now spans 120 to 180, uncovering red at x 50 and showing at 150.
		blue.move(80, 0);
		assertEquals(Color.RED, shown(area, 50, 40));
		assertEquals(Color.BLUE, shown(area, 150, 40));
		// With auto-repaint off, the move back stays unseen until the explicit repaint.
		dw.setAutoRepaint(false);
		blue.move(-80, 0);
		assertEquals(Color.RED, shown(area, 50, 40));
		dw.repaint();
		assertEquals(Color.BLUE, shown(area, 50, 40));
	}

	@Test
	public void panelShowsItsComponentsInAnyWindow() throws Exception {
		// Stored in w so the @After method disposes this frame too.
		w = new JFrame("panel");
		DPanel panel = new DPanel();
		panel.setPreferredSize(new java.awt.Dimension(100, 100));
		w.add(panel);
		w.pack();
		w.setVisible(true);
		DEllipse e = new DEllipse(10, 10, 30, 30, Color.GREEN);
		panel.add(e);
		assertEquals(Color.GREEN, shown(panel, 25, 25));
		e.move(50, 0);
		assertEquals(Color.WHITE, shown(panel, 25, 25));
		assertEquals(Color.GREEN, shown(panel, 75, 25));
	}

	@Test
	public void colourLabelAndVisibilityShowOnTheOwner() throws Exception {
		DWindow dw = open("look", 100, 100);
		Component area = dw.getContentPane();
		DRectangle r = ShapeTest.rect(20, 20, 60, 60);
		dw.add(r);
		// x 20 is the left border, drawn black by default.
		assertEquals(Color.BLACK, shown(area, 20, 50));
		r.setColor(Color.RED);
		assertEquals(Color.RED, shown(area, 20, 50));
		r.setColor(Color.RED, Color.GREEN);
		// With two colours, the second is what shows on the border.
		assertEquals(Color.GREEN, shown(area, 20, 50));
		r.setText(8);
		assertEquals("8", r.getText());
		r.setColor(Color.RED, Color.GREEN, Color.BLUE);
		assertEquals(Color.RED, r.getColor());
		// The label is drawn in the third colour, so counting blue pixels inside the box measures
		// the text. A 30 point font must more than double that count.
		int small = count(shot(area, 30, 30, 40, 40), Color.BLUE);
		r.setFont("Serif", Font.BOLD, 30);
		int big = count(shot(area, 30, 30, 40, 40), Color.BLUE);
		assertTrue(small > 0 && big > 2 * small);
		r.setFont(new Font("Serif", Font.BOLD, 12));
		assertTrue(count(shot(area, 30, 30, 40, 40), Color.BLUE) < big);
		r.setText(2.5);
		assertEquals("2.5", r.getText());
		r.setVisible(false);
		// Once hidden, the border pixel shows the white background.
		assertEquals(Color.WHITE, shown(area, 20, 50));
	}

	@Test
	public void everyChangeAsksForARepaint() throws Exception {
		DWindow dw = open("repaint", 300, 100);
		Component area = dw.getContentPane();
		// The click handler sets the label and resets the transform, undoing the 1.5 scale.
		DEllipse e = new DEllipse(10, 10, 100, 60, Color.YELLOW) {
			public void onMouseClicked(DPoint p) {
				setText("2");
				reset();
			}
		};
		e.setText("1");
		e.scale(1.5);
		e.setClickEnabled(true);
		DEllipse same = new DEllipse(160, 10, 100, 60, Color.YELLOW);
		same.setText("2");
		dw.add(e);
		dw.add(same);
		// Scaled 1.5 about x 60, the ellipse spans x -15 to 135, so x 125 is yellow. Unscaled it
		// would end at 110.
		assertEquals(Color.YELLOW, shown(area, 125, 40));
		SwingUtilities.invokeAndWait(() -> area.dispatchEvent(
				new MouseEvent(area, MouseEvent.MOUSE_CLICKED, 0, 0, 60, 40, 1, false)));
		assertEquals("2", e.getText());
		assertEquals(100, e.getWidth());
		BufferedImage a = shot(area, 0, 0, 300, 100);
		// After the reset, the left part must match the identical ellipse 150 pixels to the right,
		// pixel for pixel, label included.
		for (int x = 0; x < 140; x++)
			for (int y = 0; y < 100; y++)
				assertEquals(a.getRGB(x + 150, y), a.getRGB(x, y));
		// resize keeps the left edge at 10, so width 120 reaches x 130, past 115.
		e.resize(1.2);
		assertEquals(Color.YELLOW, shown(area, 115, 40));
	}

	static class Recorder extends DEllipse {
		final List<String> got;
		final String name;

		Recorder(String name, List<String> got, double x, double y, double w, double h) {
			super(x, y, w, h, Color.GRAY);
			this.name = name;
			this.got = got;
		}

		void add(String what, DPoint p) {
			got.add(name + " " + what + " " + p.getX_d() + "," + p.getY_d());
		}

		public void onMouseClicked(DPoint p) {
			add("clicked", p);
		}

		public void onMousePressed(DPoint p) {
			add("pressed", p);
		}

		public void onMouseReleased(DPoint p) {
			add("released", p);
		}

		public void onMouseDragged(DPoint p) {
			add("dragged", p);
		}
	}

	@Test
	public void mouseReachesClickEnabledShapesUnderThePointer() throws Exception {
		DWindow dw = open("mouse", 300, 200);
		Component area = dw.getContentPane();
		List<String> got = new CopyOnWriteArrayList<>();
		// a starts as 40 by 20 at the origin. After the move and a scale of 2 about its center
		// (120,60), it spans 80 to 160 by 40 to 80. The point (130,60) is then 10 right of center,
		// which is 5 in local units, giving local (25,10).
		Recorder a = new Recorder("a", got, 0, 0, 40, 20);
		a.setClickEnabled(true);
		a.move(100, 50);
		a.scale(2);
		// off lies under the point but is not click-enabled; far is click-enabled but does not
		// contain the point. Neither may record anything.
		Recorder off = new Recorder("off", got, 100, 40, 60, 40);
		Recorder far = new Recorder("far", got, 0, 0, 20, 20);
		far.setClickEnabled(true);
		dw.add(a);
		dw.add(off);
		dw.add(far);
		// MOUSE_MOVED is included to show that plain moves reach no one.
		for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_DRAGGED,
				MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED, MouseEvent.MOUSE_MOVED })
			SwingUtilities.invokeAndWait(() -> area.dispatchEvent(new MouseEvent(area, id, 0, 0, 130, 60, 1, false)));
		assertEquals(asList("a pressed 25.0,10.0", "a dragged 25.0,10.0", "a released 25.0,10.0",
				"a clicked 25.0,10.0"), got);
	}

	@Test
	public void globalTimerTicksEveryComponentFromOne() throws Exception {
		DWindow dw = open("timer", 100, 100);
		List<String> ticks = new CopyOnWriteArrayList<>();
		for (String name : new String[] { "a", "b" })
			dw.add(new DEllipse(10, 10) {
				public void onGlobalTimerTicked(long tick) {
					ticks.add(name + tick);
				}
			});
		dw.startTimer(20);
		for (int i = 0; i < 300 && ticks.size() < 6; i++)
			Thread.sleep(10);
		dw.stopTimer();
		// Lets tick events queued before the stop run, so the count taken next is final.
		SwingUtilities.invokeAndWait(() -> {});
		int n = ticks.size();
		Thread.sleep(100);
		assertEquals(n, ticks.size());
		// Ticks count from 1, and each tick reaches every component in the order they were added
		// before the next tick.
		assertEquals(asList("a1", "b1", "a2", "b2", "a3", "b3"), ticks.subList(0, 6));
	}

	@Test
	public void sandImageShowsInShadesOfItsColour() throws Exception {
		DWindow dw = open("sand", 100, 100);
		Color c = new Color(200, 150, 100);
		DImage img = Util.createSandImage(40, 30, c);
		assertEquals(40, img.getWidth());
		assertEquals(30, img.getHeight());
		img.move(10, 20);
		dw.add(img);
		BufferedImage s = shot(dw.getContentPane(), 0, 0, 100, 100);
		int[] channels = { c.getRed(), c.getGreen(), c.getBlue() };
		for (int x = 0; x < 100; x++)
			for (int y = 0; y < 100; y++) {
				Color p = new Color(s.getRGB(x, y));
				int[] got = { p.getRed(), p.getGreen(), p.getBlue() };
				// The image was moved by (10,20), so it covers x 10 to 49 and y 20 to 49.
				boolean inside = x >= 10 && x < 50 && y >= 20 && y < 50;
				for (int i = 0; i < 3; i++)
					if (inside)
						assertTrue(got[i] >= channels[i] / 2 && got[i] <= (channels[i] + 255) / 2);
					else
						assertEquals(255, got[i]);
			}
	}
}
