package DigisondeLib;

/**
 * Frequency (MHz) and height (km) ranges of a sounding record.
 */
public class IonoDims
{
  /**
   * Start and end frequency in MHz, then start and end height in km.
   */
  public double sFreq;
  public double eFreq;
  public double sHeight;
  public double eHeight;

  /**
   * Span at the top of the heights where no frequency has a sample, km.
   */
  public double emptyHeights;
}
