package DigisondeLib;

import General.ApplicationProperties;

/**
 * Options of Drg2Png, read from Drg2Png.ini.
 */
public class Drg2PngOptions extends PictureOptions
{
  /**
   * The default range is 400 km each side of the station, used when the ini has no value.
   */
  private double minDistance = -400;
  private double maxDistance = 400;
  private boolean ionogramFileInput;

  public Drg2PngOptions()
  {
    super(800, 400, 0);
  }

  @Override
  public void get(ApplicationProperties properties)
  {
    // Picture options are read first, from the same properties.
    super.get(properties);
    // The current values are passed as defaults for missing keys.
    minDistance = properties.get("MinDistance", minDistance);
    maxDistance = properties.get("MaxDistance", maxDistance);
    ionogramFileInput = properties.get("IonogramFileInput", ionogramFileInput);
  }

  /**
   * @return westmost distance drawn, km (west is negative)
   */
  public double getMinDistance()
  {
    return minDistance;
  }

  /**
   * @return eastmost distance drawn, km
   */
  public double getMaxDistance()
  {
    return maxDistance;
  }

  /**
   * @return whether the input is an ionogram file with echoes rather than a drift file
   */
  public boolean isIonogramFileInput()
  {
    return ionogramFileInput;
  }
}
