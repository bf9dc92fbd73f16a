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
    assertArrayEquals(new double[] {300, 0.5, 40}, sources.get(0), 1e-9);
    assertArrayEquals(new double[] {-300, -0.5, 20}, sources.get(1), 1e-9);
  }
}
