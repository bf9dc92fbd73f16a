package General;

import java.io.File;
import java.io.PrintWriter;

import javax.swing.JFrame;
import javax.swing.JTextArea;

/**
 * Control parameters every program has: its names, how it runs (window,
 * console, batch), the database it works with and where its log goes.
 */
public class ControlPar
{
  public String user;
  public String password;
  /**
   * Empty, not null, when no database is set.
   */
  public String databaseURL = "";
  protected String dataInputPath;

  /**
   * Log file of the program, when it keeps one.
   */
  protected PrintWriter logOutput;
  public JFrame mainFrame;
  public JTextArea taLogOutput;

  private String appName;
  private String appShortName;
  private String appVersion;
  private String copyright;
  private String fullName;

  private boolean consoleMode;
  private boolean batchMode;

  /**
   * The database connection the program works with, null when none.
   */
  private Object dbConnect;

  /**
   * Only subclasses create control parameters and set the names and the console mode.
   */
  protected ControlPar()
  {
  }

  public String getAppName()
  {
    return appName;
  }

  protected void setAppName(String appName)
  {
    this.appName = appName;
  }

  protected void setAppShortName(String appShortName)
  {
    this.appShortName = appShortName;
  }

  public String getAppVersion()
  {
    return appVersion;
  }

  protected void setAppVersion(String appVersion)
  {
    this.appVersion = appVersion;
  }

  protected void setCopyright(String copyright)
  {
    this.copyright = copyright;
  }

  protected void setFullName(String fullName)
  {
    this.fullName = fullName;
  }

  public boolean isConsoleMode()
  {
    return consoleMode;
  }

  protected void setConsoleMode(boolean consoleMode)
  {
    this.consoleMode = consoleMode;
  }

  public boolean isBatchMode()
  {
    return batchMode;
  }

  public void setBatchMode(boolean batchMode)
  {
    this.batchMode = batchMode;
  }

  /**
   * Creates the directory when it does not exist yet.
   * @return true when the directory exists afterwards
   */
  protected boolean checkLocalDir(String dir)
  {
    File file = new File(dir);
    // mkdirs returns false for a directory that already exists, hence the check first. A path that
    // is a plain file gives false.
    return file.isDirectory() || file.mkdirs();
  }

  public void setDbConnect(Object dbConnect)
  {
    this.dbConnect = dbConnect;
  }
}
