package DigisondeLib;

/**
 * Location of a station: its URSI code.
 */
public class StationLoc
{
  private final String ursi;

  /**
   * Kept as given, without trimming or case change.
   */
  public StationLoc(String ursi)
  {
    this.ursi = ursi;
  }

  public String getUrsi()
  {
    return ursi;
  }
}
