/*
 * Holds the run settings of the D2D fill application and builds them from three sources in a fixed
 * order: built-in field defaults, then the ini file, then command-line switches, so each later
 * source overrides the earlier one. The constructor picks the ini path first because loading reads
 * it. It opens the log and the helper only once the settings are final. The GUI dialogs and worker
 * threads share this one object and read and write its package-private fields directly, and
 * saveProperties writes the current values back. Failed input files can be moved into a nested
 * error directory.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import General.ApplicationProperties;
import General.CommandLineParam;
import General.CommonConst;
import General.ControlPar;
import General.FileRW;
import General.TimeScale;
import General.constants.LoadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

///////////////////////////////////////////////////////
// (D2DFill) Fills D2D Database with D2D data.
///////////////////////////////////////////////////////

public class D2DFill_ControlPar extends ControlPar {

/**
 * Raised by the Stop menu item or by a "stop" file seen by MonitorProcess; the shown code only
 * ever sets it to true.
 */
boolean stopDemandFromUser;
/**
 * Watched once a second by MonitorProcess, which enables or disables the menus when this flips.
 */
boolean mainProcessIsWorking;
int mainProcessRuns;   // runs ended, so monitors see a run shorter than their pass
D2DFill_Util util;
private ApplicationProperties properties;

String logFileName = "D2DFill.log";
String iniFile = "D2DFill.ini";
boolean savePassword;

String dataInputDir = "data";
boolean useDirRecursively = true;
boolean useExtFilter = true;
String specExt = "dop";

/**
 * Days until a restart; only values above zero set timeOfRestart, so 0 leaves it null.
 */
int restartAfterDays;
/**
 * Default 5000, replaced by the ini value when the key is present.
 */
int maxCommitsBeforeReconnect = 5000;
TimeScale timeOfRestart;

/**
 * Relative path, so it resolves against the working directory.
 */
String errorDir = "Error";      
LoadMode mode = LoadMode.FILL_NEW_DATA;  // default operation is fill new data 

public D2DFill_ControlPar()
{
  this(new String[0]);
}

public D2DFill_ControlPar(String args[])
{  
  super();
  // Must run before loadProperties, which opens whichever ini file this picks, e.g. after "-i
  // other.ini".
  setIniFile(args);
  setAppName(CommonConst.getApplicationName());
  setAppShortName(CommonConst.getApplicationShortName());
  setAppVersion(CommonConst.getApplicationVersion());
  setCopyright(CommonConst.getApplicationCopyright());
  setFullName(CommonConst.getApplicationFullName());
  dataInputPath = "";   
  // Runs after the application name and version are set, since they label the properties file, and
  // before crackBatchParams so that command-line values win.
  loadProperties();
  crackBatchParams(args);     
  // Last, because the log file name may have come from the ini file.
  setDependentParam();
}

private void setIniFile(String args[])
{
  CommandLineParam commandLineParam = new CommandLineParam(args);
  String value = commandLineParam.getKeyValue("i");
  if (value != null && !(value.equals("")) ) {
    iniFile = value;  
  }  
}

private void crackBatchParams(String args[])
{
  CommandLineParam commandLineParam = new CommandLineParam(args);
  setConsoleMode(commandLineParam.isKeyExists("c"));
  String value = commandLineParam.getKeyValue("m");
  
  // A value that matches no LoadMode key leaves the default fill mode and keeps batch mode off;
  // only a match starts a batch run.
  if (value != null) {
    for(LoadMode loadMode: LoadMode.values()) {
      if (value.equals(loadMode.getKeyValue())) {  
        mode = loadMode;
        setBatchMode(true);
        break;
      }
    }
  }
  
  // Password from the command line overrides the stored one.
  value = commandLineParam.getKeyValue("p");
  if (value != null && !(value.equals("")) ) {
    password = value;
  }
  
  // Input data directory.
  value = commandLineParam.getKeyValue("d");
  if (value != null && !(value.equals("")) ) {
    dataInputDir = value;
  }
  
} // crackBatchParams


void loadProperties()
{
  properties = new ApplicationProperties(iniFile, getAppName() + " " + getAppVersion());  
  properties.load();
  // Each get passes the current field as its default, so a missing key keeps the built-in value.
  user = properties.get("User", user);
  password = properties.get("Password", password);
  savePassword = properties.get("SavePassword", savePassword);
  databaseURL = properties.get("DatabaseURL", databaseURL).trim();    
  dataInputDir = properties.get("DataInputDir", dataInputDir).trim();
    
  logFileName = properties.get("LogFileName", logFileName);
  useDirRecursively = properties.get("UseDirRecursively", useDirRecursively);
  useExtFilter = properties.get("UseSpecExtensions", useExtFilter);
  specExt = properties.get("SpecificExtensions", specExt).trim();
  errorDir = properties.get("ErrorDir", errorDir).trim();    
  restartAfterDays = properties.get("RestartAfterDays", restartAfterDays); 
  maxCommitsBeforeReconnect = 
          properties.get("MaxCommitsBeforeReconnect", maxCommitsBeforeReconnect); 
  // E.g. RestartAfterDays=7 sets the restart time to seven days after this load.
  if (restartAfterDays > 0) {
    timeOfRestart = new TimeScale();
    timeOfRestart.add(Calendar.DAY_OF_YEAR, restartAfterDays);        
  }
}

void saveProperties()
{
  // Clearing first drops keys that are no longer written, such as Password when SavePassword is
  // now false.
  properties.clear();       
  put("DatabaseURL", databaseURL);
  put("User", user); 
  properties.put("SavePassword", savePassword);
  if (savePassword) {
    put("Password", password); 
  }
  
  properties.put("DataInputDir", dataInputDir);

  properties.put("LogFileName", logFileName);
  properties.put("UseDirRecursively", useDirRecursively);
  properties.put("UseSpecExtensions", useExtFilter);
  properties.put("SpecificExtensions", specExt);
  properties.put("ErrorDir", errorDir);
  properties.put("RestartAfterDays", restartAfterDays); 
  properties.put("MaxCommitsBeforeReconnect", maxCommitsBeforeReconnect); 
  properties.save();
}

private void setDependentParam()
{
  // Opened in append mode, so log lines from earlier runs are kept; on failure logOutput is not
  // assigned here and the error goes to standard output.
  try { 
      // true means autoflush for each print command
    logOutput = new PrintWriter( new FileOutputStream(logFileName, true), true);  
  } catch (IOException e) {
    System.out.println("Log stream not created because of error:");
    System.out.println(e.toString());
  } 
  
  util = new D2DFill_Util(this); 
} // setDependentParam

private void put(String key, String value)
{
  // Null strings, e.g. an unset user or URL, are skipped rather than stored.
  if (value != null) {
    properties.put(key, value); 
  }  
}

///////////////////////////////////////////////////////////////////////////////
// Error handling.
///////////////////////////////////////////////////////////////////////////////

public boolean moveToErrorDir(String fileName)
{
  return moveToErrorDir(fileName, null);
}

public boolean moveToErrorDir(String fileName, String subDir1)
{
  return moveToErrorDir(fileName, subDir1, null);
}

public boolean moveToErrorDir(String fileName, String subDir1, String subDir2)
{
  boolean result = true;
  // The target path is built level by level; subDir2 is used only when subDir1 is given.
  String dir = errorDir;
  checkLocalDir(dir);
  
  if (subDir1 != null) {
    dir = new File(dir, subDir1).getPath();
    checkLocalDir(dir);
    if (subDir2 != null) {
      dir = new File(dir, subDir2).getPath();
      checkLocalDir(dir);
    }
  }
    // Move file from old location to new location (dir).
  File fileFrom = new File(fileName);
  // Only the base name is kept: "data/a/x.dop" with subDir1 "bad" goes to "Error/bad/x.dop".
  File fileTo = new File(dir, new File(fileName).getName());
  fileTo.delete();  // if file exist delete it
  
  // Copy, then delete the source.
String inName = fileFrom.getPath();
String outName = fileTo.getPath();
try {
  FileRW.fileCopy(inName, outName);
  fileFrom.delete();
} catch(IOException e) { 
  // False only when the copy throws; the source file then stays where it was.
  result = false;
}
  
  return result;  
}

} // D2DFill_ControlPar
