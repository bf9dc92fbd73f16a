package BRIRIRIX.Control;

import General.Search;

import IxreDor.Control.GenGlobalProcessingParamNames;

/**
 * This class contains the names of global processing parameters
 */
public class CommonGlobalProcessingParamNames extends GenGlobalProcessingParamNames
{
  // add new common parameter to the list, which contains application specific
  // parameter names in order to place it in proper form control(s)

  static final String ZENITH_ANGLE_DEG = "ZenithAngleDeg",
                      MAX_ZENITH_ANGLE_DEG = "MaxZenithAngleDeg",
                      AZIMUTH_DELTA_DEG = "AzimuthDelta_deg",
                      USE_MULTIBEAM_ANALYSIS = "UseMultibeamAnalysis",
                      SIMPLE_ANTENNA_AVERAGE_AMPLITUDE = "SimpleAntennaAverageAmplitude",
                      DESPIKER_MIN_PEAK_THRESHOLD_DB = "DeSpikerMinPeakThreshold_dB",
                      DESPIKER_MAX_DROP_THRESHOLD_DB = "DeSpikerMaxDropThreshold_dB",
                      DESPIKER_MAX_SPIKE_LENGTH_US = "DeSpikerMaxSpikeLength_us";

  /**
   * Each name is registered with a number that the base class uses to place the parameter in its
   * form control.
   */
  static
  {
    add(ZENITH_ANGLE_DEG, 5);
    add(MAX_ZENITH_ANGLE_DEG, 5);
    add(AZIMUTH_DELTA_DEG, 5);
    add(USE_MULTIBEAM_ANALYSIS, 5);
    add(SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, 5);
    add(DESPIKER_MIN_PEAK_THRESHOLD_DB, 10);
    add(DESPIKER_MAX_DROP_THRESHOLD_DB, 10);
    add(DESPIKER_MAX_SPIKE_LENGTH_US, 10);

  }



  /**
   * Azimuth delta and the despiker settings are not listed, so changing them does not count as a
   * change in output format.
   */
  private static final String FORMAT_RELATED_IONO_PARAM_NAMES[] =
    {ZENITH_ANGLE_DEG, MAX_ZENITH_ANGLE_DEG, USE_MULTIBEAM_ANALYSIS,
     SIMPLE_ANTENNA_AVERAGE_AMPLITUDE};

// Determines whether parameter with such name affects format of processed
// data
// @param paramName - parameter name to check
// @return - <CODE>true</CODE> if parameter affects format of processed data,<BR>
//           <CODE>false</CODE> - otherwise

  public static boolean isFormatRelatedIonoParameter(String paramName)
  {
    // Matching is done by exact name through the scan; any non-negative index counts as found.
    if (Search.scanStr(FORMAT_RELATED_IONO_PARAM_NAMES, paramName) >= 0)
    {
      return true;
    }
    return false;
  }
}
// end of CommonGlobalProcessingParamNames class
