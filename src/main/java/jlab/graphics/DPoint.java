package jlab.graphics;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The DPoint class.
 * <p>DPoint inherits methods from the DComponent superclass: its shape is a
 * rectangle of no size at the point, so getX and getY give its coordinates
 * 
 * */
public class DPoint extends DComponent {

	/**
	 * Constructs a new point, in the owner window's dimensions
	 * 
	 * @param x
	 *            the horizontal coordinate of the point
	 * @param y
	 *            the vertical coordinate of the point
	 */
	public DPoint(double x, double y) {
		super();
		component = new Rectangle2D.Double(x, y, 0, 0);
	}

	/**
	 * Constructs a new point with the coordinates of <code>p</code>
	 * 
	 * @param p
	 *            the point to copy
	 */
	public DPoint(Point2D p) {
		this(p.getX(), p.getY());
	}
}
