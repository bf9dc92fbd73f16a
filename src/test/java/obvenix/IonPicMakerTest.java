/*
 * Runs IonPicMaker on sample ionogram and scaling files copied into temporary folders. Checks the
 * pictures, thumbnails and animated GIFs it writes, and which inputs it deletes. The GIF tests
 * build time-stamped names relative to the current clock with stamp, and read frames back with
 * frames. The last test checks how IxreDor_Util reads a time from a file name.
 */
package obvenix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import DigisondeLib.Ion2PicOptions;

import IxreDor.IxreDor_Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IonPicMakerTest {

  /**
   * A station prefix, an underscore and a yyyyMMddHHmmss time.
   */
  private static final String ONE = "ab052_20240315120000";

  @TempDir
  File dir;

  private static void copy(String sample, File to) throws Exception {
    // Files.copy without options throws if the target exists, so each name is copied once per
    // test.
    Files.copy(Paths.get("stubs/data", sample), to.toPath());
  }

  private static IonPicMaker maker() {
    IonPicMaker maker = new IonPicMaker();
    maker.setOptions(new Ion2PicOptions());
    return maker;
  }

  @Test
  void ionogramFileGivesPictureOfItsEchoesAndThumbnail() throws Exception {
    copy(ONE + ".ing", new File(dir, ONE + ".ing"));
    File out = new File(dir, "out.d");
    out.mkdir();
    IonPicMaker maker = maker();
    // Output names have no extension. The picture is read back as pic.png inside out.d, so .png
    // goes on the last name rather than in place of the .d.
    maker.setFilenames(new String[] {new File(dir, ONE + ".ing").getPath(),
                                     new File(out, "pic").getPath(),
                                     new File(out, "thumb").getPath()});
    maker.draw();
    BufferedImage pic = ImageIO.read(new File(out, "pic.png"));
    BufferedImage thumb = ImageIO.read(new File(out, "thumb.png"));
    assertEquals(640, pic.getWidth());
    assertEquals(480, pic.getHeight());
    // plot 1-8 MHz over x 56-624, 90-450 km over y 440-36: the strongest echo, 3 MHz at 270 km,
    // is red; 330 km on that frequency is below the noise threshold
    assertEquals(0xff0000, pic.getRGB(225, 238) & 0xffffff);
    assertEquals(0x000000, pic.getRGB(225, 171) & 0xffffff);
    assertEquals(150, thumb.getWidth());
    assertEquals(150, thumb.getHeight());
  }

  @Test
  void directoryRunDrawsEachGroupOnceAndDeletesItsSources() throws Exception {
    File in = new File(dir, "in");
    File out = new File(dir, "out");
    in.mkdir();
    out.mkdir();
    // The .ing and .sao of ONE form one group and give one picture. ab052_series.ing yields the
    // 12:15, 12:30 and 12:45 pictures.
    for (String name : new String[] {ONE + ".ing", ONE + ".sao", "ab052_series.ing"}) {
      copy(name, new File(in, name));
    }
    IonPicMaker maker = maker();
    maker.setDirectories(new String[] {in.getPath()}, new String[] {out.getPath()});
    maker.setDeleteAfterDrawingEnabled(true);
    maker.draw();
    String[] pictures = out.list();
    Arrays.sort(pictures);
    assertArrayEquals(new String[] {ONE + ".png", "ab052_20240315121500.png",
                                    "ab052_20240315123000.png", "ab052_20240315124500.png"},
                      pictures);
    // After the run the input folder keeps only a __move__ entry, and all three sources are gone.
    assertArrayEquals(new String[] {"__move__"}, in.list());
  }

  @Test
  void gifOfEachStationAndOneOfUnprefixedPictures() throws Exception {
    File in = new File(dir, "in");
    File out = new File(dir, "out");
    in.mkdir();
    out.mkdir();
    for (String name : new String[] {ONE, "ab052_20240315121500", "station7_20240315130000"}) {
      copy(ONE + ".ing", new File(in, name + ".ing"));
    }
    // a.ing is drawn to out/a.png, a picture name with no station prefix, before the directory
    // run.
    copy(ONE + ".ing", new File(dir, "a.ing"));
    IonPicMaker single = maker();
    single.setFilenames(new String[] {new File(dir, "a.ing").getPath(), new File(out, "a.png").getPath()});
    single.draw();
    IonPicMaker maker = maker();
    maker.setCreateAnimatedGIFEnabled(true);
    maker.setDirectories(new String[] {in.getPath()}, new String[] {out.getPath()});
    maker.draw();
    // The two ab052 inputs give two frames.
    assertEquals("PP", frames(new File(out, "ab052_animated.gif")));
    assertEquals("PP", frames(new File(out, "animated.gif")));
  }

  @Test
  void stationGifHoldsEveryPictureOfItsDirectoryPassAfterPass() throws Exception {
    File station = new File(dir, "XY123");
    station.mkdir();
    copy(ONE + ".ing", new File(station, "xy123_20250601083000.ing"));
    // Renaming the station in the series file makes its records belong to XY123. With the single
    // ING that gives four pictures.
    Files.writeString(new File(station, "xy123_series.ing").toPath(),
                      Files.readString(Paths.get("stubs/data/ab052_series.ing")).replace("AB052", "XY123"));
    IonPicMaker maker = maker();
    maker.setDirectories(new String[] {station.getPath()});
    // With one directory and URSI directories on, the GIF lands in the station folder itself.
    maker.setURSIDirectoriesEnabled(true);
    maker.setDeleteAfterDrawingEnabled(true);
    maker.setCreateAnimatedGIFEnabled(true);
    maker.draw();
    assertEquals("PPPP", frames(new File(station, "xy123_animated.gif")));
    // After the first pass has deleted the sources, a second pass still gives all four frames from
    // the pictures already in the folder.
    maker.draw();
    assertEquals("PPPP", frames(new File(station, "xy123_animated.gif")));
  }

  @Test
  void equallySpacedGifHasAFrameEachQuarterHour() throws Exception {
    // Waits out the last 20 seconds of each 900000 ms quarter hour. This keeps the stamps made
    // here and the GIF built by draw in the same quarter hour.
    while (System.currentTimeMillis() % 900000 > 880000) {
      Thread.sleep(1000);
    }
    // Epoch minutes two hours back, floored to a multiple of 15. At 10:07 that is 08:00, and slots
    // 1, 4 and 6 stamp pictures at 08:18, 09:03 and 09:33.
    long start = (System.currentTimeMillis() / 60000 - 120) / 15 * 15;
    for (int slot : new int[] {1, 4, 6}) {
      copy(ONE + ".ing", new File(dir, "ab052_" + stamp(start + slot * 15 + 3) + ".ing"));
    }
    obsoleteGifMaker(dir, dir).draw();
    // Eight quarter-hour frames cover two hours. Slots 1, 4 and 6 hold the pictures, empty slots
    // are white, and the last frame is black.
    assertEquals("WPWWPWPB", frames(new File(dir, "2HOUR_AB052.GIF")));
  }

  @Test
  void equallySpacedGifAnimatesEveryPictureOfTheLastHours() throws Exception {
    // on the 15 minute grid, so that the time of day does not move the picture to another slot
    long now = System.currentTimeMillis() / 60000 / 15 * 15;
    String lone = "ab052_" + stamp(now - 20);
    String pair = "ab052_" + stamp(now - 50);
    copy(ONE + ".ing", new File(dir, lone + ".ing"));
    IonPicMaker first = maker();
    first.setFilenames(new String[] {new File(dir, lone + ".ing").getPath()});
    // With only an input name, the picture is written beside it as lone.png, which is copied
    // further down.
    first.draw();
    copy(ONE + ".ing", new File(dir, pair + ".ing"));
    copy(ONE + ".sao", new File(dir, pair + ".sao"));
    IonPicMaker maker = obsoleteGifMaker(dir, dir);
    maker.setMatchingPairEnabled(true);
    maker.draw();
    // Dropping white and black frames leaves one picture each for lone, at now-20, and the matched
    // pair, at now-50.
    assertEquals(2, frames(new File(dir, "2HOUR_AB052.GIF")).replaceAll("[WB]", "").length());

    File in = new File(dir, "in");
    File out = new File(dir, "out");
    in.mkdir();
    out.mkdir();
    copy(ONE + ".ing", new File(in, lone + ".ing"));
    // Five hours old, beyond the two-hour limit set in obsoleteGifMaker.
    File old = new File(out, "ab052_" + stamp(now - 300) + ".png");
    Files.copy(new File(dir, lone + ".png").toPath(), old.toPath());
    obsoleteGifMaker(in, out).draw();
    assertEquals(8, frames(new File(out, "2HOUR_AB052.GIF")).length());
    assertFalse(old.exists());
  }

  /**
   * Shared setup: one input and one output folder, a two-hour obsolete-file limit and GIF
   * creation.
   */
  private static IonPicMaker obsoleteGifMaker(File in, File out) {
    IonPicMaker maker = maker();
    maker.setDirectories(new String[] {in.getPath()}, new String[] {out.getPath()});
    maker.setDeleteObsoleteFilesEnabled(true);
    maker.setHoursToDeleteObsoleteFiles(2);
    maker.setCreateAnimatedGIFEnabled(true);
    return maker;
  }

  private static String stamp(long minutes) {
    // Epoch minutes times 60 give seconds, which are formatted in UTC.
    return DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(ZoneOffset.UTC)
                            .format(Instant.ofEpochSecond(minutes * 60));
  }

  // each frame of a GIF: W all white, B all black, P a picture
  private static String frames(File gif) throws Exception {
    ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
    reader.setInput(ImageIO.createImageInputStream(gif));
    StringBuilder frames = new StringBuilder();
    // getNumImages(true) scans the whole stream to count the frames.
    for (int i = 0; i < reader.getNumImages(true); i++) {
      BufferedImage image = reader.read(i);
      int white = 0;
      int black = 0;
      for (int y = 0; y < image.getHeight(); y++) {
        for (int x = 0; x < image.getWidth(); x++) {
          int rgb = image.getRGB(x, y) & 0xffffff;
          white += rgb == 0xffffff ? 1 : 0;
          black += rgb == 0 ? 1 : 0;
        }
      }
      int all = image.getWidth() * image.getHeight();
      // A frame that mixes only white and black pixels also counts as P.
      frames.append(white == all ? 'W' : black == all ? 'B' : 'P');
    }
    return frames.toString();
  }

  @Test
  void fileTimeIsReadFromProgramNamesOnly() {
    // The time is read as UTC from the 14 digits after the station prefix.
    assertEquals(Instant.parse("2024-03-15T12:00:00Z").toEpochMilli(),
                 IxreDor_Util.getFileTime(ONE).getTimeInMillis());
    // A name part that is not digits, a month of 13, or digits with no station prefix each give
    // null.
    assertNull(IxreDor_Util.getFileTime("ab052_series"));
    assertNull(IxreDor_Util.getFileTime("ab052_20241315120000"));
    assertNull(IxreDor_Util.getFileTime("20240315120000"));
  }
}
