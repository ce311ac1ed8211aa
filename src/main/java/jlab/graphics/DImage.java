package jlab.graphics;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.ImageIcon;

/**
 * The DImage class.
 * <p>DImage inherits methods from the DComponent superclass: its shape is
 * the image's rectangle, with the upper left corner at the origin
 * 
 * */
public class DImage extends DComponent {

	/**
	 * the image painted under the component's transformation
	 * */
	protected Image image;

	/**
	 * Constructs a new image object, waiting until the image is loaded so that
	 * its size is known. The image has no edge and no fill
	 * 
	 * @param image
	 *            the image to show
	 */
	public DImage(Image image) {
		super();
		this.image = image;
		// ImageIcon waits for the image to load; before that its size reads -1.
		ImageIcon icon = new ImageIcon(image);
		component = new Rectangle2D.Double(0, 0, icon.getIconWidth(), icon
				.getIconHeight());
		setColor(null, null);
	}

	/**
	 * Draws the image under the component's transformation, then its label
	 * 
	 * @param g
	 *            the graphics object to draw on
	 */
	protected synchronized void drawOn(Graphics2D g) {
		if (visible) {
			AffineTransform prev = g.getTransform();
			g.transform(mainAF);
			g.drawImage(image, 0, 0, null);
			g.setTransform(prev);
		}
		super.drawOn(g);
	}
}
