package BRIRIRIX.apps.tid.ingestion.d2d;

import General.CommonConst;

///////////////////////////////////////////////////////
// (D2DFill) Fills D2D Database with D2D data.
///////////////////////////////////////////////////////

public final class SetConst {

/**
 * Must run before D2DFill_ControlPar is built, since its constructor reads these names.
 */
public static void set()
{
  CommonConst.setProjectName(D2DFillConstants.PROJECT_NAME);
  CommonConst.setApplicationName("D2DFill");
  CommonConst.setApplicationShortName("D2DFill");
  CommonConst.setApplicationVersion("1.0.0");
  CommonConst.setApplicationCopyright("Copyright (c) Sample Org 2015");
  CommonConst.setApplicationFullName("D2D data ingestion");
}

} // SetConst
