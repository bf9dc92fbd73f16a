package BRIRIRIX;

import BRIRIRIX.Data.HkData.DESCConfig;

import DigisondeLib.Station;

import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.IxreDorEnv;

/**
 * Control parameters of the BRIRIRIX programs.
 */
public class BRIRIRIX_ControlPar extends IxreDor_ControlPar<Station>
{
  /**
   * @param args - command line of the program
   * @param env - on line or off line
   * @param runningModeMask - running mode, see Const
   */
  public BRIRIRIX_ControlPar(String[] args, IxreDorEnv env, int runningModeMask)
  {
    // Only env and the mask reach the superclass; args is not passed on.
    super(env, runningModeMask);
  }

  /**
   * Set from the board's configuration packet; null until setESCConfiguration is called.
   */
  private DESCConfig escConfiguration;

  /**
   * Keeps the configuration the board told.
   */
  public void setESCConfiguration(DESCConfig escConfiguration)
  {
    this.escConfiguration = escConfiguration;
  }
}
