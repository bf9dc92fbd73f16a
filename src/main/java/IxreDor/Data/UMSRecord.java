package IxreDor.Data;

import IxreDor.Data.ScData.Preface.UniPreface;

/**
 * One measurement record: its preface, its entry type (the slot in its
 * cluster) and the measured values.
 */
public class UMSRecord
{
  /**
   * The range 0 to 3 is checked only when UMSData reads the record.
   */
  private final UniPreface preface;
  private final int entryType;
  private final double freq;
  private final double range;
  private final double doppler;
  private final double amp;

  /**
   * @param freq - frequency, MHz
   * @param range - range, km
   * @param doppler - Doppler shift, Hz
   * @param amp - amplitude, dB
   */
  public UMSRecord(UniPreface preface, int entryType, double freq, double range, double doppler,
                   double amp)
  {
    this.preface = preface;
    this.entryType = entryType;
    this.freq = freq;
    this.range = range;
    this.doppler = doppler;
    this.amp = amp;
  }

  public UniPreface getPreface()
  {
    return preface;
  }

  public int getEntryType()
  {
    return entryType;
  }

  public double getFreq()
  {
    return freq;
  }

  public double getRange()
  {
    return range;
  }

  public double getDoppler()
  {
    return doppler;
  }

  public double getAmp()
  {
    return amp;
  }

  /**
   * @param pattern - SimpleDateFormat pattern
   * @return the time of the record (UT) in that pattern
   */
  public String getTimeAsString(String pattern)
  {
    // Uses the preface's start time, so all records of one cluster give the same string.
    return preface.getStartTime().toFormatUT(pattern);
  }
}
