/*
 * Builds a 400 by 300 window holding a sand strip, a red ball that changes colour and label when
 * clicked, and an orange box that the global timer turns 3 degrees and relabels with the tick
 * number every 50 milliseconds.
 */
import java.awt.Color;
import java.awt.geom.Rectangle2D;

import jlab.graphics.DEllipse;
import jlab.graphics.DImage;
import jlab.graphics.DPoint;
import jlab.graphics.DRectangle;
import jlab.graphics.DWindow;
import jlab.graphics.Util;

/** A window with a few shapes: click the red ball, watch the orange box turn. */
public class Demo {
	public static void main(String[] args) {
		DWindow w = new DWindow("JLab demo", 400, 300);

		DImage sand = Util.createSandImage(400, 80, new Color(220, 190, 120));
		// At y 220 the 80 pixel high strip ends exactly at the drawing area's 300 pixel bottom
		// edge.
		sand.moveTo(0, 220);
		w.add(sand);

		DEllipse ball = new DEllipse(60, 60, 80, 80, Color.RED) {
			public void onMouseClicked(DPoint p) {
				setColor(Util.getRandomColor());
				setText("clicked");
			}
		};
		ball.setText("click me");
		// The panel passes mouse events only to click-enabled components, so without this the ball
		// never sees a click.
		ball.setClickEnabled(true);
		w.add(ball);

		DRectangle box = new DRectangle(new Rectangle2D.Double(230, 70, 100, 60)) {
			public void onGlobalTimerTicked(long tick) {
				rotate(3);
				setText(tick);
			}
		};
		box.setColor(Color.ORANGE, Color.BLACK);
		w.add(box);

		// Started after every add, so the first tick already reaches the box.
		w.startTimer(50);
	}
}
