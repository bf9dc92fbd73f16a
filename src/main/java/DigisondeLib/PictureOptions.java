package DigisondeLib;

import General.ApplicationProperties;

/**
 * Options every picture making program has, read from its ini file under keys named after the
 * getters, for example PictureWidth.
 */
public class PictureOptions
{
  private int pictureWidth;
  private int pictureHeight;
  /**
   * 150 by 150 unless the ini file or the setters change it.
   */
  private int thumbnailWidth = 150;
  private int thumbnailHeight = 150;
  private String iconLogoFilename;
  private boolean printerColorScheme;
  private double noiseThresholdLevel;

  /**
   * Only subclasses give the picture size and the noise threshold; the thumbnail size has fixed
   * defaults.
   */
  protected PictureOptions(int pictureWidth, int pictureHeight, double noiseThresholdLevel)
  {
    this.pictureWidth = pictureWidth;
    this.pictureHeight = pictureHeight;
    this.noiseThresholdLevel = noiseThresholdLevel;
  }

  /**
   * Takes the options the properties hold; the others keep their values.
   */
  public void get(ApplicationProperties properties)
  {
    // Every key uses the current value as its default, so a missing or unparsable value keeps it.
    // Calling get again with other properties lays them over the first.
    pictureWidth = properties.get("PictureWidth", pictureWidth);
    pictureHeight = properties.get("PictureHeight", pictureHeight);
    thumbnailWidth = properties.get("ThumbnailWidth", thumbnailWidth);
    thumbnailHeight = properties.get("ThumbnailHeight", thumbnailHeight);
    // An absent key keeps null. A key present with nothing after it gives an empty string, not
    // null.
    iconLogoFilename = properties.get("IconLogoFilename", iconLogoFilename);
    printerColorScheme = properties.get("PrinterColorScheme", printerColorScheme);
    noiseThresholdLevel = properties.get("NoiseThresholdLevel", noiseThresholdLevel);
  }

  public int getPictureWidth()
  {
    return pictureWidth;
  }

  public int getPictureHeight()
  {
    return pictureHeight;
  }

  public int getThumbnailWidth()
  {
    return thumbnailWidth;
  }

  public void setThumbnailWidth(int value)
  {
    thumbnailWidth = value;
  }

  public int getThumbnailHeight()
  {
    return thumbnailHeight;
  }

  public void setThumbnailHeight(int value)
  {
    thumbnailHeight = value;
  }

  /**
   * @return logo file, null for the program's own logo
   */
  public String getIconLogoFilename()
  {
    return iconLogoFilename;
  }

  public boolean getPrinterColorScheme()
  {
    return printerColorScheme;
  }

  /**
   * @return amplitude, dB, under which nothing is drawn
   */
  public double getNoiseThresholdLevel()
  {
    return noiseThresholdLevel;
  }
}
