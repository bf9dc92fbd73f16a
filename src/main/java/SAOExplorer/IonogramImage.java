/*
 * Paints the current record of the sources list given to setupSourcesList, which must be set
 * before the first paint. paintComponent takes the plot rectangle from the inherited drawFrame,
 * then maps frequency to x over startFreq..endFreq and virtual height to y over
 * startHeight..endHeight, with heights growing upward. Inside a clip to that rectangle it draws
 * the amplitude cells, the profile line and a square for each trace. In thumbnail mode the chosen
 * texts follow outside the clip.
 */
package SAOExplorer;

import DigisondeLib.IonoImageData;
import DigisondeLib.ScData;
import DigisondeLib.SourcesList;

import General.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Path2D;
import java.util.function.DoubleFunction;

/**
 * Picture of the current record of a sources list: amplitudes over frequency and virtual height
 * in a colour scale, the scaling's traces and profile.
 */
public class IonogramImage extends SoundingImage
{
  public double startFreq;
  public double endFreq;
  public double startHeight;
  public double endHeight;

  /**
   * Draws the profile of the scaling.
   */
  public boolean showProfileBars;

  /**
   * Set off by the program; profile and record bounds are not drawn.
   */
  public boolean showProfileBounds;
  public boolean showBounds;

  public boolean showDateTimeInThumbnailMode;
  public boolean showAclInThumbnailMode;
  public boolean showFSpreadInThumbnailMode;

  private SourcesList sl;
  private boolean displayQuality = true;

  public void setupSourcesList(SourcesList sl)
  {
    this.sl = sl;
  }

  /**
   * Antialiasing on or off.
   */
  public void setDisplayQuality(boolean on)
  {
    displayQuality = on;
  }

  @Override
  protected void paintComponent(Graphics g0)
  {
    Graphics2D g = (Graphics2D) g0;
    if (displayQuality)
    {
      Util.setQualityRendering(g);
    }
    ScData sc = sl.SC;
    Rectangle p = drawFrame(g, sc.DP.station.getUniqueName() + "   " + sc.DP.ts.toHumanUT(),
                            startFreq, endFreq, "Frequency, MHz", new DoubleFunction<String>()
                            {
                              public String apply(double v)
                              {
                                return number(v);
                              }
                            },
                            startHeight, endHeight, "Virtual height, km");
    Shape clip = g.getClip();
    // The clip is one pixel wider and taller than the plot, so cells and marks may reach the
    // column and row where the frame's border lies; anything beyond is cut off.
    g.clipRect(p.x, p.y, p.width + 1, p.height + 1);
    drawAmplitudes(g, p, sc);
    g.setColor(printerColors ? new Color(0, 128, 0) : Color.GREEN);
    if (showProfileBars && !sc.profile.isEmpty())
    {
      Path2D.Double line = new Path2D.Double();
      for (double[] pt : sc.profile)
      {
        double x = p.x + scale(pt[0], startFreq, endFreq, p.width);
        double y = p.y + p.height - scale(pt[1], startHeight, endHeight, p.height);
        // An empty Path2D has no current point, so the first profile point starts the line and
        // each later one extends it.
        if (line.getCurrentPoint() == null)
        {
          line.moveTo(x, y);
        }
        else
        {
          line.lineTo(x, y);
        }
      }
      g.draw(line);
    }
    // Half size of a trace mark: a 3×3 pixel square in thumbnail mode (2·1+1) and 5×5 otherwise.
    int r = thumbnailMode ? 1 : 2;
    for (ScData.Trace t : sc.traces)
    {
      // Traces whose layer name starts with E in either case are magenta; all others take the
      // foreground colour.
      g.setColor(t.layer.toUpperCase().startsWith("E") ? Color.MAGENTA : foreground);
      int x = p.x + (int) Math.round(scale(t.freq, startFreq, endFreq, p.width));
      int y = p.y + p.height - (int) Math.round(scale(t.height, startHeight, endHeight, p.height));
      g.fillRect(x - r, y - r, 2 * r + 1, 2 * r + 1);
    }
    g.setClip(clip);
    if (thumbnailMode)
    {
      drawThumbnailMarks(g, p, sc);
    }
  }

  /**
   * Each sample is a cell around its frequency and height, in a colour from the noise threshold
   * (blue, or light grey for the printer) to the strongest sample (red, or dark grey).
   */
  private void drawAmplitudes(Graphics2D g, Rectangle p, ScData sc)
  {
    IonoImageData ii = sl.II;
    int nf = ii.getNumberOfFrequencies();
    int nh = ii.getNumberOfHeights();
    // The first pass finds the strongest amplitude, the top of the colour scale; NaN samples never
    // raise it, since comparisons with NaN are false.
    double max = Double.NEGATIVE_INFINITY;
    for (int f = 0; f < nf; f++)
    {
      for (int h = 0; h < nh; h++)
      {
        double a = ii.getAmplitude_dB(f, h);
        if (a > max)
        {
          max = a;
        }
      }
    }
    // Samples are taken as evenly spaced from sFreq to eFreq, so nf samples have nf - 1 gaps;
    // Math.max keeps a single frequency from dividing by zero. With 1 to 10 MHz and nf = 10, df is
    // 1 MHz.
    double df = (sc.DP.dim.eFreq - sc.DP.dim.sFreq) / Math.max(1, nf - 1);
    double dh = (sc.DP.dim.eHeight - sc.DP.dim.sHeight) / Math.max(1, nh - 1);
    for (int f = 0; f < nf; f++)
    {
      double freq = sc.DP.dim.sFreq + f * df;
      // Each cell spans half a step on either side of its sample; floor on one edge and ceil on
      // the other round outward, so neighbouring cells touch or overlap instead of leaving gaps.
      int x0 = p.x + (int) Math.floor(scale(freq - df / 2, startFreq, endFreq, p.width));
      int x1 = p.x + (int) Math.ceil(scale(freq + df / 2, startFreq, endFreq, p.width));
      for (int h = 0; h < nh; h++)
      {
        double a = ii.getAmplitude_dB(f, h);
        if (Double.isNaN(a))
        {
          continue;
        }
        double height = sc.DP.dim.sHeight + h * dh;
        int y0 = p.y + p.height - (int) Math.ceil(scale(height + dh / 2, startHeight, endHeight, p.height));
        int y1 = p.y + p.height - (int) Math.floor(scale(height - dh / 2, startHeight, endHeight, p.height));
        // part runs from 0 at the noise threshold to 1 at the maximum, and is 1 for every sample
        // when the maximum is not above the threshold. With a 10 dB threshold, a 50 dB maximum and
        // a = 30 dB, part is 0.5, which gives grey 165 and hue 0.35.
        double part = max > ii.getNoiseThreshold_dB() ?
          (a - ii.getNoiseThreshold_dB()) / (max - ii.getNoiseThreshold_dB()) : 1;
        int grey = (int) Math.round(230 - 130 * part);
        g.setColor(printerColors ? new Color(grey, grey, grey) :
                                   Color.getHSBColor((float) (0.7 * (1 - part)), 1f, 1f));
        g.fillRect(x0, y0, Math.max(1, x1 - x0), Math.max(1, y1 - y0));
      }
    }
  }

  /**
   * Date and time at the top left, confidence level at the top right, an F spread mark at the
   * bottom right.
   */
  private void drawThumbnailMarks(Graphics2D g, Rectangle p, ScData sc)
  {
    g.setColor(foreground);
    int ascent = g.getFontMetrics().getAscent();
    if (showDateTimeInThumbnailMode)
    {
      g.drawString(sc.DP.ts.toFormatUT("yyyy-MM-dd HH:mm"), p.x + 2, p.y + ascent);
    }
    // A negative confidence level is not shown.
    if (showAclInThumbnailMode && sc.acl >= 0)
    {
      String acl = "ACL " + sc.acl;
      g.drawString(acl, p.x + p.width - 2 - g.getFontMetrics().stringWidth(acl), p.y + ascent);
    }
    if (showFSpreadInThumbnailMode && sc.fSpread)
    {
      g.drawString("F spread", p.x + p.width - 2 - g.getFontMetrics().stringWidth("F spread"),
                   p.y + p.height - 2);
    }
  }
}
