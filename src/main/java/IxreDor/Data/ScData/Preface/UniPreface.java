package IxreDor.Data.ScData.Preface;

import DigisondeLib.Station;

import General.TimeScale;

/**
 * The preface of a measurement record: when and where it was taken, by which
 * program, schedule and operation.
 */
public class UniPreface
{
  private final TimeScale startTime;
  /**
   * UMSDataList groups records by the station's unique name, and records whose startTime is equal
   * share a cluster.
   */
  private final Station station;
  private final Program program;
  private final int schedNumber;
  private final int progNumber;
  /**
   * Held as Object, so a user must cast it to the type that fits the operation.
   */
  private final Object operation;

  /**
   * @param operation - the specification of the operation, for example an
   * OpSpec_Sounding
   */
  public UniPreface(TimeScale startTime, Station station, Program program, int schedNumber,
                    int progNumber, Object operation)
  {
    this.startTime = startTime;
    this.station = station;
    this.program = program;
    this.schedNumber = schedNumber;
    this.progNumber = progNumber;
    this.operation = operation;
  }

  public TimeScale getStartTime()
  {
    return startTime;
  }

  public Station getStation()
  {
    return station;
  }

  public Program getProgram()
  {
    return program;
  }

  public int getSchedNumber()
  {
    return schedNumber;
  }

  public int getProgNumber()
  {
    return progNumber;
  }

  public Object getOperation()
  {
    return operation;
  }
}
