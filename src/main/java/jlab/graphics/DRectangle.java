package jlab.graphics;

import java.awt.geom.Rectangle2D;

/**
 * The DRectangle class.
 * <p>DRectangle inherits methods from the DComponent superclass
 * 
 * */
public class DRectangle extends DComponent {

	/**
	 * Constructs a new rectangle object, in the owner window's dimensions,
	 * with a black edge and no fill
	 * 
	 * @param r
	 *            the position and size of the rectangle, which is copied
	 */
	public DRectangle(Rectangle2D r) {
		super();
		component = new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(),
				r.getHeight());
	}
}
