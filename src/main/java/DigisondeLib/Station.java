package DigisondeLib;

/**
 * A sounder station, known by its URSI code.
 */
public class Station
{
  private final StationLoc loc;

  public Station(String ursi)
  {
    // The unique name is the code exactly as given. No case is changed, which is why SourcesList
    // compares it ignoring case.
    loc = new StationLoc(ursi);
  }

  public StationLoc getLoc()
  {
    return loc;
  }

  /**
   * @return the URSI code, which names the station uniquely
   */
  public String getUniqueName()
  {
    return loc.getUrsi();
  }
}
