package General;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The ini file of a program: typed values under string keys, read by load() and
 * written by save(). A relative file name is found in the share resources
 * directory (the working directory unless set).
 */
public class ApplicationProperties
{
  private static String shareResourcesDir = null;

  private final File file;
  private final String header;
  private final Properties properties = new Properties();

  /**
   * @param iniFileName - name of the ini file
   * @param header - first comment line of the saved file
   */
  public ApplicationProperties(String iniFileName, String header)
  {
    File f = new File(iniFileName);
    // Only a relative name goes under the share directory. The directory is read here, so setting
    // it later does not move existing objects.
    if (!f.isAbsolute() && shareResourcesDir != null)
    {
      f = new File(shareResourcesDir, iniFileName);
    }
    file = f;
    this.header = header;
  }

  /**
   * Sets the directory where relative ini file names are found, null for the
   * working directory.
   */
  public static void setShareResourcesDir(String dir)
  {
    shareResourcesDir = dir;
  }

  /**
   * Reads the file; a missing file leaves no values, so every get returns its
   * default.
   */
  public void load()
  {
    // Clearing first keeps values of an earlier load from surviving a missing or unreadable file.
    properties.clear();
    if (!file.isFile())
    {
      // A missing file is not reported; every get then returns its default.
      return;
    }
    try (InputStream in = new FileInputStream(file))
    {
      properties.load(in);
    }
    catch (IOException e)
    {
      // Read errors are shown, not thrown, so the program goes on with defaults for what was not
      // read.
      Util.showError("cannot read " + file + ": " + e);
    }
  }

  public void save()
  {
    try (OutputStream out = new FileOutputStream(file))
    {
      // The header is written as a comment line; the file is replaced and the keys come in no set
      // order.
      properties.store(out, header);
    }
    catch (IOException e)
    {
      Util.showError("cannot write " + file + ": " + e);
    }
  }

  public void clear()
  {
    properties.clear();
  }

  public String get(String key, String defaultValue)
  {
    return properties.getProperty(key, defaultValue);
  }

  public int get(String key, int defaultValue)
  {
    try
    {
      // A missing key gives "", which fails to parse and so yields the default. "1.5" or "12abc"
      // also yield the default; surrounding blanks are allowed.
      return Integer.parseInt(properties.getProperty(key, "").trim());
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public double get(String key, double defaultValue)
  {
    try
    {
      return Double.parseDouble(properties.getProperty(key, "").trim());
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public boolean get(String key, boolean defaultValue)
  {
    String value = properties.getProperty(key);
    // Any text other than "true", case ignored, gives false rather than the default; only a
    // missing key gives the default.
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  /**
   * Times are stored as milliseconds since the epoch.
   */
  public TimeScale get(String key, TimeScale defaultValue)
  {
    try
    {
      return new TimeScale(Long.parseLong(properties.getProperty(key, "").trim()));
    }
    catch (NumberFormatException e)
    {
      return defaultValue;
    }
  }

  public void put(String key, String value)
  {
    properties.setProperty(key, value);
  }

  public void put(String key, int value)
  {
    properties.setProperty(key, String.valueOf(value));
  }

  public void put(String key, double value)
  {
    properties.setProperty(key, String.valueOf(value));
  }

  public void put(String key, boolean value)
  {
    properties.setProperty(key, String.valueOf(value));
  }

  public void put(String key, TimeScale value)
  {
    // The time must not be null; it is stored in the form the TimeScale get reads back.
    properties.setProperty(key, String.valueOf(value.getTimeInMillis()));
  }
}
