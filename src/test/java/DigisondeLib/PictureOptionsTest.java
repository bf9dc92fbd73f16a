package DigisondeLib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import General.ApplicationProperties;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PictureOptionsTest {

  @TempDir
  File dir;

  private ApplicationProperties ini(String text) throws Exception {
    File file = new File(dir, "options.ini");
    Files.writeString(file.toPath(), text);
    ApplicationProperties properties = new ApplicationProperties(file.getPath(), "test");
    properties.load();
    return properties;
  }

  @Test
  void ion2PicOptionsTakeTheIniValuesAndKeepTheirDefaultsElse() throws Exception {
    Ion2PicOptions options = new Ion2PicOptions();
    options.get(ini("PictureWidth=320\nStopFrequency_MHz=7.5\nPrinterColorScheme=true\n" +
                    "ThumbnailOnly=true\nIconLogoFilename=logo.gif\n"));
    assertEquals(320, options.getPictureWidth());
    assertEquals(480, options.getPictureHeight());
    assertEquals(7.5, options.getStopFrequency_MHz(), 1e-9);
    assertTrue(options.getPrinterColorScheme() && options.getThumbnailOnly());
    assertEquals("logo.gif", options.getIconLogoFilename());
    assertEquals(150, options.getThumbnailWidth());
    assertEquals(10, options.getNoiseThresholdLevel(), 1e-9);
  }

  @Test
  void drg2PngOptionsReadTheSharedKeysAndTheirOwn() throws Exception {
    Drg2PngOptions options = new Drg2PngOptions();
    options.get(ini("ThumbnailHeight=90\nNoiseThresholdLevel=25\nMinDistance=-250\n" +
                    "IonogramFileInput=true\n"));
    assertEquals(90, options.getThumbnailHeight());
    assertEquals(25, options.getNoiseThresholdLevel(), 1e-9);
    assertEquals(-250, options.getMinDistance(), 1e-9);
    assertEquals(400, options.getMaxDistance(), 1e-9);
    assertTrue(options.isIonogramFileInput());
  }
}
