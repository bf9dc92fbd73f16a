package General;

import java.util.HashSet;
import java.util.Set;

/**
 * Decides whether a measurement is accepted by its time and station. A limit
 * that is not set (null) accepts every value.
 */
public class MeasurementQueryFilter
{
  private TimeScale minTime;
  private TimeScale maxTime;
  private Set<String> stationUniqueCodes;

  protected MeasurementQueryFilter()
  {
  }

  protected MeasurementQueryFilter(TimeScale minTime, TimeScale maxTime)
  {
    this.minTime = minTime;
    this.maxTime = maxTime;
  }

  /**
   * @return true when the time is within the limits, both included
   */
  protected boolean acceptTime(TimeScale time)
  {
    // Both limits are inclusive, because before and after are strict. time must not be null while
    // a limit is set.
    return (minTime == null || !time.before(minTime)) && (maxTime == null || !time.after(maxTime));
  }

  protected boolean acceptStation(String stationUniqueCode)
  {
    return stationUniqueCodes == null || stationUniqueCodes.contains(stationUniqueCode);
  }

  public void setMinTime(TimeScale minTime)
  {
    this.minTime = minTime;
  }

  public void setMaxTime(TimeScale maxTime)
  {
    this.maxTime = maxTime;
  }

  /**
   * @return the accepted station codes, null for any
   */
  public Set<String> getStationUniqueCodes()
  {
    return stationUniqueCodes;
  }

  /**
   * Accepts this station only.
   */
  public void setStationUniqueCode(String stationUniqueCode)
  {
    // This replaces any earlier set of codes, so afterwards only this one station is accepted.
    stationUniqueCodes = new HashSet<String>(1);
    stationUniqueCodes.add(stationUniqueCode);
  }
}
