/*
 * Checks DComponent geometry through DEllipse, DRectangle and DPoint: construction, point and
 * shape hit tests, moves, scaling, rotation and flipping about the center, clones and resets. It
 * also checks that long runs of transforms do not drift, that the per-component timer stops, and
 * that DButton names must be identifiers. assertBox compares the bounding box within 1e-9.
 */
package jlab.graphics;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

public class ShapeTest {

	static void assertBox(double x, double y, double w, double h, DComponent c) {
		assertEquals(x, c.getX_d(), 1e-9);
		assertEquals(y, c.getY_d(), 1e-9);
		assertEquals(w, c.getWidth_d(), 1e-9);
		assertEquals(h, c.getHeight_d(), 1e-9);
	}

	static DRectangle rect(double x, double y, double w, double h) {
		return new DRectangle(new Rectangle2D.Double(x, y, w, h));
	}

	@Test
	public void buildsShapesAndTestsPoints() {
		// Opposite corners (40,20) and (10,50) give a box at (10,20) that is 30 wide and 30 high.
		assertBox(10, 20, 30, 30, new DEllipse(new DPoint(40, 20), new DPoint(10, 50)));
		assertBox(0, 0, 30, 20, new DEllipse(30, 20));
		assertBox(5, 6, 7, 8, new DEllipse(5, 6, 7, 8));
		assertEquals(Color.RED, new DEllipse(30, 20, Color.RED).getColor());
		assertEquals(Color.BLACK, new DEllipse(5, 6, 7, 8).getColor());
		DEllipse e = new DEllipse(0, 0, 40, 40, Color.RED);
		assertTrue(e.contains(20, 20));
		assertFalse(e.contains(new DPoint(2, 2)));
		// The corner (30,30) lies about 14.1 from the center (20,20), inside the radius 20. The
		// corner (36,36) lies about 22.6 away, so it misses even though the bounding boxes
		// overlap.
		assertTrue(e.intersects(rect(30, 30, 10, 10)));
		assertFalse(e.intersects(rect(36, 36, 10, 10)));
		assertEquals(e.toShape().getBounds2D(), e.toArea().getBounds2D());
		DPoint p = new DPoint(3.4, 4.6);
		// getX and getY round, so 3.4 gives 3 and 4.6 gives 5.
		assertEquals(3, p.getX());
		assertEquals(5, p.getY());
	}

	@Test
	public void movesScalesRotatesAndFlipsAboutTheCenter() {
		DRectangle r = rect(100, 100, 40, 20);
		r.move(10, 5);
		assertBox(110, 105, 40, 20, r);
		r.moveTo(new DPoint(0, 0));
		assertBox(0, 0, 40, 20, r);
		r.setUpperLeft(100, 100);
		r.scale(2);
		// Scaling by 2 about the center (120,110) turns 40 by 20 into 80 by 40 at (80,90).
		assertBox(80, 90, 80, 40, r);
		// lmove works in local units, so 5 at scale 2 moves 10 pixels.
		r.lmove(5, 0);
		assertBox(90, 90, 80, 40, r);
		r.scaleTo(1);
		// Back to 40 by 20 about the center (130,110), the upper left becomes (110,100).
		assertBox(110, 100, 40, 20, r);
		r.setCenter(new DPoint(120, 110));
		r.rotate(90);
		// A 90 degree turn about (120,110) swaps the sides: 20 by 40 at (110,90).
		assertBox(110, 90, 20, 40, r);
		DRectangle bounds = r.getBounds();
		assertBox(110, 90, 20, 40, bounds);
		assertEquals(120, r.getCenter().getX_d(), 1e-9);
		assertEquals(110, r.getCenter().getY_d(), 1e-9);
		assertEquals(110, r.getUpperLeft().getX_d(), 1e-9);
		r.rotateTo(0);
		assertBox(100, 100, 40, 20, r);
		r.flip(true, false);
		assertBox(100, 100, 40, 20, r);
		// After the horizontal flip, x 105, 5 from the left edge, maps to local 135, 5 from the
		// right edge.
		assertEquals(135, r.toLocal(new DPoint(105, 110)).getX_d(), 1e-9);
		DRectangle copy = (DRectangle) r.clone();
		copy.move(50, 0);
		assertBox(100, 100, 40, 20, r);
		r.reset();
		assertEquals(105, r.toLocal(new DPoint(105, 110)).getX_d(), 1e-9);
		DEllipse e = new DEllipse(10, 10, 20, 10);
		e.resize(2);
		// Unlike scale, resize keeps the upper left corner at (10,10).
		assertBox(10, 10, 40, 20, e);
	}

	@Test
	public void turnsAndScalesWithoutDrifting() {
		DRectangle r = rect(100, 100, 40, 20);
		// 7200 turns of 5 degrees make 100 full turns and must land on the same box.
		for (int i = 0; i < 72 * 100; i++)
			r.rotate(5);
		assertBox(100, 100, 40, 20, r);
		r = rect(100, 100, 41, 21);
		r.scale(0.5);
		r.scale(2);
		assertBox(100, 100, 41, 21, r);
	}

	@Test
	public void componentTimerTicksFromOneUntilStopped() throws Exception {
		List<Long> ticks = new CopyOnWriteArrayList<>();
		DEllipse e = new DEllipse(10, 10) {
			public void onTimerTicked(long tick) {
				ticks.add(tick);
			}
		};
		e.startTimer(10);
		for (int i = 0; i < 300 && ticks.size() < 3; i++)
			Thread.sleep(10);
		e.stopTimer();
		// Waits for ticks already under way, then checks that no more arrive.
		Thread.sleep(30);
		int n = ticks.size();
		Thread.sleep(60);
		assertEquals(n, ticks.size());
		assertEquals(asList(1L, 2L, 3L), ticks.subList(0, 3));
	}

	@Test
	public void buttonNameDefaultsToTheLabelAndMustBeAnIdentifier() {
		assertEquals("ok", new DButton("ok").getName());
		assertEquals("okButton", new DButton("OK!", "okButton").getName());
		assertThrows(IllegalArgumentException.class, () -> new DButton("ok button"));
	}
}
