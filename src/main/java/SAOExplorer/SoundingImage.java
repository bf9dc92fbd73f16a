package SAOExplorer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.function.DoubleFunction;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * Picture of sounding data: a title band with the logo, the title and the program's name and
 * version over a plot with two axes; in thumbnail mode the plot alone.
 */
public abstract class SoundingImage extends JComponent
{
  protected static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
  protected static final Font SMALL_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
  private static final Stroke DASHED =
    new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 1, new float[] {4, 4}, 0);

  private static final int TITLE_HEIGHT = 28;
  private static final int LEFT = 56;
  private static final int RIGHT = 16;
  private static final int BOTTOM = 40;

  /**
   * Draws the plot alone, without title and axes.
   */
  public boolean thumbnailMode;

  /**
   * Set by the programs, which draw pictures for files: the background is painted.
   */
  public boolean view2GifMode;

  protected boolean printerColors;
  protected Color background = Color.BLACK;
  protected Color foreground = Color.WHITE;

  private ImageIcon iconLogo;
  private String programNameVersion = "";

  public void setupIconLogo(ImageIcon iconLogo)
  {
    this.iconLogo = iconLogo;
  }

  public void setupMainProgramNameVersion(String programNameVersion)
  {
    this.programNameVersion = programNameVersion;
  }

  /**
   * Light text and lines on black.
   */
  public void setDefaultColorScheme()
  {
    printerColors = false;
    background = Color.BLACK;
    foreground = Color.WHITE;
  }

  /**
   * Dark text and lines on white.
   */
  public void setPrinterColorScheme()
  {
    printerColors = true;
    background = Color.WHITE;
    foreground = Color.BLACK;
  }

  /**
   * Paints the background and, out of thumbnail mode, the title band and the axes with their
   * ticks, grid and names.
   * @param xLabel - tick label of an x value
   * @return the plot area
   */
  protected Rectangle drawFrame(Graphics2D g, String title,
                                double x0, double x1, String xName, DoubleFunction<String> xLabel,
                                double y0, double y1, String yName)
  {
    int w = getWidth();
    int h = getHeight();
    g.setColor(background);
    g.fillRect(0, 0, w, h);
    g.setColor(foreground);
    if (thumbnailMode)
    {
      g.setFont(SMALL_FONT);
      // In thumbnail mode the plot is the whole component. Width and height are one less so the
      // inclusive right and bottom edges stay visible.
      return new Rectangle(0, 0, w - 1, h - 1);
    }
    g.setFont(FONT);
    FontMetrics fm = g.getFontMetrics();
    // Baseline that centres the text in the title band. Example: an ascent of 12 gives (28 + 12) /
    // 2 = 20.
    int base = (TITLE_HEIGHT + fm.getAscent()) / 2;
    int x = 4;
    // A height of zero or less would divide by zero in the width below.
    if (iconLogo != null && iconLogo.getIconHeight() > 0)
    {
      // Scales the logo to TITLE_HEIGHT - 4 = 24 pixels high and keeps its aspect ratio.
      int lw = iconLogo.getIconWidth() * (TITLE_HEIGHT - 4) / iconLogo.getIconHeight();
      g.drawImage(iconLogo.getImage(), x, 2, lw, TITLE_HEIGHT - 4, null);
      x += lw + 8;
    }
    g.drawString(title, x, base);
    g.drawString(programNameVersion, w - RIGHT - fm.stringWidth(programNameVersion), base);

    Rectangle p = new Rectangle(LEFT, TITLE_HEIGHT + 8, w - LEFT - RIGHT,
                                h - TITLE_HEIGHT - 8 - BOTTOM);
    double step = tickStep(x1 - x0);
    // The first tick is the first multiple of step at or above x0. The 1e-6 step slack keeps the
    // last tick when repeated addition lands just past x1. Example: 0.5 to 20 gives step 5 and
    // ticks 5, 10, 15, 20.
    for (double v = Math.ceil(x0 / step) * step; v <= x1 + step * 1e-6; v += step)
    {
      int px = p.x + (int) Math.round(scale(v, x0, x1, p.width));
      drawGridLine(g, px, p.y, px, p.y + p.height);
      String s = xLabel.apply(v);
      g.drawString(s, px - fm.stringWidth(s) / 2, p.y + p.height + fm.getAscent() + 4);
    }
    step = tickStep(y1 - y0);
    for (double v = Math.ceil(y0 / step) * step; v <= y1 + step * 1e-6; v += step)
    {
      int py = p.y + p.height - (int) Math.round(scale(v, y0, y1, p.height));
      drawGridLine(g, p.x, py, p.x + p.width, py);
      String s = number(v);
      g.drawString(s, p.x - 6 - fm.stringWidth(s), py + fm.getAscent() / 2);
    }
    g.drawRect(p.x, p.y, p.width, p.height);
    g.drawString(xName, p.x + (p.width - fm.stringWidth(xName)) / 2, h - 6);
    // A copy carries the rotation, so the caller's transform stays as it was; the copy is disposed
    // after use.
    Graphics2D gy = (Graphics2D) g.create();
    gy.rotate(-Math.PI / 2);
    // After rotating by -90 degrees, x runs up the screen. This places the name reading bottom to
    // top, centred on the plot's height.
    gy.drawString(yName, -(p.y + (p.height + fm.stringWidth(yName)) / 2), fm.getAscent());
    gy.dispose();
    return p;
  }

  private void drawGridLine(Graphics2D g, int xa, int ya, int xb, int yb)
  {
    // Restores the stroke and sets the foreground colour again, because the tick labels drawn next
    // use the current colour.
    Stroke stroke = g.getStroke();
    g.setColor(Color.GRAY);
    g.setStroke(DASHED);
    g.drawLine(xa, ya, xb, yb);
    g.setStroke(stroke);
    g.setColor(foreground);
  }

  /**
   * @return step of 1, 2 or 5 times a power of ten that gives about eight ticks over the range
   */
  private static double tickStep(double range)
  {
    // The 1e-9 floor keeps log10 finite for a zero or negative range. Example: range 15 gives raw
    // 1.875, p 1, m 1.875, so the step is 2.
    double raw = Math.max(range, 1e-9) / 8;
    double p = Math.pow(10, Math.floor(Math.log10(raw)));
    double m = raw / p;
    return p * (m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10);
  }

  /**
   * @return the value as a tick label, without decimals when whole
   */
  protected static String number(double v)
  {
    // Whole values print without ".0". Others go through float, which drops double rounding noise:
    // 0.1 + 0.2 prints as "0.3".
    return v == Math.rint(v) ? String.valueOf(Math.round(v)) : String.valueOf((float) v);
  }

  /**
   * @return pixels from the start of a length of pixels spanning v0..v1 to v
   */
  protected static double scale(double v, double v0, double v1, int length)
  {
    // A zero-width range maps every value to 0, with no division by zero and no NaN.
    return v1 == v0 ? 0 : (v - v0) / (v1 - v0) * length;
  }
}
