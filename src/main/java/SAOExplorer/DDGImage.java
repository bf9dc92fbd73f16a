/*
 * Paints a directogram into a SoundingImage frame: the frame is drawn with time in hours and
 * east-west distance, then one pass finds the amplitude range over all sources, and a second fills
 * each source as a rectangle fillInterval minutes wide. Its colour follows the Doppler sign and
 * the source's place in that range. The public fields must be set before painting, since
 * paintComponent reads them directly.
 */
package SAOExplorer;

import DigisondeLib.Directogram;
import DigisondeLib.SourcesList;

import General.TimeScale;
import General.Util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.function.DoubleFunction;

/**
 * Picture of a directogram: each source a mark over the time axis (UT) and the east-west
 * distance, red when its Doppler is towards the station, blue when away, the brighter the
 * stronger.
 */
public class DDGImage extends SoundingImage
{
  public Directogram directogram;
  public TimeScale startTime;
  public TimeScale endTime;

  /**
   * Width of a source's mark, minutes.
   */
  public double fillInterval;

  /**
   * Distances drawn, km, west negative.
   */
  public double minDistance;
  public double maxDistance;

  private static final float TOWARDS_HUE = 0f;
  private static final float AWAY_HUE = 0.66f;

  private final SourcesList sl;

  /**
   * @param owner - window of the program, not used
   * @param sl - sources list of the directogram, whose current record gives the station
   */
  public DDGImage(Object owner, SourcesList sl, String appName, String appVersion)
  {
    this.sl = sl;
    setupMainProgramNameVersion(appName + " " + appVersion);
  }

  @Override
  protected void paintComponent(Graphics g0)
  {
    Graphics2D g = (Graphics2D) g0;
    Util.setQualityRendering(g);
    // Times are in minutes; drawFrame gets hours, and the tick labeller turns hours back into
    // minutes for TimeScale.
    double t0 = startTime.getTimeInMinutes();
    double t1 = endTime.getTimeInMinutes();
    Rectangle p = drawFrame(g, sl.SC.DP.station.getUniqueName() + "   " +
                            startTime.toFormatUT("yyyy-MM-dd"),
                            t0 / 60, t1 / 60, "Time, UT",
                            new DoubleFunction<String>()
                            {
                              public String apply(double h)
                              {
                                return new TimeScale(h * 60).toFormatUT("HH:mm");
                              }
                            },
                            minDistance, maxDistance, "West - East, km");
    // With no sources this range stays infinite, but then no mark is drawn.
    double minAmp = Double.POSITIVE_INFINITY;
    double maxAmp = Double.NEGATIVE_INFINITY;
    for (Directogram.Record r : directogram.getRecords())
    {
      for (double[] s : r.sources)
      {
        minAmp = Math.min(minAmp, s[2]);
        maxAmp = Math.max(maxAmp, s[2]);
      }
    }
    // Marks beyond the time or distance limits are cut at the frame; the +1 keeps its edge row and
    // column.
    g.clipRect(p.x, p.y, p.width + 1, p.height + 1);
    int markHeight = Math.max(2, p.height / 40);
    for (Directogram.Record r : directogram.getRecords())
    {
      double t = r.time.getTimeInMinutes();
      int x0 = p.x + (int) Math.round(scale(t, t0, t1, p.width));
      int x1 = p.x + (int) Math.round(scale(t + fillInterval, t0, t1, p.width));
      for (double[] s : r.sources)
      {
        int y = p.y + p.height - (int) Math.round(scale(s[0], minDistance, maxDistance, p.height));
        // Equal amplitudes give full strength instead of dividing by zero; for example, amp 30 in
        // 10..50 gives part 0.5 and screen brightness 0.675.
        float part = maxAmp > minAmp ? (float) ((s[2] - minAmp) / (maxAmp - minAmp)) : 1f;
        // Zero Doppler counts as towards.
        float hue = s[1] >= 0 ? TOWARDS_HUE : AWAY_HUE;
        // Printer colours vary saturation at full brightness, so weak marks fade toward white;
        // screen colours vary brightness from 0.35.
        g.setColor(printerColors ? Color.getHSBColor(hue, 0.2f + 0.8f * part, 1f) :
                                   Color.getHSBColor(hue, 1f, 0.35f + 0.65f * part));
        // The mark is centred on y and at least one pixel wide.
        g.fillRect(x0, y - markHeight / 2, Math.max(1, x1 - x0), markHeight);
      }
    }
    // Thumbnails skip the legend.
    if (!thumbnailMode)
    {
      g.setColor(Color.getHSBColor(TOWARDS_HUE, 1f, 1f));
      g.drawString("towards", p.x + 4, p.y + g.getFontMetrics().getAscent() + 2);
      g.setColor(Color.getHSBColor(AWAY_HUE, 1f, 1f));
      g.drawString("away", p.x + 4, p.y + 2 * g.getFontMetrics().getAscent() + 4);
    }
  }
}
