/*
 * Tests CommonGlobalProcessingParameters: storing its values under a key prefix and reading them
 * back, equality and clone, the default multibeam setting per environment, the order and text of
 * the parameter rows, and which names count as format related. Each test starts from the off-line
 * control parameters built in the setup.
 */
package BRIRIRIX.Control;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRIRIRIX.BRIRIRIX_ControlPar;

import General.ApplicationProperties;

import IxreDor.Const;
import IxreDor.constants.IxreDorEnv;

import java.io.File;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonGlobalProcessingParametersTest {

  @TempDir
  File dir;

  @BeforeEach
  void offLineControlParameters() {
    new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.OFF_LINE,
                            Const.getBrowserOnlyRunningModeMask());
  }

  /**
   * Every setter moves its field off the default, so equality after loading or cloning covers all
   * eight fields.
   */
  private static CommonGlobalProcessingParameters changedInEveryField() {
    CommonGlobalProcessingParameters p = new CommonGlobalProcessingParameters("Iono.");
    p.setZenithAngle_deg(20);
    p.setMaxZenithAngle_deg(70);
    p.setAzimuthDelta_deg(40);
    p.setUseMultibeamAnalysisEnabled(false);
    p.setSimpleAntennaAverageAmplitudeEnabled(false);
    p.setMinPeakThreshold_dB(12.25);
    p.setMaxDropThreshold_dB(6.5);
    p.setMaxSpikeLength_us(400);
    return p;
  }

  @Test
  void savedUnderPrefixAndLoadedBackAreEqual() {
    String ini = new File(dir, "params.ini").getPath();
    CommonGlobalProcessingParameters saved = changedInEveryField();
    ApplicationProperties properties = new ApplicationProperties(ini, "test");
    saved.put(properties);
    properties.save();

    ApplicationProperties reread = new ApplicationProperties(ini, "test");
    reread.load();
    CommonGlobalProcessingParameters loaded = new CommonGlobalProcessingParameters("Iono.");
    // Before get, the loaded object still holds its defaults, so the later equality shows that the
    // values really came from the file.
    assertNotEquals(saved, loaded);
    loaded.get(reread);
    assertEquals(saved, loaded);

    // One unit off in a single field is enough to break equality.
    loaded.setMaxSpikeLength_us(401);
    assertFalse(saved.equals(loaded));
  }

  @Test
  void multibeamDefaultFollowsEnvironment() {
    assertTrue(new CommonGlobalProcessingParameters().getUseMultibeamAnalysisEnabled());
    // Building on-line control parameters after the off-line ones from the setup changes the
    // default that new objects take.
    new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.ON_LINE, 0);
    assertFalse(new CommonGlobalProcessingParameters().getUseMultibeamAnalysisEnabled());
  }

  @Test
  void cloneCopiesEveryField() {
    CommonGlobalProcessingParameters p = changedInEveryField();
    assertEquals(p, p.clone());
    assertArrayEquals(p.getParameters(), ((CommonGlobalProcessingParameters) p.clone()).getParameters());
  }

  @Test
  void parameterRowsInOrderWithOneDecimalThresholds() {
    Locale locale = Locale.getDefault();
    // The German locale writes a comma as decimal separator, yet the thresholds must still read
    // with a point, as 14.0 and 8.0, while whole values have no decimals. The finally block
    // restores the locale so that other tests keep theirs.
    Locale.setDefault(Locale.GERMANY);
    try {
      String[][] rows = new CommonGlobalProcessingParameters().getParameters();
      assertArrayEquals(new String[][] {
          {"DeSpikerMinPeakThreshold_dB", "14.0"}, {"DeSpikerMaxDropThreshold_dB", "8.0"},
          {"DeSpikerMaxSpikeLength_us", "530"}, {"ZenithAngleDeg", "15"},
          {"MaxZenithAngleDeg", "90"}, {"AzimuthDelta_deg", "35"},
          {"UseMultibeamAnalysis", "true"}, {"SimpleAntennaAverageAmplitude", "true"}}, rows);
    } finally {
      Locale.setDefault(locale);
    }
  }

  @Test
  void formatRelatedNames() {
    assertTrue(CommonGlobalProcessingParamNames.isFormatRelatedIonoParameter("ZenithAngleDeg"));
    assertFalse(CommonGlobalProcessingParamNames.isFormatRelatedIonoParameter("AzimuthDelta_deg"));
  }
}
