package IxreDor;

import General.TimeScale;
import General.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Helpers of the sounder programs.
 */
public class IxreDor_Util extends Util
{
  /**
   * Reads the time from a file name that these programs write,
   * &lt;ursi&gt;_yyyyMMddHHmmss (UT).
   * @param baseFilename - file name without directory and ending
   * @return the time, or null when the name is not of that form
   */
  public static TimeScale getFileTime(String baseFilename)
  {
    int underscore = baseFilename.lastIndexOf('_');
    String time = baseFilename.substring(underscore + 1);
    if (underscore < 1 || !time.matches("\\d{14}"))
    {
      return null;
    }
    SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
    format.setTimeZone(TimeZone.getTimeZone("UTC"));
    format.setLenient(false);
    try
    {
      return new TimeScale(format.parse(time).getTime());
    }
    catch (ParseException e)
    {
      return null;
    }
  }
}
