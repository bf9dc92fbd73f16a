package IxreDor;

import General.ApplicationProperties;

/**
 * Constants and the control parameters of the running program.
 */
public class Const
{
  /**
   * Running mode of a program that only views data and commands no sounder.
   */
  private static final int BROWSER_ONLY_RUNNING_MODE_MASK = 1;

  /**
   * Names of the operations of a sounder, by operation code; code 0 is none.
   */
  private static final String[] OPERATION_NAMES = {"", "Sounding", "Drift", "Tracking",
                                                   "Calibration"};
  /**
   * Indexes "Sounding" in OPERATION_NAMES, so the code and the array must change together.
   */
  private static final int OP_CODE_SOUNDING = 1;

  /**
   * Set by every IxreDor_ControlPar constructor, so the last one built wins. It is null before any
   * is built.
   */
  private static IxreDor_ControlPar<?> cp;

  /**
   * @return the control parameters built last
   */
  @SuppressWarnings("unchecked")
  public static <S> IxreDor_ControlPar<S> getCP()
  {
    // The cast is unchecked, so an S that does not match fails only where an element is used.
    return (IxreDor_ControlPar<S>) cp;
  }

  static void setCP(IxreDor_ControlPar<?> controlPar)
  {
    cp = controlPar;
  }

  public static int getBrowserOnlyRunningModeMask()
  {
    return BROWSER_ONLY_RUNNING_MODE_MASK;
  }

  /**
   * @param dir - directory where relative ini file names are found
   */
  public static void setShareResourcesDir(String dir)
  {
    ApplicationProperties.setShareResourcesDir(dir);
  }

  /**
   * @return true when the project has a single station, so that no station
   * is chosen
   */
  public static boolean getUniqueStationProject()
  {
    return false;
  }

  public static String[] getOperationNames()
  {
    return OPERATION_NAMES;
  }

  public static int getOpCodeSounding()
  {
    return OP_CODE_SOUNDING;
  }
}
