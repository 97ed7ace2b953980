/*
 * A canvas that paints its own background on each paint event, filling the whole client area with
 * either one solid colour or a vertical gradient from a top colour to a bottom colour.
 */
package jallezo.ui.core.widget;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public class BackgroundComposite extends Canvas
{
  public BackgroundComposite (Composite parent, int style, final Color background)
  {
    // NO_BACKGROUND stops the platform clearing the control first, since the paint listener covers
    // the entire client area itself.
    super (parent, style | SWT.NO_BACKGROUND);

    addPaintListener (new PaintListener ()
    {
      public void paintControl (PaintEvent e)
      {
        e.gc.setBackground (background);

        Rectangle clientArea = getClientArea ();

        e.gc.fillRectangle (clientArea.x, clientArea.y, clientArea.width, clientArea.height);
      }
    });
  }


  public BackgroundComposite (Composite parent, int style, final Color top, final Color bottom)
  {
    super (parent, style | SWT.NO_BACKGROUND);

    addPaintListener (new PaintListener ()
    {
      public void paintControl (PaintEvent e)
      {
        e.gc.setForeground (top);
        e.gc.setBackground (bottom);

        Rectangle clientArea = getClientArea ();

        // Passing true makes the gradient vertical, from the foreground colour at the top to the
        // background colour at the bottom.
        e.gc.fillGradientRectangle (clientArea.x, clientArea.y, clientArea.width, clientArea.height, true);
      }
    });
  }

}
