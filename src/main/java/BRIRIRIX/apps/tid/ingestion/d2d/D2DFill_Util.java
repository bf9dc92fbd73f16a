package BRIRIRIX.apps.tid.ingestion.d2d;

import General.Util;

///////////////////////////////////////////////////////
// Util class for the D2DFill application.
///////////////////////////////////////////////////////

public class D2DFill_Util extends Util {


/**
 * Links the shared util to this application's control parameters.
 */
public D2DFill_Util(D2DFill_ControlPar cp)
{
  controlPar = cp;
}
  
} // D2DFill_Util
