package BRIRIRIX.apps.tid.ingestion.d2d;

import BRIRIRIX.BRIRIRIX_ControlPar;

import General.Util;

import IxreDor.Const;
import IxreDor.constants.IxreDorEnv;

///////////////////////////////////////////////////////
// (D2DFill) Fills D2D Database with D2D data.
///////////////////////////////////////////////////////

public class D2DFill {

/**
 * D2DFill [-c] [-m:fill|replace|pfill|preplace] [-p:password] [-d:input] [-i:ini file]
 * opens the main window, or with -c loads at the console; -m starts loading at once and ends
 * the program when it is done.
 */
public static void main(String[] args)
{
  // Names are set before any control parameters are built.
  SetConst.set();
  // The general control parameters are built before D2DFill's own.
  new BRIRIRIX_ControlPar(args, IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());
  D2DFill_ControlPar cp = new D2DFill_ControlPar(args);
  // What MainProcess prints goes to the log file and to the window's log area or the console.
  Util.redirectToLog(cp);
  if (cp.isConsoleMode()) {
    // Console mode loads on this thread without a window, then ends the program.
    new MainProcess(null, cp).run();
    System.exit(0);
  }
  new MainFrame(cp);
}

} // D2DFill
