package BRIRIRIX;

/**
 * Control parameters of a BRIRIRIX client program that only reads files. Such a program needs
 * nothing beyond what the BRIRIRIX_ControlPar it is built on registered.
 */
public class ClnBRIRIRIX_ControlPar
{
  /**
   * @param cp - the program's control parameters
   * @param args - command line of the client
   */
  public ClnBRIRIRIX_ControlPar(BRIRIRIX_ControlPar cp, String[] args)
  {
  }
}
