/*
 * Runs SelvaLix_2 on drift files. Checks the picture name it derives, the size and colours of the
 * picture and thumbnail it writes, and the mark width and time span of its DDGImage. Private
 * members are reached by reflection.
 */
package SelvaLix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import DigisondeLib.Drg2PngOptions;

import SAOExplorer.DDGImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SelvaLix_2Test {

  private static final String DRIFT = "stubs/data/ab052_drift.drg";

  @TempDir
  File dir;

  /** A private field of drg2Png, or a static one when drg2Png is null. */
  private static Object field(SelvaLix_2 drg2Png, String name) throws Exception {
    // getDeclaredField finds only fields declared in SelvaLix_2 itself, not inherited ones.
    Field field = SelvaLix_2.class.getDeclaredField(name);
    field.setAccessible(true);
    return field.get(drg2Png);
  }

  private static DDGImage imageOf(SelvaLix_2 drg2Png) throws Exception {
    return (DDGImage) field(drg2Png, "ddgImage");
  }

  @Test
  void pictureIsNamedAfterTheInputFileNameNotADotInItsDirectory() throws Exception {
    Method readCallParams = SelvaLix_2.class.getDeclaredMethod("readCallParams", String[].class);
    readCallParams.setAccessible(true);
    // readCallParams is static, so the receiver is null. The cast keeps the array as one argument
    // instead of spreading it as varargs.
    readCallParams.invoke(null, (Object) new String[] {"run.d/drift"});
    // A name without an extension gets .png added, rather than being cut at the dot of run.d.
    assertEquals("run.d/drift.png", field(null, "pictureFilename"));
    readCallParams.invoke(null, (Object) new String[] {"run.d/drift.drg"});
    assertEquals("run.d/drift.png", field(null, "pictureFilename"));
  }

  @Test
  void driftFileGivesPictureOfItsSourcesAndThumbnail() throws Exception {
    File drift = new File(dir, "two.drg");
    Files.writeString(drift.toPath(), "RECORD AB052 2024-03-15 10:00:00 DPS\nSOURCE 250 0 0.5 40\n" +
                                      "RECORD AB052 2024-03-15 10:15:00 DPS\nSOURCE -250 0 -0.5 40\n");
    File pic = new File(dir, "drift.png");
    File thumb = new File(dir, "thumb.png");
    // Constructing SelvaLix_2 alone writes both files.
    new SelvaLix_2(drift.getPath(), pic.getPath(), thumb.getPath(), new Drg2PngOptions());
    BufferedImage image = ImageIO.read(pic);
    assertEquals(800, image.getWidth());
    assertEquals(400, image.getHeight());
    // plot 10:00-10:31 over x 56-784, -400..400 km over y 360-36: the 10:00 source 250 km east
    // is red (towards), the 10:15 one 250 km west blue (away), nothing where neither is
    assertEquals(0xff0000, image.getRGB(150, 97) & 0xffffff);
    assertEquals(0x000000, image.getRGB(150, 299) & 0xffffff);
    assertEquals(0x000aff, image.getRGB(700, 299) & 0xffffff);
    assertEquals(0x000000, image.getRGB(700, 97) & 0xffffff);
    image = ImageIO.read(thumb);
    assertEquals(150, image.getWidth());
    assertEquals(150, image.getHeight());
  }

  @Test
  void marksAreTheMeanRecordSpacingPlusOneWideAndTheSpanEndsOneMarkAfterTheLast()
    throws Exception {
    DDGImage image = imageOf(new SelvaLix_2(DRIFT, new File(dir, "a.png").getPath(), null,
                                            new Drg2PngOptions()));
    assertEquals(5, image.directogram.getRecords().get(0).sources.size());
    // Per the test name, 16 is the mean record spacing, 15 minutes, plus one. The span is the 165
    // minutes from first to last record plus one mark. In two.drg the same rule gives 15 + 16 =
    // 31, the 10:00-10:31 plot.
    assertEquals(16, image.fillInterval, 1e-9);
    assertEquals(165 + 16, image.endTime.getTimeInMinutes() - image.startTime.getTimeInMinutes(),
                 1e-6);
    File one = new File(dir, "one.drg");
    Files.writeString(one.toPath(), "RECORD AB052 2024-03-15 10:00:00 DPS\nSOURCE 10 0 1 30\n");
    image = imageOf(new SelvaLix_2(one.getPath(), new File(dir, "b.png").getPath(), null,
                                   new Drg2PngOptions()));
    // A lone record has no spacing, so its mark is 0 + 1 = 1 minute wide.
    assertEquals(1, image.fillInterval, 1e-9);
  }
}
