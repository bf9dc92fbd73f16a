/*
 * Keeps eight extra processing settings (zenith and maximum zenith angle, azimuth delta, two
 * analysis flags and three de-spiker limits) on top of the ones handled by
 * GenGlobalProcessingParameters. Each overriding method first calls its superclass version and
 * then handles the local fields, so defaults, loading, saving, copying, comparing and display
 * cover inherited and local values together. Property keys are the inherited prefix pref joined
 * with the name constants from CommonGlobalProcessingParamNames. clone builds a fresh object with
 * the no-argument constructor and fills it through set.
 */
package BRIRIRIX.Control;

import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.AZIMUTH_DELTA_DEG;
import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.DESPIKER_MAX_DROP_THRESHOLD_DB;
import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.DESPIKER_MAX_SPIKE_LENGTH_US;
import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.DESPIKER_MIN_PEAK_THRESHOLD_DB;
import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.MAX_ZENITH_ANGLE_DEG;
import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.SIMPLE_ANTENNA_AVERAGE_AMPLITUDE;
import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.USE_MULTIBEAM_ANALYSIS;
import static BRIRIRIX.Control.CommonGlobalProcessingParamNames.ZENITH_ANGLE_DEG;

import General.ApplicationProperties;

import IxreDor.Const;
import IxreDor.Control.GenGlobalProcessingParameters;

import edu.zenvero.ssl.utils.Formatter;

/**
 * This class holds selectable global processing parameters.
 * Global parameters are those, which may affect processing results and
 * may change during execution of DCS application
 */
public class CommonGlobalProcessingParameters extends GenGlobalProcessingParameters
{

  /**
   * De-spiker thresholds in dB; getParameters shows them with one decimal, so 14.0 displays as
   * "14.0".
   */
  private double minPeakThreshold_dB,
                 maxDropThreshold_dB;

  /**
   * Whole-number settings; the de-spiker spike length limit defaults to 530 and the angles to 15
   * and 90.
   */
  private int maxSpikeLength_us,
              zenithAngle_deg,   // angle of observation
              maxZenithAngle_deg,
              azimuthDelta_deg; // the difference between azimuth angles
                                                             // received from all active antennas
  private boolean useMultibeamAnalysis,
                  simpleAntennaAverageAmplitude;


  public CommonGlobalProcessingParameters()
  {
    super();
  }

  /**
   * The argument goes to the superclass constructor; get and put build each key as pref plus a
   * name, so a pref of "X." gives the key "X.ZenithAngleDeg".
   */
  public CommonGlobalProcessingParameters(String pref)
  {
    super(pref);
  }

//  Set default values of parameters

  @Override
  protected void setDefaults()
  {
    // Inherited defaults are set first, then the local ones, so a subclass calling this gets both.
    super.setDefaults();
    zenithAngle_deg = 15;
    maxZenithAngle_deg = 90;
    azimuthDelta_deg = 35;
    // Multibeam analysis starts enabled only when the control parameters report an environment
    // that is not online.
    useMultibeamAnalysis = !Const.getCP().isOnlineEnv();
    simpleAntennaAverageAmplitude = true;
    minPeakThreshold_dB = 14.0;
    maxDropThreshold_dB = 8.0;
    maxSpikeLength_us = 530;
  }

//  Get values of parameters from application properties
// @param properties - application properties

  @Override
  public void get(ApplicationProperties properties)
  {
    super.get(properties);
    // Each current field value is passed as the fallback, so a key missing from the properties
    // leaves the field as setDefaults or an earlier set left it.
    zenithAngle_deg = properties.get(pref + ZENITH_ANGLE_DEG, zenithAngle_deg);
    maxZenithAngle_deg = properties.get(pref + MAX_ZENITH_ANGLE_DEG, maxZenithAngle_deg);
    azimuthDelta_deg = properties.get(pref + AZIMUTH_DELTA_DEG, azimuthDelta_deg);
    useMultibeamAnalysis = properties.get(pref + USE_MULTIBEAM_ANALYSIS,
                                          useMultibeamAnalysis);
    simpleAntennaAverageAmplitude = properties.get(pref +
      SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, simpleAntennaAverageAmplitude);
    minPeakThreshold_dB = properties.get(pref + DESPIKER_MIN_PEAK_THRESHOLD_DB,
                                        minPeakThreshold_dB);
    maxDropThreshold_dB = properties.get(pref + DESPIKER_MAX_DROP_THRESHOLD_DB,
                                        maxDropThreshold_dB);
    maxSpikeLength_us = properties.get(pref + DESPIKER_MAX_SPIKE_LENGTH_US,
                                      maxSpikeLength_us);

  }

//  Puts values of parameters to application properties
//  @param properties - application properties

  @Override
  public void put(ApplicationProperties properties)
  {
    super.put(properties);
    // Uses the same keys as get, so put followed by get on the same properties restores every
    // local value.
    properties.put(pref + ZENITH_ANGLE_DEG, zenithAngle_deg);
    properties.put(pref + MAX_ZENITH_ANGLE_DEG, maxZenithAngle_deg);
    properties.put(pref + AZIMUTH_DELTA_DEG, azimuthDelta_deg);
    properties.put(pref + USE_MULTIBEAM_ANALYSIS, useMultibeamAnalysis);
    properties.put(pref + SIMPLE_ANTENNA_AVERAGE_AMPLITUDE,
                  simpleAntennaAverageAmplitude);
    properties.put(pref + DESPIKER_MIN_PEAK_THRESHOLD_DB, minPeakThreshold_dB);
    properties.put(pref + DESPIKER_MAX_DROP_THRESHOLD_DB, maxDropThreshold_dB);
    properties.put(pref + DESPIKER_MAX_SPIKE_LENGTH_US, maxSpikeLength_us);
  }

// Sets internal parameters to have the same values as parameters of another
// object
//  @param p - parameters, from which values are to be copied

  public void set(CommonGlobalProcessingParameters p)
  {
    super.set(p);
    // All local fields are primitives, so after copying the two objects share no state through
    // them.
    zenithAngle_deg = p.zenithAngle_deg;
    maxZenithAngle_deg = p.maxZenithAngle_deg;
    azimuthDelta_deg = p.azimuthDelta_deg;
    useMultibeamAnalysis = p.useMultibeamAnalysis;
    simpleAntennaAverageAmplitude = p.simpleAntennaAverageAmplitude;
    minPeakThreshold_dB = p.minPeakThreshold_dB;
    maxDropThreshold_dB = p.maxDropThreshold_dB;
    maxSpikeLength_us = p.maxSpikeLength_us;
  }

// Clones object: creates new object and copies parameters of this object to
// the created one. Method is typically used to make a copy of an object
// @return - copy

  @Override
  public Object clone()
  {
    // Going through set copies inherited values too, because set starts with super.set.
    CommonGlobalProcessingParameters p = new CommonGlobalProcessingParameters();
    p.set(this);
    return p;
  }

//  Compares parameters with those of other object 
//  @return - <CODE>true</CODE> if parameters are equal,<BR>
//            <CODE>false</CODE> otherwise

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    CommonGlobalProcessingParameters p;
    // Any subclass instance passes this test; only the fields known here and in the superclass are
    // compared.
    if ((obj != null) && (obj instanceof CommonGlobalProcessingParameters))
    {
      p = (CommonGlobalProcessingParameters)obj;
      // Doubles are compared with ==, so thresholds must match exactly: 14.0 and 14.05 make the
      // objects unequal.
      result = super.equals(p) &&
               (zenithAngle_deg == p.zenithAngle_deg) &&
               (maxZenithAngle_deg == p.maxZenithAngle_deg) &&
               (azimuthDelta_deg == p.azimuthDelta_deg) &&
               (useMultibeamAnalysis == p.useMultibeamAnalysis) &&
               (simpleAntennaAverageAmplitude == p.simpleAntennaAverageAmplitude) &&
               (minPeakThreshold_dB == p.minPeakThreshold_dB) &&
               (maxDropThreshold_dB == p.maxDropThreshold_dB) &&
               (maxSpikeLength_us == p.maxSpikeLength_us);
    }
    return result;
  }

// Returns current values of parameters
// @return - parameters as array of array of strings adapted for display,
//           parameter names are in the first columns,
//           <CODE>String</CODE> value of corresponding parameter is in the
//           second column

  @Override
  public String[][] getParameters()
  {
    // Inherited rows come first, and local rows follow in the order listed below, which differs
    // from field order.
    String[][] superParams = super.getParameters();
    String strMinPeakThreshold_dB = Formatter.format("%.1f",
                                         minPeakThreshold_dB);
    String strMaxDropThreshold_dB = Formatter.format("%.1f",
                                         maxDropThreshold_dB);
    String[][] thisParams = {{DESPIKER_MIN_PEAK_THRESHOLD_DB, strMinPeakThreshold_dB},
                             {DESPIKER_MAX_DROP_THRESHOLD_DB, strMaxDropThreshold_dB},
                             {DESPIKER_MAX_SPIKE_LENGTH_US, ""+maxSpikeLength_us},
                             {ZENITH_ANGLE_DEG, ""+zenithAngle_deg},
                             {MAX_ZENITH_ANGLE_DEG, ""+maxZenithAngle_deg},
                             {AZIMUTH_DELTA_DEG, ""+azimuthDelta_deg},
                             {USE_MULTIBEAM_ANALYSIS, ""+useMultibeamAnalysis},
                             {SIMPLE_ANTENNA_AVERAGE_AMPLITUDE, ""+simpleAntennaAverageAmplitude}};
    // The result length is the sum of both parts; with 5 inherited rows and these 8, indices 5 to
    // 12 hold the local rows, and only row references are copied.
    String[][] params = new String[superParams.length + thisParams.length][];
    System.arraycopy(superParams, 0, params, 0, superParams.length);
    System.arraycopy(thisParams, 0, params, superParams.length, thisParams.length);

    return params;
  }

  public int getZenithAngle_deg()
  {
    return zenithAngle_deg;
  }

  /**
   * Setters store the value as given, with no range check.
   */
  public void setZenithAngle_deg(int value_deg)
  {
    zenithAngle_deg = value_deg;
  }

  public int getMaxZenithAngle_deg()
  {
    return maxZenithAngle_deg;
  }

  public void setMaxZenithAngle_deg(int value_deg)
  {
    maxZenithAngle_deg = value_deg;
  }

  public int getAzimuthDelta_deg()
  {
    return azimuthDelta_deg;
  }

  public void setAzimuthDelta_deg(int azimuthDelta_deg) {
    this.azimuthDelta_deg = azimuthDelta_deg;
  }

  public boolean getUseMultibeamAnalysisEnabled()
  {
    return useMultibeamAnalysis;
  }

  /**
   * This replaces the environment-based default chosen in setDefaults until get or set overwrites
   * it.
   */
  public void setUseMultibeamAnalysisEnabled(boolean value)
  {
    useMultibeamAnalysis = value;
  }

  public boolean getSimpleAntennaAverageAmplitudeEnabled()
  {
    return simpleAntennaAverageAmplitude;
  }

  public void setSimpleAntennaAverageAmplitudeEnabled(boolean value)
  {
    simpleAntennaAverageAmplitude = value;
  }


  public double getMinPeakThreshold_dB() {
    return minPeakThreshold_dB;
  }

  /**
   * No range check here; a value stored by this setter is shown by getParameters with one decimal.
   */
  public void setMinPeakThreshold_dB(double value) {
    minPeakThreshold_dB = value;
  }

  public double getMaxDropThreshold_dB() {
    return maxDropThreshold_dB;
  }

  public void setMaxDropThreshold_dB(double value) {
    maxDropThreshold_dB = value;
  }

  public int getMaxSpikeLength_us() {
    return maxSpikeLength_us;
  }

  /**
   * Stored as given; put writes it under the de-spiker spike length key.
   */
  public void setMaxSpikeLength_us(int value) {
    maxSpikeLength_us = value;
  }

}
