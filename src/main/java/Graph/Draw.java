package Graph;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

/**
 * Placing windows.
 */
public class Draw
{
  /**
   * Centers the window on the screen.
   */
  public static void centerPosition(Component window)
  {
    centerPosition(window, null);
  }

  /**
   * Centers the window over its parent, or on the screen when parent is null.
   */
  public static void centerPosition(Component window, Component parent)
  {
    Dimension size = window.getSize();
    Point origin = new Point(0, 0);
    Dimension area = Toolkit.getDefaultToolkit().getScreenSize();
    if (parent != null)
    {
      origin = parent.getLocation();
      area = parent.getSize();
    }
    // Clamping at 0 keeps the top left corner in the area. For example, an 800 wide window over a
    // 600 wide area at x 0 lands at 0, not -100.
    window.setLocation(Math.max(0, origin.x + (area.width - size.width) / 2),
                       Math.max(0, origin.y + (area.height - size.height) / 2));
  }
}
