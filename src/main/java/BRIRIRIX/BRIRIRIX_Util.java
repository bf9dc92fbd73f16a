package BRIRIRIX;

import BRIRIRIX.constants.TxMode;

import IxreDor.Data.ScData.Preface.Program;

/**
 * Helpers of the BRIRIRIX programs.
 */
public class BRIRIRIX_Util
{
  /**
   * @return the transmitter mode of the program, null for an unknown one
   */
  public static TxMode getTxMode(Program program)
  {
    // TxMode.get gives null for an id no mode has, such as 0 or 4.
    return TxMode.get(program.getTxModeId());
  }
}
