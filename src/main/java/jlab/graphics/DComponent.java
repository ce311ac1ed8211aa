package jlab.graphics;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The DComponent class.
 * 
 * <p>
 * DComponent is the abstract superclass of objects which can be composed on the
 * DWindow and DPanel classes, or inherited directly.
 * <p>
 * This class defines all the best known common behaviours and all the user input events.
 * 
 */
public abstract class DComponent implements Cloneable {

	/**
	 * Running products of all scale factors since construction or reset; scaleTo divides by them
	 * to reach an absolute factor. flip scales by -1, so these can become negative.
	 */
	private double totalScaleX = 1;
	private double totalScaleY = 1;
	/**
	 * Running sum of rotate angles, kept inside (-360, 360) by the remainder in rotate; rotateTo
	 * rotates by the difference from it.
	 */
	private double rotationDegrees = 0.0;

	/**
	 * indicates the line color
	 * */
	protected Color lineColor = Color.BLACK;
	/**
	 * indicates the fill color
	 * */
	protected Color fillColor;
	/**
	 * owner reference: can be a
	 * {@link jlab.graphics.DWindow} or a {@link jlab.graphics.DPanel}.
	 * */
	protected Container owner;
	/**
	 * delegates components timers
	 * */
	protected Timer timer;
	/**
	 * contains the raw data about the shape of the figure
	 * */
	protected Shape component;
	/**
	 * contains the main transformation matrix applied on the component,
	 * including all shifts, scale and rotational transformations
	 * */
	protected AffineTransform mainAF = new AffineTransform();
	/**
	 * indicates whether this component has to react on mouse click
	 * events, and whether it is drawn
	 * */
	protected boolean click = false, visible = true;

	/**
	 * indicates the label of the component, if the label is null, then no
	 * label should be displayed
	 * */
	protected String text;
	/**
	 * contains the long representation of the tick counter
	 * */
	private long tickCount;
	/**
	 * indicates the font type to display the object label with
	 * */
	protected Font font;
	/**
	 * indicates the font color
	 * */
	protected Color textColor;

	protected DComponent() {
	}

	/**
	 * Used to clone the component. Note that this clone does not perform a deep
	 * copy, so the internal timer will not be copied
	 * 
	 * @return a copy of the caller object
	 */
	public Object clone() {
		try {
			DComponent copy = (DComponent) super.clone();
			// The transform is copied, so moving the copy leaves the original in place. The shape
			// object and the timer reference are shared: changing the shape itself, as
			// DEllipse.resize does, affects both, and stopTimer on the copy cancels the original's
			// timer.
			copy.mainAF = (AffineTransform) mainAF.clone();
			return copy;
		} catch (CloneNotSupportedException e) {
			// Cannot happen, since this class implements Cloneable.
			throw new InternalError();
		}
	}

	/**
	 * Tests if the component contains <code>p</code>. The point shall be
	 * specified with respect to the owner window
	 * 
	 * @param p
	 *            the coordinate as a point in the owner windows's dimensions
	 * @return <code>true</code> if the specified <code>DPoint</code> is
	 *         inside this component; <code>false</code> otherwise.
	 */
	public boolean contains(DPoint p) {
		return contains(p.getX_d(), p.getY_d());
	}

	/**
	 * Tests if the component contains <code>p</code>. The point shall be
	 * specified with respect to the owner window
	 * 
	 * @param px
	 *            the X coordinate as a point in the owner windows's dimensions
	 * @param py
	 *            the Y coordinate as a point in the owner windows's dimensions
	 * @return <code>true</code> if the specified point is inside this
	 *         component; <code>false</code> otherwise.
	 */
	public boolean contains(double px, double py) {
		return contains(new Point2D.Double(px, py));
	}

	/**
	 * Checks whether or not this component contains the point at the specified
	 * location.
	 * 
	 * @param p
	 *            the specified <code>Point</code>
	 * @return <code>true</code> if the component contains the
	 *         specified point; <code>false</code> otherwise.
	 */
	public boolean contains(Point2D p) {
		try {
			// The owner point is mapped back into local coordinates, where the untransformed shape
			// lives. A transform that cannot be inverted, for example after a scale by zero, makes
			// the test return false.
			p = mainAF.inverseTransform(p, null);
			return component == null ? false : component.contains(p.getX(), p
					.getY());
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Checks if these components intersect together
	 * 
	 * @param c
	 *            a specified <code>DComponent</code>
	 * @return <code>true</code> if this component intersects with the
	 *         specified component; <code>false</code> otherwise.
	 */
	public boolean intersects(DComponent c) {
		// Both shapes are compared in owner coordinates, each with its own transform applied.
		Area a1 = new Area(component).createTransformedArea(mainAF);
		a1.intersect(new Area(c.component).createTransformedArea(c.mainAF));
		return !a1.isEmpty();
	}

	/**
	 * returns an area object representing the correct shape, location and size
	 * of the component within the owner window's coordinate system
	 * 
	 * @return the area transformed with the main transformation matrix
	 * */
	public Area toArea() {
		return new Area(component).createTransformedArea(mainAF);
	}

	/**
	 * Returns a <code>Shape</code> object defining the geometry of this
	 * object.
	 * 
	 * @return a <code>Shape</code> that defines the geometry of this
	 *         <code>DComponent</code>
	 */
	public Shape toShape() {
		return mainAF.createTransformedShape(component);
	}

	/**
	 * Converts point <code>p</code> from the owner window's reference system
	 * to the local component's reference system
	 * 
	 * @param p
	 *            the point to be converted
	 * @return the transformed point
	 */
	public DPoint toLocal(DPoint p) {
		Point2D p2 = null;
		try {
			// If the transform cannot be inverted, the given point is returned unconverted.
			p2 = mainAF.inverseTransform(new Point2D.Double(p.getX_d(), p
					.getY_d()), null);
		} catch (Exception e) {
		}
		return p2 == null ? p : new DPoint(p2);
	}

	/**
	 * Gets the color of the component
	 * 
	 * @return the color object defining the color that was set on the component
	 * */
	public Color getColor() {
		// Fill color comes first, then line color, then text color; the result is null only if all
		// three are null.
		return fillColor != null ? fillColor : lineColor != null ? lineColor
				: textColor;
	}

	/**
	 * Sets the fill color of the component and removes the contour color
	 * 
	 * @param c
	 *            the specified <code>Color</code>
	 */
	public void setColor(Color c) {
		// Passing null as the line color removes the contour, so an outlined shape becomes
		// fill-only.
		setColor(c, null);
	}

	/**
	 * Sets the color of the component, applying the first color on the fill and
	 * the second color on the contour
	 * 
	 * @param c1
	 *            the fill <code>Color</code>
	 * @param c2
	 *            the line <code>Color</code>
	 */
	public void setColor(Color c1, Color c2) {
		lineColor = c2;
		fillColor = c1;
		repaint();
	}

	/**
	 * Returns the bounding box's upper left corner horizontal coordinate,
	 * transformed in the owner windows reference system
	 * 
	 * @return the upper left horizontal coordinate of the bounding box
	 */
	public int getX() {
		return (int) Math.round(getX_d());
	}

	/**
	 * Returns the bounding box's upper left corner vertical coordinate,
	 * transformed in the owner windows reference system
	 * 
	 * @return the upper left vertical coordinate of the bounding box
	 */
	public int getY() {
		return (int) Math.round(getY_d());
	}

	/**
	 * Returns the bounding box's horizontal size, transformed in the owner
	 * windows reference system
	 * 
	 * @return the horizontal size of the bounding box
	 */
	public int getWidth() {
		return (int) Math.round(getWidth_d());
	}

	/**
	 * Returns the bounding box's vertical size, transformed in the owner
	 * windows reference system
	 * 
	 * @return the vertical size of the bounding box
	 */
	public int getHeight() {
		return (int) Math.round(getHeight_d());
	}

	/**
	 * Returns the bounding box's upper left corner horizontal coordinate,
	 * transformed in the owner windows reference system
	 * 
	 * @return the upper left horizontal coordinate of the bounding box
	 */
	double getX_d() {
		// Coordinates come from the axis-aligned box around the transformed shape, so they change
		// under rotation: a 100 by 50 rectangle rotated by 90 degrees reports width 50 and height
		// 100.
		return getTransformedBounds().getX();
	}

	/**
	 * Returns the bounding box's upper left corner vertical coordinate,
	 * transformed in the owner windows reference system
	 * 
	 * @return the upper left vertical coordinate of the bounding box
	 */
	double getY_d() {
		return getTransformedBounds().getY();
	}

	/**
	 * Returns the bounding box's horizontal size, transformed in the owner
	 * windows reference system
	 * 
	 * @return the horizontal size of the bounding box
	 */
	double getWidth_d() {
		return getTransformedBounds().getWidth();
	}

	/**
	 * Returns the bounding box's vertical size, transformed in the owner
	 * windows reference system
	 * 
	 * @return the vertical size of the bounding box
	 */
	double getHeight_d() {
		return getTransformedBounds().getHeight();
	}

	/**
	 * Gets a bounding box of the component
	 * 
	 * @return a DRectangle shape
	 */
	public DRectangle getBounds() {
		return new DRectangle(getTransformedBounds());
	}

	/**
	 * Gets the bounding box transformed applying the correct transformations
	 * 
	 * @return the bounding box's frame transformed in the owner windows
	 *         coordinate system.
	 */
	protected Rectangle2D getTransformedBounds() {
		// Requires component to be set.
		return transformShape(component).getBounds2D();
	}

	protected Shape transformShape(Shape s) {
		return mainAF.createTransformedShape(s);
	}

	/**
	 * Gets the bounding box untransformed.
	 * 
	 * @return the bounding box's frame untransformed, in the local reference
	 *         system
	 */
	protected Rectangle2D getUntransformedBounds() {
		return component.getBounds2D();
	}

	/**
	 * Returns the component's center point, transformed in the owner windows's
	 * coordinate system
	 * 
	 * @return A <code>DPoint</code> object representing the center of the
	 *         bounding box
	 */
	public DPoint getCenter() {
		DRectangle r = getBounds();
		return new DPoint(r.getX_d() + r.getWidth_d() / 2, r.getY_d()
				+ r.getHeight_d() / 2);
	}

	/**
	 * Sets the component's center point position, transforming the specified
	 * point from the owner windows's coordinate system to the local systems
	 * coordinates.
	 * 
	 * @param p
	 *            the new position to set the center of the bounding box
	 */
	public void setCenter(DPoint p) {
		setCenter(p.getX_d(), p.getY_d());
	}

	/**
	 * Sets the component's center point position, transforming the specified
	 * point from the owner windows's coordinate system to the local systems
	 * coordinates.
	 * 
	 * @param pX
	 *            the new horizontal position to set the center of the bounding
	 *            box
	 * @param pY
	 *            the new vertical position to set the center of the bounding box
	 */
	public void setCenter(double pX, double pY) {
		// Works through the bounding box, so centering holds under any rotation or scale.
		moveTo(pX - getWidth_d() / 2, pY - getHeight_d() / 2);
	}

	/**
	 * Returns the component's upper left bounding box's coordinates, i.e. top
	 * left point, transforming the original point (expressed in terms of local
	 * system coordinates) in the owner windows's coordinate system
	 * 
	 * @return A <code>DPoint</code> object representing the upper left point
	 *         of the bounding box
	 */
	public DPoint getUpperLeft() {
		DRectangle r = getBounds();
		return new DPoint(r.getX_d(), r.getY_d());
	}

	/**
	 * Sets the component's upper left bounding box's coordinates, i.e. top left
	 * point, transforming the original point (expressed in terms of owner
	 * windows's coordinate system) in the owner windows's coordinate system
	 * 
	 * @param p
	 *            the new upper left coordinates to set to the bounding box
	 */
	public void setUpperLeft(DPoint p) {
		setUpperLeft(p.getX_d(), p.getY_d());
	}

	/**
	 * Sets the component's upper left bounding box's coordinates, i.e. top left
	 * point, transforming the original point (expressed in terms of owner
	 * windows's coordinate system) in the owner windows's coordinate system
	 * 
	 * @param x
	 *            new the new horizontal upper left coordinate to set to the
	 *            bounding box
	 * @param y
	 *            new the new vertical upper left coordinate to set to the
	 *            bounding box
	 */
	public void setUpperLeft(double x, double y) {
		moveTo(x, y);
	}

	/**
	 * Moves the component putting its upper left corner in position <code>p</code>
	 * 
	 * @param p
	 *            the new upper left coordinate to set to the bounding box
	 */
	public void moveTo(DPoint p) {
		moveTo(p.getX_d(), p.getY_d());
	}

	/**
	 * Moves the component putting its upper left corner in position (<code>x</code>,<code>y</code>)
	 * 
	 * @param x
	 *            new the new horizontal top left upper left bounding box
	 *            coordinate
	 * @param y
	 *            new the new vertical top left upper left bounding box
	 *            coordinate
	 */
	public void moveTo(double x, double y) {
		DRectangle r = getBounds();
		// Moving by the difference from the current bounding box corner puts that corner at (x, y)
		// whatever the rotation or scale.
		move(x - r.getX_d(), y - r.getY_d());
	}

	/**
	 * Moves the component relatively to its own position. It means the two
	 * coordinates of the vector are added to the corresponding coordinates of
	 * the the bounding box top left corner position.
	 * 
	 * @param vx
	 *            the horizontal component of the shift vector
	 * @param vy
	 *            the vertical component of the shift vector
	 */
	public synchronized void move(double vx, double vy) {
		// Only the translation terms, at positions 4 and 5 of getMatrix, change, so the shift is
		// applied in owner coordinates and scale or rotation do not alter its length or direction.
		double[] matrix = new double[6];
		mainAF.getMatrix(matrix);
		matrix[4] += vx;
		matrix[5] += vy;
		mainAF.setTransform(matrix[0], matrix[1], matrix[2], matrix[3],
				matrix[4], matrix[5]);
		repaint();
	}

	/**
	 * Moves the object along its own local axes
	 * 
	 * @param vx
	 *            the horizontal component of the shift vector
	 * @param vy
	 *            the vertical component of the shift vector
	 */
	public synchronized void lmove(double vx, double vy) {
		// Unlike move, the shift passes through the current scale and rotation: after scale(2),
		// lmove(10, 0) moves 20 units along the rotated x axis.
		mainAF.translate(vx, vy);
		repaint();
	}

	/**
	 * Flips the object in one direction or both, with respect to the object's
	 * center.
	 * 
	 * @param flipHorizontal
	 *            if <code>true</code>, then the component is flipped
	 *            horizontally
	 * @param flipVertical
	 *            if <code>true</code>, then the component is flipped
	 *            vertically
	 */
	public void flip(boolean flipHorizontal, boolean flipVertical) {
		// A factor of -1 about the center mirrors the component in place, and flipping twice
		// restores it.
		scale(flipHorizontal ? -1 : 1, flipVertical ? -1 : 1);
	}

	/**
	 * Scales the object homothetically, using the component's center point as
	 * the scaling pole
	 * 
	 * @param m
	 *            the multiplier factor. It it's lesser than one and greater
	 *            than zero, the dimensions are reduced, otherwise the
	 *            dimensions are increased
	 */
	public void scale(double m) {
		scale(m, m);
	}

	/**
	 * Scales the object homothetically, using the point <code>p</code> location
	 * as the scale pole
	 * 
	 * @param m
	 *            the multiplier factor. It it's lesser than one and greater
	 *            than zero, the dimensions are reduced, otherwise the
	 *            dimensions are increased
	 * @param p
	 *            the new homothetic center, in the owner windows's coordinate
	 *            system
	 */
	public void scale(double m, DPoint p) {
		scale(m, m, p);
	}

	/**
	 * Scales the object homothetically, using the point (<code>px</code>,<code>py</code>)
	 * location as the scale pole
	 * 
	 * @param m
	 *            the multiplier factor. It it's lesser than one and greater
	 *            than zero, the dimensions are reduced, otherwise the
	 *            dimensions are increased
	 * @param px
	 *            the horizontal coordinate of the new homothetic center, in the
	 *            owner windows's coordinate system
	 * @param py
	 *            the vertical coordinate of the new homothetic center, in the
	 *            owner windows's coordinate system
	 */
	public void scale(double m, double px, double py) {
		scale(m, m, px, py);
	}

	/**
	 * Scales the object not homothetically, using the component's center point
	 * as the scaling pole
	 * 
	 * @param mx
	 *            the multiplier factor of the horizontal size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param my
	 *            the multiplier factor of the vertical size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 */
	public void scale(double mx, double my) {
		scale(mx, my, getCenter());
	}

	/**
	 * Scales the object not homothetically, using the point <code>p</code> as
	 * the scaling pole
	 * 
	 * @param mx
	 *            the multiplier factor of the horizontal size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param my
	 *            the multiplier factor of the vertical size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param p
	 *            the point representing the new homothetic center, in the owner
	 *            windows's coordinate system
	 */
	public void scale(double mx, double my, DPoint p) {
		scale(mx, my, p.getX_d(), p.getY_d());
	}

	/**
	 * Scales the object not homothetically, using the point of coordinates (<code>px</code>,<code>py</code>)
	 * as the scaling pole
	 * 
	 * @param mx
	 *            the multiplier factor of the horizontal size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param my
	 *            the multiplier factor of the vertical size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param px
	 *            the coordinate of the new homothetic center, in the owner
	 *            windows's coordinate system
	 * @param py
	 *            the coordinate of the new homothetic center, in the owner
	 *            windows's coordinate system
	 */
	public synchronized void scale(double mx, double my, double px, double py) {
		Point2D p = new Point2D.Double(px, py);
		try {
			// the algorithm used to scale the component is based on three steps
			// - translation in origin of the coordinate system
			// - scaling
			// - translation again to come back to the correct positions
			p = mainAF.createInverse().transform(p, null);
		} catch (Exception e) {
		}
		// translate and scale on mainAF act in local coordinates, which is why the pivot was
		// converted first. With local pivot x0, a local x ends at x0 + mx(x - x0), so the pivot
		// stays fixed. If the transform cannot be inverted, the pivot is used in owner coordinates
		// unconverted.
		double x0 = p.getX();
		double y0 = p.getY();
		mainAF.translate(x0, y0);
		mainAF.scale(mx, my);
		mainAF.translate(-x0, -y0);
		repaint();
		// Kept for scaleTo; only reset sets them back to 1.
		totalScaleX *= mx;
		totalScaleY *= my;
	}

	/**
	 * Scales the object homothetically to the given total factor, using the
	 * component's center point as the scaling pole
	 * 
	 * @param m
	 *            the multiplier factor. It it's lesser than one and greater
	 *            than zero, the dimensions are reduced, otherwise the
	 *            dimensions are increased
	 */
	public void scaleTo(double m) {
		scaleTo(m, m);
	}

	/**
	 * Scales the object homothetically to the given total factor, using the
	 * point <code>p</code> location as the scale pole
	 * 
	 * @param m
	 *            the multiplier factor. It it's lesser than one and greater
	 *            than zero, the dimensions are reduced, otherwise the
	 *            dimensions are increased
	 * @param p
	 *            the new homothetic center, in the owner windows's coordinate
	 *            system
	 */
	public void scaleTo(double m, DPoint p) {
		scaleTo(m, m, p);
	}

	/**
	 * Scales the object homothetically to the given total factor, using the
	 * point (<code>px</code>,<code>py</code>) location as the scale pole
	 * 
	 * @param m
	 *            the multiplier factor. It it's lesser than one and greater
	 *            than zero, the dimensions are reduced, otherwise the
	 *            dimensions are increased
	 * @param px
	 *            the horizontal coordinate of the new homothetic center, in the
	 *            owner windows's coordinate system
	 * @param py
	 *            the vertical coordinate of the new homothetic center, in the
	 *            owner windows's coordinate system
	 */
	public void scaleTo(double m, double px, double py) {
		scaleTo(m, m, px, py);
	}

	/**
	 * Scales the object not homothetically to the given total factors, using
	 * the component's center point as the scaling pole
	 * 
	 * @param mx
	 *            the multiplier factor of the horizontal size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param my
	 *            the multiplier factor of the vertical size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 */
	public void scaleTo(double mx, double my) {
		scaleTo(mx, my, getCenter());
	}

	/**
	 * Scales the object not homothetically to the given total factors, using
	 * the point <code>p</code> as the scaling pole
	 * 
	 * @param mx
	 *            the multiplier factor of the horizontal size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param my
	 *            the multiplier factor of the vertical size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param p
	 *            the point representing the new homothetic center, in the owner
	 *            windows's coordinate system
	 */
	public void scaleTo(double mx, double my, DPoint p) {
		scaleTo(mx, my, p.getX_d(), p.getY_d());
	}

	/**
	 * Scales the object not homothetically to the given total factors, using
	 * the point of coordinates (<code>px</code>,<code>py</code>) as the
	 * scaling pole
	 * 
	 * @param mx
	 *            the multiplier factor of the horizontal size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param my
	 *            the multiplier factor of the vertical size. It it's lesser
	 *            than one and greater than zero, the dimensions are reduced,
	 *            otherwise the dimensions are increased
	 * @param px
	 *            the coordinate of the new homothetic center, in the owner
	 *            windows's coordinate system
	 * @param py
	 *            the coordinate of the new homothetic center, in the owner
	 *            windows's coordinate system
	 */
	public void scaleTo(double mx, double my, double px, double py) {
		// Applies the ratio to the running total: after scale(2), scaleTo(3) scales by 1.5.
		scale(mx / totalScaleX, my / totalScaleY, px, py);
	}

	/**
	 * Rotates the object around the component's center point
	 * 
	 * @param a
	 *            the rotation angle (in degrees)
	 */
	public void rotate(double a) {
		rotate(a, getCenter());
	}

	/**
	 * Rotates the object around the point <code>c</code> location
	 * 
	 * @param a
	 *            the rotation angle (in degrees)
	 * @param c
	 *            the center of rotation, in the owner windows's coordinate
	 *            system
	 */
	public void rotate(double a, DPoint c) {
		rotate(a, c.getX_d(), c.getY_d());
	}

	/**
	 * Rotates the object around the point of coordinates (<code>px</code>,<code>py</code>)
	 * 
	 * @param a
	 *            the rotation angle (in degrees)
	 * @param px
	 *            the horizontal coordinate of the rotation center, in the owner
	 *            windows's coordinate system
	 * @param py
	 *            the vertical coordinate of the rotation center, in the owner
	 *            windows's coordinate system
	 */
	public synchronized void rotate(double a, double px, double py) {
		Point2D p = new Point2D.Double(px, py);
		try {
			// The pivot is converted to local coordinates as in scale; if the transform cannot be
			// inverted, it is used unconverted.
			p = mainAF.createInverse().transform(p, null);
		} catch (Exception e) {
		}
		// Positive angles turn the x axis toward the y axis, which appears clockwise on screen
		// because y grows downward.
		mainAF.rotate(Math.toRadians(a), p.getX(), p.getY());
		repaint();
		// The remainder keeps the sign of the sum: 350 + 20 gives 10, and -30 stays -30.
		rotationDegrees = (rotationDegrees + a) % 360.0;
	}

	/**
	 * Rotates the object around the component's center point so that its
	 * total rotation becomes the given angle
	 * 
	 * @param a
	 *            the rotation angle (in degrees)
	 */
	public void rotateTo(double a) {
		rotateTo(a, getCenter());
	}

	/**
	 * Rotates the object around the point <code>c</code> location so that its
	 * total rotation becomes the given angle
	 * 
	 * @param a
	 *            the rotation angle (in degrees)
	 * @param c
	 *            the center of rotation, in the owner windows's coordinate
	 *            system
	 */
	public void rotateTo(double a, DPoint c) {
		rotateTo(a, c.getX_d(), c.getY_d());
	}

	/**
	 * Rotates the object around the point of coordinates (<code>px</code>,<code>py</code>)
	 * so that its total rotation becomes the given angle
	 * 
	 * @param a
	 *            the rotation angle (in degrees)
	 * @param px
	 *            the horizontal coordinate of the rotation center, in the owner
	 *            windows's coordinate system
	 * @param py
	 *            the vertical coordinate of the rotation center, in the owner
	 *            windows's coordinate system
	 */
	public void rotateTo(double a, double px, double py) {
		// After rotate(10), rotateTo(90) rotates by a further 80 degrees.
		rotate(a - rotationDegrees, px, py);
	}

	/**
	 * Resets every transformation, i.e. the component maintains the same
	 * dimension and its original shape, before any scaling, shifting or
	 * rotational action.
	 */
	public synchronized void reset() {
		// Colors, text and timer are kept.
		mainAF.setToIdentity();
		totalScaleX = 1;
		totalScaleY = 1;
		rotationDegrees = 0.0;
		repaint();
	}

	/**
	 * Sets the owner of the component
	 * 
	 * @param c
	 *            the owner window
	 */
	protected synchronized void setOwnerWindow(Container c) {
		// Only DWindow and DPanel owners are accepted. Any other container gets an
		// IllegalArgumentException naming its class, and null gets a NullPointerException from
		// getClass.
		if (c instanceof DWindow || c instanceof DPanel)
			this.owner = c;
		else
			throw new IllegalArgumentException(c.getClass().getName());
	}

	/**
	 * Causes the owner window to perform a new draw action to update the
	 * transformation according to the last scale/shift action
	 */
	protected void repaint() {
		// Without an owner, or with auto-repaint off, changes show only at the owner's next
		// repaint.
		if (owner != null) {
			if (owner instanceof DWindow && ((DWindow) owner).isAutoRepaint())
				owner.repaint();
			else if (owner instanceof DPanel
					&& ((DPanel) owner).isAutoRepaint())
				owner.repaint();
		}
	}

	/**
	 * Draws the component in its actual state
	 * 
	 * @param g
	 *            the graphics object to draw on
	 */
	protected synchronized void drawOn(Graphics2D g) {
		// need to be synchronized in order to avoid concurrent write on
		// component
		if (!visible) {
			return;
		}

		// Saved and restored at the end so this component's transform does not carry over to
		// components drawn after it.
		AffineTransform prev = g.getTransform();
		// SHAPES
		g.transform(mainAF);
		if (component != null) {
			// Fill goes before the outline so the contour stays visible on top of it.
			if (fillColor != null) {
				g.setColor(fillColor);
				g.fill(component);
			}
			if (lineColor != null) {
				// If the line color is the same object as the fill color, the graphics color is
				// already set.
				if (lineColor != fillColor)
					g.setColor(lineColor);
				g.draw(component);
			}
		}
		// LABEL
		if (text != null && !"".equals(text)) {
			g.setColor(textColor == null ? Color.BLACK : textColor);
			// font is non-null whenever text was set through setText, which assigns a default font
			// on first use.
			g.setFont(font);
			Rectangle2D untransformedBounds = getUntransformedBounds();
			// The label is drawn in local coordinates, so it scales, rotates and flips with the
			// shape. It is centered on the untransformed box, with the text height added to put
			// the baseline below the middle: box y 0, height 40 and text height 12 give baseline
			// 26.
			g.drawString(text,
					(float) (untransformedBounds.getX() + (untransformedBounds
							.getWidth() - getTextWidth()) / 2),
					(float) (untransformedBounds.getY() + (untransformedBounds
							.getHeight() + getTextHeight()) / 2));
		}
		// MISC
		g.setTransform(prev);
	}

	/**
	 * Starts the inner timer of the object, which will tick each
	 * <code>nMilli</code> milliseconds.
	 * 
	 * @param nMilli
	 *            the number of milliseconds to wait before calling the next
	 *            {@link #onTimerTicked(long) onTimerTicked} method
	 */
	public void startTimer(int nMilli) {
		// Stopping first keeps at most one timer per component; a zero or negative period only
		// stops it.
		stopTimer();
		if (nMilli > 0) {
			timer = new Timer();
			// Numbering restarts from 1 on each start.
			tickCount = 1;
			// Ticks run on the timer's own background thread, not on the event dispatch thread.
			// The first tick comes after one period, and each later one is timed from when the
			// previous one actually ran, so late ticks are not caught up.
			timer.schedule(new TimerTask() {
				public void run() {
					onTimerTicked(tickCount++);
				}
			}, nMilli, nMilli);
		}
	}

	/**
	 * Stops the internal timer, if it was running
	 */
	public void stopTimer() {
		if (timer != null) {
			// A cancelled Timer cannot be reused, which is why startTimer always creates a new
			// one.
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * This method will be invoked on any timer tick
	 * 
	 * @param tick
	 *            the number of occured tick events, starting from 1
	 */
	public void onTimerTicked(long tick) {
	}

	/**
	 * This method will be invoked on any global timer tick (if a global timer
	 * was started at the owner window).
	 * 
	 * @param tick
	 *            the number of occured tick events, starting from 1
	 */
	public void onGlobalTimerTicked(long tick) {
	}

	/**
	 * Notifies the component's mouse pointer was clicked onto it. Mouse click
	 * notifications must be previously enabled
	 * 
	 * @param p
	 *            the point where the mouse was pressed, in the local
	 *            component's coordinate system
	 */
	public void onMouseClicked(DPoint p) {

	}

	/**
	 * Notifies the mouse was pressed and then dragged onto the boundaries of
	 * this component. Mouse drag notifications must be previously enabled
	 * 
	 * @param p
	 *            the point where the mouse was previously pressed, in local
	 *            component's coordinate system
	 */
	public void onMouseDragged(DPoint p) {
	}

	/**
	 * Notifies a mouse button was pressed. Please, note this method is not
	 * fired on released events, but only on pressed
	 * 
	 * @param p
	 *            the point where the mouse button was pressed, in the local
	 *            component's coordinate system
	 */
	public void onMousePressed(DPoint p) {
	}

	/**
	 * Notifies a mouse button was released down onto the boundaries of this
	 * component.
	 * 
	 * @param p
	 *            the point where the mouse button was pressed, in local
	 *            component's coordinate system
	 */
	public void onMouseReleased(DPoint p) {
	}

	/**
	 * Turns on/off click events
	 * 
	 * @param b
	 *            <code>true</code> to enable click events, <code>false</code>
	 *            otherwise.
	 */
	public void setClickEnabled(boolean b) {
		this.click = b;
	}

	/**
	 * Tells whether the object is reacting on click events or it's not
	 * 
	 * @return <code>true</code> if the object reacts on click events, <code>false</code>
	 *         otherwise.
	 */
	public boolean isClickEnabled() {
		return click;
	}

	public void setVisible(boolean b) {
		visible = b;
		repaint();
	}

	/**
	 * tells whether this component is drawn on its owner window
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * gets the text label attached to the object
	 * 
	 * @return a String with the object's label
	 * */
	public String getText() {
		return text;
	}

	/**
	 * Attaches a text label at the object. Text color will be black,
	 * regardless of the current color.
	 * 
	 * @param v
	 *            the value to set
	 */
	public void setText(long v) {
		setText(Long.toString(v));
	}

	/**
	 * Attaches a text label at the object. Text color will be black,
	 * regardless of the current color.
	 * 
	 * @param v
	 *            the value to set
	 */
	public void setText(double v) {
		setText(Double.toString(v));
	}

	/**
	 * Attaches a text label at the object. Text color will be black,
	 * regardless of the current color.
	 * 
	 * @param t
	 *            the value to set
	 */
	public void setText(String t) {
		// The first label gets the default font at 12 points, and later labels keep the font
		// already set; the text color is reset to black every time.
		if (font == null)
			applyText(t, DEFAULT_FONTSIZE);
		else
			applyText(t, 0);
	}

	private void applyText(String s, double fontSize) {
		applyText(s, fontSize, Color.BLACK);
	}

	private void applyText(String s, double fontSize, Color textColor) {
		setText(s, DEFAULT_FONTNAME, Font.PLAIN, fontSize, textColor);
	}

	private void setText(String s, String fontName, int fontStyle,
			double fontSize, Color textColor) {
		text = s;
		this.textColor = textColor;
		// A size of zero keeps the current font; setFont repaints, so only that case repaints
		// here.
		if (fontSize > 0)
			setFont(fontName, fontStyle, fontSize);
		else
			repaint();
	}

	/**
	 * Defines a new font for the label set on the component
	 * 
	 * @param fontName
	 *            the name of the font, like
	 *            {@link DComponent#DEFAULT_FONTNAME}
	 * @param fontStyle
	 *            the style of the font, i.e. the integer representing the font
	 *            type, like {@link Font#PLAIN} or {@link Font#BOLD}
	 * @param fontSize
	 *            the desired font size in points
	 */
	public void setFont(String fontName, int fontStyle, double fontSize) {
		// The size is rounded to whole points, so 11.6 becomes 12. The key joins name, style and
		// size: "SansSerif", PLAIN and 12 give "SansSerif012". The cache is static, shared by all
		// components, and entries are never removed.
		int size = (int) Math.round(fontSize);
		String key = fontName + fontStyle + size;
		Font f = fontCache.get(key);
		if (f == null) {
			f = new Font(fontName, fontStyle, size);
			fontCache.put(key, f);
		}
		setFont(f);
	}

	/**
	 * Defines a new font for the label set on the object, overriding the
	 * default SansSerif
	 * 
	 * @param font
	 *            the font object to set for the label
	 * */
	public void setFont(Font font) {
		this.font = font;
		repaint();
	}

	/**
	 * Sets the color of the component, applying respectively the first color on
	 * the fill, the second on the edge and the third on the text
	 * 
	 * @param c1
	 *            the fill <code>Color</code>
	 * @param c2
	 *            the contour <code>Color</code>
	 * @param c3
	 *            the text <code>Color</code>
	 */
	public void setColor(Color c1, Color c2, Color c3) {
		this.lineColor = c2;
		this.fillColor = c1;
		this.textColor = c3;
		repaint();
	}

	protected double getTextHeight() {
		return getTextBounds2D().getHeight();
	}

	protected double getTextWidth() {
		return getTextBounds2D().getWidth();
	}

	protected Rectangle2D getTextBounds2D() {
		Rectangle2D stringBounds = font.getStringBounds(text,
				new FontRenderContext(null, false, false));
		// The height is the ascent above the baseline, the negated top of the string bounds,
		// without the descent; it is used to center the label vertically.
		return new Rectangle2D.Double(0, 0, stringBounds.getWidth(),
				-stringBounds.getY());
	}

	protected Graphics2D getOwnerGraphics() {
		// Any owner that is not a DWindow is treated as a DPanel.
		return owner instanceof DWindow ? ((DWindow) owner).graphics()
				: ((DPanel) owner).graphics();
	}

	/**
	 * Default font size: 12 points
	 * */
	static final int DEFAULT_FONTSIZE = 12;

	/**
	 * Default font type
	 * */
	static final String DEFAULT_FONTNAME = "SansSerif";

	private static Map<String, Font> fontCache = new ConcurrentHashMap<String, Font>();
}
