package DigisondeLib;

import General.ApplicationProperties;

/**
 * Options of IonPicMaker, read from IonPicMaker.ini.
 */
public class Ion2PicOptions extends PictureOptions
{
  /**
   * 30 dB stays when the ini file has no parsable CodeLeakageThresholdLevel_dB.
   */
  private double codeLeakageThresholdLevel_dB = 30;
  private double stopFrequency_MHz;
  private boolean padToStopFrequency;
  private double stopHeight_km;
  private boolean padToStopHeight;
  private boolean thumbnailOnly;

  public Ion2PicOptions()
  {
    // Default picture of 640 by 480 and a noise threshold of 10 dB; get replaces each of them only
    // when the ini file holds a valid value.
    super(640, 480, 10);
  }

  @Override
  public void get(ApplicationProperties properties)
  {
    // The common options are read first; each key below uses the current value as its default, so
    // a missing or unparsable entry keeps it.
    super.get(properties);
    codeLeakageThresholdLevel_dB = properties.get("CodeLeakageThresholdLevel_dB",
                                                  codeLeakageThresholdLevel_dB);
    stopFrequency_MHz = properties.get("StopFrequency_MHz", stopFrequency_MHz);
    padToStopFrequency = properties.get("PadToStopFrequency", padToStopFrequency);
    stopHeight_km = properties.get("StopHeight_km", stopHeight_km);
    padToStopHeight = properties.get("PadToStopHeight", padToStopHeight);
    thumbnailOnly = properties.get("ThumbnailOnly", thumbnailOnly);
  }

  public double getCodeLeakageThresholdLevel_dB()
  {
    return codeLeakageThresholdLevel_dB;
  }

  /**
   * @return highest frequency drawn, 0 for the record's own
   */
  public double getStopFrequency_MHz()
  {
    return stopFrequency_MHz;
  }

  /**
   * @return whether the frequency axis is widened up to the stop frequency
   */
  public boolean getPadToStopFrequency()
  {
    return padToStopFrequency;
  }

  /**
   * @return highest height drawn, 0 for the record's own
   */
  public double getStopHeight_km()
  {
    return stopHeight_km;
  }

  public boolean getPadToStopHeight()
  {
    return padToStopHeight;
  }

  /**
   * @return whether only a thumbnail, with date and time, is made in the picture's place
   */
  public boolean getThumbnailOnly()
  {
    return thumbnailOnly;
  }
}
