package DigisondeLib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SourcesListTest {

  private static final String ING = "stubs/data/ab052_20240315120000.ing";
  private static final String SAO = "stubs/data/ab052_20240315120000.sao";

  @TempDir
  File dir;

  @Test
  void scalingMergesIntoTheIonogramOfItsStationAndTimeInEitherOrder() throws Exception {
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
    assertTrue(Double.isNaN(sl.II.getAmplitude_dB(0, 2)));
    assertEquals(35, sl.II.getAmplitude_dB(0, 0), 1e-9);
    sl.II.setCodeLeakageThresholdLevel_dB(30);
    sl.II.removeCodeLeakage();
    assertTrue(Double.isNaN(sl.II.getAmplitude_dB(0, 0)));
    assertEquals(45, sl.II.getAmplitude_dB(0, 1), 1e-9);
    sl.readRecord(0, 0);
    assertEquals(35, sl.II.getAmplitude_dB(0, 0), 1e-9);
  }

  @Test
  void badFilesAreRejectedWithTheirFault() throws Exception {
    String head = "RECORD AB052 2024-03-15 12:00:00 DPS\nFREQ 1 1 2\nHEIGHT 90 30 2\n";
    String[][] cases = {
      {"# no record\nFREQ 1 1 2\n", "line 2: unexpected block signature FREQ"},
      {head + "AMP 5 6\n", "line 4: record cut short, 1 of 2 AMP lines"},
      {head + "AMP 5\n", "line 4: record cut short"},
      {head + "AMP 5 x\n", "line 4: not a number: x"}};
    for (String[] c : cases) {
      File file = new File(dir, "bad.ing");
      Files.writeString(file.toPath(), c[0]);
      Exception e = assertThrows(BadDigisondeFileException.class,
                                 () -> new SourcesList("TEST").readFile(file.getPath(), null, true));
      assertTrue(e.getMessage().contains(c[1]), e.getMessage());
    }
  }
}
