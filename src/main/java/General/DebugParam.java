package General;

/**
 * Debug switch: when on, faults are reported and the work goes on where it
 * would stop otherwise.
 */
public class DebugParam
{
  /**
   * Static, so one switch for the whole program; off unless set.
   */
  public static boolean debug = false;
}
