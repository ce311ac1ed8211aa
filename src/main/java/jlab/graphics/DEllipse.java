package jlab.graphics;

import java.awt.Color;
import java.awt.geom.Ellipse2D;

/**
 * The DEllipse class.
 * <p>DEllipse inherits methods from the DComponent superclass
 * 
 * */
public class DEllipse extends DComponent implements Cloneable {

	protected DEllipse() {
	}

	/**
	 * Constructs a new oval object, in the owner window's dimensions, with a
	 * black edge and no fill
	 * 
	 * @param width
	 *            the width of the ellipse bunding box
	 * @param height
	 *            the height of the ellipse bunding box
	 */
	public DEllipse(double width, double height) {
		// A null color gives a black outline and no fill.
		this(width, height, null);

	}

	/**
	 * Constructs a new ellipse object, in the owner window's dimensions, with
	 * the given fill color
	 * 
	 * @param width
	 *            the width of the ellipse bunding box
	 * @param height
	 *            the height of the ellipse bunding box
	 * @param c
	 *            the color of the new ellipse
	 */
	public DEllipse(double width, double height, Color c) {
		this(0, 0, width, height, c);
	}

	/**
	 * Constructs a new ellipse object, with a black edge and no fill
	 * 
	 * @param x
	 *            the horizontal position of the new ellipse
	 * @param y
	 *            the vertical position of the new ellipse
	 * @param width
	 *            the width of the ellipse bunding box
	 * @param height
	 *            the height of the ellipse bunding box
	 */
	public DEllipse(double x, double y, double width, double height) {
		this(x, y, width, height, null);
	}

	/**
	 * Constructs a new ellipse object whose bounding box has vertex1 and
	 * vertex2 as opposite corners
	 * 
	 * @param vertex1
	 *            one corner of the bounding box
	 * @param vertex2
	 *            the opposite corner of the bounding box
	 */
	public DEllipse(DPoint vertex1, DPoint vertex2) {
		// Any two opposite corners work: (40, 20) and (10, 50) give x 10, y 20, width 30, height
		// 30.
		this(Math.min(vertex1.getX_d(), vertex2.getX_d()), Math.min(vertex1
				.getY_d(), vertex2.getY_d()), Math.abs(vertex1.getX_d()
				- vertex2.getX_d()), Math.abs(vertex1.getY_d()
				- vertex2.getY_d()));
	}

	/**
	 * Constructs a new ellipse object
	 * 
	 * @param x
	 *            the horizontal position of the new ellipse
	 * @param y
	 *            the vertical position of the new ellipse
	 * @param width
	 *            the width of the ellipse bunding box
	 * @param height
	 *            the height of the ellipse bunding box
	 * @param c
	 *            the color of the ellipse
	 */
	public DEllipse(double x, double y, double width, double height, Color c) {
		super();
		component = new Ellipse2D.Double(x, y, width, height);
		// A given color fills the ellipse with no outline; without one it gets a black outline and
		// no fill.
		setColor(c, c == null ? Color.BLACK : null);
	}

	/**
	 * Used to clone the ellipse. Note that this clone does not perform a deep
	 * copy, so the internal timer will not be copied
	 * 
	 * @return a copy of the caller object
	 */
	public Object clone() {
		// The copy shares the same Ellipse2D, so resize on either one changes both.
		return super.clone();
	}

	/**
	 * Apply a resize action to the current ellipse. Please, note the boundig
	 * box of the object is resized too: next calls to object measuring methods
	 * will take this into account
	 * 
	 * @param m
	 *            the resize factor, with respect to the current object's
	 *            dimensions.
	 */
	public void resize(double m) {
		Ellipse2D.Double e = ((Ellipse2D.Double) component);
		// Changes the shape itself rather than the transform. The local top-left corner stays
		// fixed and scaleTo's running factor is unaffected.
		e.setFrame(e.x, e.y, e.width * m, e.height * m);
		repaint();
	}
}
