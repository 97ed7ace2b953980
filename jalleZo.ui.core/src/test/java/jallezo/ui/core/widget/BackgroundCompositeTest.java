/*
 * Checks that BackgroundComposite paints a vertical gradient by showing a 40 by 100 composite with
 * a red top colour and a blue bottom colour, printing it into an image of the same size, and
 * testing the middle column's first and last rows.
 */
package jallezo.ui.core.widget;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * The background of the views: a gradient from the top colour to the bottom colour.
 */
class BackgroundCompositeTest {

	@Test
	void theGradientRunsFromTheTopColourDownToTheBottomColour() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		BackgroundComposite background = new BackgroundComposite(shell, SWT.NONE, new Color(255, 0, 0),
				new Color(0, 0, 255));
		background.setSize(40, 100);
		shell.open();
		// readAndDispatch returns false once no events are pending, so this loop empties the event
		// queue before printing.
		while (display.readAndDispatch()) {
			// until the shell is shown
		}
		Image image = new Image(display, 40, 100);
		GC gc = new GC(image);
		background.print(gc);
		gc.dispose();
		ImageData painted = image.getImageData();
		// The palette maps the raw pixel value to an RGB, whatever the image's depth.
		RGB top = painted.palette.getRGB(painted.getPixel(20, 0));
		RGB bottom = painted.palette.getRGB(painted.getPixel(20, 99));
		// A margin of ten on each channel allows for rounding at the ends of the gradient.
		assertTrue(top.red > 245 && top.blue < 10, "top " + top);
		assertTrue(bottom.blue > 245 && bottom.red < 10, "bottom " + bottom);
		image.dispose();
		shell.dispose();
	}
}
