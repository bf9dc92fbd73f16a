package DigisondeLib;

import General.TimeScale;

/**
 * Preface of a sounding record: station, time, sounder system and ranges.
 */
public class DataPreface
{
  public Station station;
  public TimeScale ts;
  public String system = "";
  public IonoDims dim = new IonoDims();

  public boolean is_DPS()
  {
    // Case is ignored, so "dps" also counts; an empty system gives false.
    return system.equalsIgnoreCase("DPS");
  }
}
