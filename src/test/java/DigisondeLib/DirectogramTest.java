/*
 * Checks the sources a Directogram builds from records written to temporary files. ECHO lines go
 * through fillFromIonograms. SOURCE lines go through fillFromDRGFile, after two records of one
 * station and time have been joined on reading.
 */
package DigisondeLib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DirectogramTest {

  @TempDir
  File dir;

  @Test
  void echoesLieAtHeightTimesTanZenithEastOrWestAndWeakOnesAreLeftOut() throws Exception {
    File file = new File(dir, "echoes.ing");
    Files.writeString(file.toPath(), "RECORD AB052 2024-03-15 10:00:00 DPS\n" +
                                     "ECHO 3.0 300 45 90 0.5 40\n" +
                                     "ECHO 3.0 300 45 270 -0.5 20\n" +
                                     "ECHO 3.0 300 30 0 0.1 5\n");
    SourcesList sl = new SourcesList("TEST");
    sl.readFile(file.getPath(), null, true);
    sl.II.setNoiseThreshold_dB(10);
    Directogram directogram = new Directogram(1, false, 0);
    directogram.fillFromIonograms(null, sl, null);
    List<double[]> sources = directogram.getRecords().get(0).sources;
    assertEquals(2, sources.size());
    // 300 · tan 45° gives 300 km, positive for the echo whose fourth value is 90. The echo's last
    // two values, 0.5 and 40, pass through unchanged.
    assertArrayEquals(new double[] {300, 0.5, 40}, sources.get(0), 1e-9);
    // The 270 echo lands at -300 with its values kept. The third echo, whose last value is 5, is
    // under the 10 dB threshold and gives no source.
    assertArrayEquals(new double[] {-300, -0.5, 20}, sources.get(1), 1e-9);
  }

  @Test
  void recordsOfOneStationAndTimeJoinTheirSourcesAndEchoes() throws Exception {
    File file = new File(dir, "drift.drg");
    String record = "RECORD AB052 2024-03-15 10:00:00 DPS\n" +
                    "SOURCE %1$d 0 1 30\nSOURCE %1$d 50 -1 30\nECHO 3.0 300 45 90 0.5 40\n";
    Files.writeString(file.toPath(), String.format(record, 10) + String.format(record, -20));
    SourcesList sl = new SourcesList("TEST");
    sl.readFile(file.getPath(), null, true);
    Directogram directogram = new Directogram(1, false, 0);
    directogram.fillFromDRGFile(null, sl);
    assertEquals(1, sl.totalRecords());
    assertEquals(2, sl.SC.echoes.size());
    List<double[]> sources = directogram.getRecords().get(0).sources;
    assertEquals(4, sources.size());
    // Sources keep file order, so index 3 comes from the second SOURCE line of the second record
    // (-20 50 -1 30). The source keeps that line's first, third and fourth values.
    assertArrayEquals(new double[] {-20, -1, 30}, sources.get(3), 1e-9);
  }
}
