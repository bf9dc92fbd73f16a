package BRIRIRIX.Comm;

import BRIRIRIX.BRIRIRIX_ControlPar;

import DigisondeLib.Station;

import IxreDor.Comm.Payload;
import IxreDor.Const;

/**
 * Payload of the frames of a BRIRIRIX board; processing reaches the
 * program's control parameters.
 */
public abstract class PayloadBRIRIRIX extends Payload
{
  /**
   * Read from Const when each payload is built, so the BRIRIRIX control parameters must exist
   * before any frame is made.
   */
  protected BRIRIRIX_ControlPar cp = (BRIRIRIX_ControlPar) Const.<Station>getCP();

  protected PayloadBRIRIRIX(String name, int minLength, int maxLength, int type, byte[] data,
                            int dataSize)
  {
    super(name, minLength, maxLength, type, data, dataSize);
  }
}
