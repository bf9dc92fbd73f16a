/*
 * Keeps the running program's names in static fields shared by the whole process. Each setter
 * replaces its value and each getter returns it as it stands, so a getter returns null until its
 * setter has run, and the setters must be called before anything reads these names.
 */
package General;

/**
 * Names of the running program, set once at start (see the SetConst classes)
 * and read by its control parameters.
 */
public class CommonConst
{
  /**
   * Static and not final, so a later setter call replaces the value for every reader in the
   * process.
   */
  private static String projectName;
  private static String applicationName;
  private static String applicationShortName;
  private static String applicationVersion;
  private static String applicationCopyright;
  private static String applicationFullName;

  public static void setProjectName(String name)
  {
    projectName = name;
  }

  public static void setApplicationName(String name)
  {
    applicationName = name;
  }

  /**
   * Returns null when setApplicationName has not been called yet.
   */
  public static String getApplicationName()
  {
    return applicationName;
  }

  public static void setApplicationShortName(String name)
  {
    applicationShortName = name;
  }

  public static String getApplicationShortName()
  {
    return applicationShortName;
  }

  public static void setApplicationVersion(String version)
  {
    applicationVersion = version;
  }

  public static String getApplicationVersion()
  {
    return applicationVersion;
  }

  public static void setApplicationCopyright(String copyright)
  {
    applicationCopyright = copyright;
  }

  public static String getApplicationCopyright()
  {
    return applicationCopyright;
  }

  public static void setApplicationFullName(String name)
  {
    applicationFullName = name;
  }

  /**
   * Returns whatever setApplicationFullName stored; nothing here builds it from the other names.
   */
  public static String getApplicationFullName()
  {
    return applicationFullName;
  }
}
