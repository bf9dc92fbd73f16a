package BRIRIRIX.Comm;

import General.Util;

/**
 * Frames of the board commands (flush SST queue, load and clean the
 * restricted frequency list, reboot) and of the board state, which the ground
 * sends to ask for a state and the board sends to tell its state.
 */
public class PayloadCommand extends PayloadBRIRIRIX
{
  /**
   * The ids run 20 to 24 without gaps; the arrays below are indexed by type - FLUSH_SST, so their
   * order must match.
   */
  public static final int FLUSH_SST = 20, LOAD_RFL = 21, CLEAN_RFL = 22, REBOOT = 23,
                          ESC_STATE = 24;
  private static final String[] NAMES =
    {"FLUSH_SST", "LOAD_RFL", "CLEAN_RFL", "REBOOT", "ESC_STATE"};
  /**
   * LOAD_RFL needs at least its 2-byte band count, ESC_STATE exactly one byte, and the other
   * commands carry no data.
   */
  private static final int[] MIN_LENGTHS = {0, 2, 0, 0, 1};
  private static final int[] MAX_LENGTHS = {0, 0xFFFF, 0, 0, 1};

  /**
   * @param type - FLUSH_SST ... ESC_STATE
   */
  public PayloadCommand(int type, byte[] data)
  {
    // A type outside 20 to 24 throws ArrayIndexOutOfBoundsException here.
    super(NAMES[type - FLUSH_SST], MIN_LENGTHS[type - FLUSH_SST], MAX_LENGTHS[type - FLUSH_SST],
          type, data, data.length);
    // Only REBOOT is urgent.
    urgent = type == REBOOT;
  }

  /**
   * Takes the state the board tells, and reports the frame.
   */
  @Override
  public void process()
  {
    if (error == 0)
    {
      // Only a state frame coming from the board, not one being sent, changes the state in cp.
      if (!out && type == ESC_STATE) cp.setESCState(data[0]);
      Util.showMsg(getInfoStart() + this);
    }
    else
    {
      Util.showError(getInfoStart() + name + " packet with error:\n" + getErrText());
    }
  }

  @Override
  public String getErrText()
  {
    // No type-specific error texts are given.
    return getErrText(new String[0]);
  }
}
