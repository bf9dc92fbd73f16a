/*
 * Reads sample ionogram and scaling files from stubs/data into a SourcesList. Checks that they
 * merge into one record, and that noise and code leakage settings change the amplitudes of the
 * loaded record.
 */
package DigisondeLib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SourcesListTest {

  private static final String ING = "stubs/data/ab052_20240315120000.ing";
  private static final String SAO = "stubs/data/ab052_20240315120000.sao";

  @Test
  void scalingMergesIntoTheIonogramOfItsStationAndTimeInEitherOrder() throws Exception {
    // Both reading orders must give the same single record with its scaling attached.
    for (String[] files : new String[][] {{ING, SAO}, {SAO, ING}}) {
      SourcesList sl = new SourcesList("TEST");
      sl.readFile(files[0], null, true);
      sl.readFile(files[1], null, true);
      assertEquals(1, sl.totalRecords());
      assertTrue(sl.isIonogram() && sl.isAnyScaling());
      sl.readRecord(0, 0);
      assertEquals(11, sl.SC.traces.size());
      assertEquals(8, sl.SC.profile.size());
      assertEquals(85, sl.SC.acl);
      assertEquals(15, sl.II.getNumberOfFrequencies());
      assertEquals(60, sl.SC.DP.dim.emptyHeights, 1e-9);
    }
  }

  @Test
  void noiseThresholdHidesWeakSamplesAndLeakageRemovalOnlyTheSteadyEcho() throws Exception {
    SourcesList sl = new SourcesList("TEST");
    sl.readFile(ING, null, true);
    sl.readRecord(0, 0);
    sl.II.setNoiseThreshold_dB(10);
    // Sample (0, 2) is under the 10 dB threshold and reads as NaN, while (0, 0), at 35 dB, stays.
    assertTrue(Double.isNaN(sl.II.getAmplitude_dB(0, 2)));
    assertEquals(35, sl.II.getAmplitude_dB(0, 0), 1e-9);
    sl.II.setCodeLeakageThresholdLevel_dB(30);
    sl.II.removeCodeLeakage();
    assertTrue(Double.isNaN(sl.II.getAmplitude_dB(0, 0)));
    assertEquals(45, sl.II.getAmplitude_dB(0, 1), 1e-9);
    // Reading the record again brings back the sample that leakage removal blanked.
    sl.readRecord(0, 0);
    assertEquals(35, sl.II.getAmplitude_dB(0, 0), 1e-9);
  }
}
