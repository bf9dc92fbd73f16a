package IxreDor;

import General.Util;

import IxreDor.Comm.CommControl;
import IxreDor.Data.AppSpecificForge;

/**
 * Procedures that drive the sounder's board.
 */
public class Proc
{
  private final CommControl commControl;

  Proc(CommControl commControl)
  {
    this.commControl = commControl;
  }

  /**
   * Sends the board the urgent reboot command when it is connected.
   */
  public void rebootESC()
  {
    // When not connected, this only warns and nothing is queued. An urgent post refused because
    // the queue is full only shows an error.
    if (!commControl.isConnected())
    {
      Util.showWarn("The board is not connected: reboot not sent");
    }
    else if (!commControl.postUrgent(AppSpecificForge.getPayloadReboot()))
    {
      Util.showError("Framer queue is full!");
    }
  }
}
