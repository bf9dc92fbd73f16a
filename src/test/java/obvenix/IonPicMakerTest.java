package obvenix;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import DigisondeLib.Ion2PicOptions;

import IxreDor.IxreDor_Util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IonPicMakerTest {

  private static final String ONE = "ab052_20240315120000";

  @TempDir
  File dir;

  private static void copy(String sample, File to) throws Exception {
    Files.copy(Paths.get("stubs/data", sample), to.toPath());
  }

  private static IonPicMaker maker() {
    IonPicMaker maker = new IonPicMaker();
    maker.setOptions(new Ion2PicOptions());
    return maker;
  }

  @Test
  void ionogramFileGivesPictureAndThumbnailOfTheirSizes() throws Exception {
    copy(ONE + ".ing", new File(dir, ONE + ".ing"));
    IonPicMaker maker = maker();
    maker.setFilenames(new String[] {new File(dir, ONE + ".ing").getPath(),
                                     new File(dir, "pic.png").getPath(),
                                     new File(dir, "thumb.jpg").getPath()});
    maker.draw();
    BufferedImage pic = ImageIO.read(new File(dir, "pic.png"));
    BufferedImage thumb = ImageIO.read(new File(dir, "thumb.jpg"));
    assertEquals(640, pic.getWidth());
    assertEquals(480, pic.getHeight());
    assertEquals(150, thumb.getWidth());
    assertEquals(150, thumb.getHeight());
  }

  @Test
  void directoryRunDrawsEachGroupOnceAndDeletesItsSources() throws Exception {
    File in = new File(dir, "in");
    File out = new File(dir, "out");
    in.mkdir();
    out.mkdir();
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
    assertArrayEquals(new String[] {"__move__"}, in.list());
  }

  @Test
  void animatedGifHasOneFramePerPicture() throws Exception {
    for (String time : new String[] {"120000", "121500", "123000"}) {
      copy(ONE + ".ing", new File(dir, "ab052_20240315" + time + ".ing"));
    }
    IonPicMaker maker = maker();
    maker.setCreateAnimatedGIFEnabled(true);
    maker.setDirectories(new String[] {dir.getPath()});
    maker.draw();
    ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
    reader.setInput(ImageIO.createImageInputStream(new File(dir, "ab052_animated.gif")));
    assertEquals(3, reader.getNumImages(true));
  }

  @Test
  void fileTimeIsReadFromProgramNamesOnly() {
    assertEquals(Instant.parse("2024-03-15T12:00:00Z").toEpochMilli(),
                 IxreDor_Util.getFileTime(ONE).getTimeInMillis());
    assertNull(IxreDor_Util.getFileTime("ab052_series"));
    assertNull(IxreDor_Util.getFileTime("ab052_20241315120000"));
    assertNull(IxreDor_Util.getFileTime("20240315120000"));
  }
}
