package IxreDor;

import General.TimeScale;
import General.Util;

import IxreDor.Data.AppSpecificForge;


/**
 * Helpers of the sounder programs.
 */
public class IxreDor_Util extends Util
{
  /**
   * States of the sounder's board.
   */
  public static final int ESC_STATE_STANDBY = 1, ESC_STATE_DIAG = 2, ESC_STATE_BOOT = 3;
  private static final long ESC_STATE_TIMEOUT_MS = 3000;

  public IxreDor_Util(IxreDor_ControlPar<?> cp)
  {
    // controlPar is Util's field; sendState() casts it back.
    controlPar = cp;
  }

  /**
   * Reads the time from a file name that these programs write,
   * &lt;ursi&gt;_yyyyMMddHHmmss (UT).
   * @param baseFilename - file name without directory and ending
   * @return the time, or null when the name is not of that form
   */
  public static TimeScale getFileTime(String baseFilename)
  {
    // With no underscore, lastIndexOf gives -1 and the whole name is tested. An underscore at 0,
    // an empty ursi, also gives null.
    int underscore = baseFilename.lastIndexOf('_');
    String time = baseFilename.substring(underscore + 1);
    if (underscore < 1 || !time.matches("\\d{14}"))
    {
      return null;
    }
    return TimeScale.parseUT(time, "yyyyMMddHHmmss");
  }

  /**
   * Asks the board to go to standby and waits until it tells so.
   * @return false when it did not
   */
  public boolean sendStateStandby() throws InterruptedException
  {
    return sendState(ESC_STATE_STANDBY);
  }

  /**
   * Asks the board to go to the diagnostic state and waits until it tells so.
   */
  public void sendStateDiag() throws InterruptedException
  {
    // The result is dropped, so a failure shows only as the error message.
    sendState(ESC_STATE_DIAG);
  }

  private boolean sendState(int state) throws InterruptedException
  {
    IxreDor_ControlPar<?> cp = (IxreDor_ControlPar<?>) controlPar;
    if (!cp.getCommControl().post(AppSpecificForge.getPayloadState(state)))
    {
      showError("Framer queue is full!");
      return false;
    }
    // Waits up to 3000 ms, polling every 10 ms. If the last state told already equals the one
    // asked, it returns at once.
    long end = System.currentTimeMillis() + ESC_STATE_TIMEOUT_MS;
    while (cp.getESCState() != state)
    {
      if (System.currentTimeMillis() > end)
      {
        showError("The board did not go to state " + state);
        return false;
      }
      // An interrupt ends the wait by throwing to the caller.
      Thread.sleep(10);
    }
    return true;
  }
}
