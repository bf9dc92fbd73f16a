package BRIRIRIX;

import General.CommonConst;

/**
 * Names of the BRIRIRIX programs.
 */
public final class SetConst
{
  /**
   * Must run before the control parameters are built, since they read these names.
   */
  public static void set()
  {
    // All names are set together in one call.
    CommonConst.setProjectName("BRIRIRIX");
    CommonConst.setApplicationName("BRIRIRIX");
    CommonConst.setApplicationShortName("BRIRIRIX");
    CommonConst.setApplicationVersion("1.0.0");
    CommonConst.setApplicationCopyright("Copyright (c) Sample Org 2015");
    CommonConst.setApplicationFullName("BRIRIRIX sounder data tools");
  }
}
