/*
 * Converts ionosonde ionogram and scaling files into picture files, and can also build animated
 * GIFs from those pictures. Work takes one of three paths: a single input file (drawFromFile),
 * records of a SourcesList (drawFromSourcesList), or one or more directories. In the directory
 * path, drawFromDirectories repeatedly calls drawFromDirectory, which groups files by base name,
 * deletes obsolete ones, draws each group through draw(...) and drawFromFile, and then rebuilds
 * GIFs through createAnimatedGIF. Callers configure the instance with setters, or main() does it
 * from the command line, and then call draw(). The per-group file names, the GIF encoder with its
 * held-back frame, and the maps cannotReadSent and waitingForScalings are instance state that
 * persists across calls and loop passes.
 */
package obvenix;

import BRIRIRIX.ClnBRIRIRIX_ControlPar;
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.SetConst;

import DigisondeLib.BadDigisondeFileException;
import DigisondeLib.Ion2PicOptions;
import DigisondeLib.MoviesIonoUrsiCodes;
import DigisondeLib.SourcesList;

import General.ApplicationProperties;
import General.CommandLineParam;
import General.FileRW;
import General.GIFEncoder;
import General.InsensitiveExtFilter;
import General.InsensitiveFilenameFilter;
import General.MoveUtil;
import General.SaveImage;
import General.Search;
import General.Sort;
import General.StrUtil;
import General.TimeScale;
import General.Util;

import Graph.AnimatedGifEncoder;

import SAOExplorer.IonogramImage;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_Util;
import IxreDor.constants.IxreDorEnv;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
* IonPicMaker is an application for creating graphic files
* from ionosphere files. In standalone mode messages are written
* into log-file IonPicMaker.log in the working directory.
*/

public class IonPicMaker
{
  /**
   * Used for the log file name, the stop file name, the text drawn on each image together with
   * APPLICATION_VERSION, and the name of the .ini file read by loadApplicationProperties.
   */
  public static final String APPLICATION_NAME    = "IonPicMaker";

  public static final String APPLICATION_VERSION = "1.0.0";

  /**
   * IONO_EXTS feeds the directory listing filter through EXTS. IONO_ENDS holds the dotted suffixes
   * used to recognise and strip names, and its order is the priority in chooseFilenames: a lower
   * index wins within a group.
   */
  private static final String[] IONO_EXTS      = {"ing", "rsf", "sbf", "mmm", "grm"};
  private static final String[] IONO_ENDS      = {".ing", ".rsf", ".sbf", ".mmm", ".grm"};

  /**
   * "xml" appears twice because two scaling endings share that last extension. The listing filter
   * only needs the extension, and SCALING_ENDS then checks the full ending, again in priority
   * order.
   */
  private static final String[] SCALING_EXTS   = {"xml", "xml", "sao", "art"};
  private static final String[] SCALING_ENDS   = {"_sao.xml", ".sao.xml", ".sao", ".art"};

  /**
   * Holds 5 ionogram plus 4 scaling extensions, 9 in all, including the duplicate "xml".
   * drawFromDirectory appends picExt to a copy of it when obsolete files are to be deleted.
   */
  private static final String[] EXTS           = new String[IONO_EXTS.length+SCALING_EXTS.length];
  static
  {
    for (int i = 0; i < IONO_EXTS.length; i++)    EXTS[i] = IONO_EXTS[i];
    for (int i = 0; i < SCALING_EXTS.length; i++) EXTS[IONO_EXTS.length+i] = SCALING_EXTS[i];
  }

  /**
   * Fourteen-digit UT timestamp, year down to second, used in names made by
   * createPlotFilenameOfCurrent.
   */
  private static final String DEFAULT_ONE_RECORD_TIME_FORMAT = "yyyyMMddHHmmss";

  /**
   * Command-line keys, kept parallel by index with KEY_TYPES. showUsage and main give their
   * meanings: share dir, verbose, matching pair, extension, animated GIF, delete after drawing,
   * obsolete hours, forever mode and URSI directories.
   */
  private static final String[] KEYS =
  {
    "sd", "v", "m", "e", "a", "d", "o", "f", "u"
  };

  private static final CommandLineParam.KeyType[] KEY_TYPES =
  {
    CommandLineParam.KeyType.VALUE_ONLY,
    CommandLineParam.KeyType.KEY_ONLY,
    CommandLineParam.KeyType.KEY_OR_VALUE,
    CommandLineParam.KeyType.VALUE_ONLY,
    CommandLineParam.KeyType.KEY_OR_VALUE,
    CommandLineParam.KeyType.KEY_ONLY,
    CommandLineParam.KeyType.KEY_OR_VALUE,
    CommandLineParam.KeyType.KEY_OR_VALUE,
    CommandLineParam.KeyType.KEY_OR_VALUE,
  };
  /**
   * Fails class initialisation if the two parallel arrays above ever differ in length, so a key
   * can never be paired with the wrong type in crack.
   */
  static
  {
    if (KEYS.length != KEY_TYPES.length)
    {
      throw new RuntimeException("KEYS.length != KEY_TYPES.length");
    }
  }

  /**
   * checkStop looks for either file in the working directory in standalone mode only, and draw()
   * deletes both at start so that a leftover file does not end the new run at once.
   */
  private static final String STOP_FILE_NAME1 = "stop";
  private static final String STOP_FILE_NAME2 = "stop_"+APPLICATION_NAME;

  private static final String LOG_EXT = "log";

  private static final String DEFAULT_PIC_EXT = "png";

  private static final int DEFAULT_OBSOLETE_HOURS  = 24;

  /**
   * Sentinel meaning "wait forever" for waitScaling_sec. The code compares against it rather than
   * doing arithmetic with it, and main passes it through unless -m has a value.
   */
  private static final int INFINITY                = Integer.MAX_VALUE;

  private static final int DEFAULT_SLEEP_SEC       = 2;

  private static final int DEFAULT_WAIT_SCALING_SEC = INFINITY;

  /**
   * Half an hour. A file whose name time lies more than 0.5 h after now counts as obsolete, just
   * like one older than hoursToDeleteObsoleteFiles.
   */
  private static final double MAX_FUTURE_HR = 30/60.0;

  private boolean standalone; // true when started from main()

  //
  // These 3 filenames are used on one-file mode, and in case of method IonPicMaker.main()
  //
  private String inputFilename;    // ionosonde file to plot
  /**
   * When input is from a file this is the target picture path. In directory mode draw(...) sets it
   * through setFilenames to either a picture path or a directory into which all records are
   * written.
   */
  private String pictureFilename;  // picture file to create
  private String thumbnailFilename;

  /**
   * When still null at draw(), it is created and filled from the .ini file. dim, the thumbnail
   * size and the colour scheme are all read from it.
   */
  private Ion2PicOptions options;

  //
  // input = inputFilename or inputDirectory
  //
  private boolean inputFromFile = true; // default is input from file

  // sources list to plot, used if input is not from file
  private SourcesList sourcesList;

  /**
   * Checked first by draw(), so directory mode wins even though setDirectories leaves
   * inputFromFile true.
   */
  private boolean inputFromDirectory;           // used if sourcesList is null
  private String[] inputDirectories;            // generally they can be different
  private String[] outputDirectories;           // generally they can be different
  //
  // if true then input directories are named after URSI codes
  //
  private boolean ursiDirectories;
  private String moviesIonoUrsiCodesFile;
  /**
   * When set, animated GIF names come from this list rather than being built from the station
   * code. setURSIDirectoriesEnabled clears it.
   */
  private MoviesIonoUrsiCodes moviesIonoUrsiCodes;

  private boolean verbose;

  /**
   * With matching pair on, draw(...) draws a timed group only when both ionogram and scaling are
   * present, or after the ionogram has waited waitScaling_sec when waiting is bounded.
   */
  private boolean matchingPair;

  private int waitScaling_sec = DEFAULT_WAIT_SCALING_SEC;  // INFINITY : wait forever

  private String picExt = DEFAULT_PIC_EXT;

  private boolean deleteAfterDrawing;

  private boolean deleteObsoleteFiles;  // if true, applicable in Input From Directory mode only
  private int hoursToDeleteObsoleteFiles = DEFAULT_OBSOLETE_HOURS;

  private boolean foreverMode;  // forever mode is applicable only in Input From Directory mode
  /**
   * Seconds to sleep after a directory pass that did nothing. A value of 0 disables sleeping, so
   * forever mode then polls without pause.
   */
  private int numberOfSecToSleep = DEFAULT_SLEEP_SEC;

  private boolean createAnimatedGIF = false;
  private String  outputDirForAnimation = ""; // can be set only in input from directory(ies) mode
  private int agNumberOfFramesPerSec = 4;
  private int agDelayAfterLastFrame_ms = 4000;
  private int agNumberOfRepeats = 0;
  private boolean agEquallySpaced = true;
  private int agTimeInterval_min = 15;
  /**
   * Evaluates to 60000*15/30 = 30000 ms, so animated GIFs are considered for rebuilding at most
   * every 30 seconds. It is computed once from the initial agTimeInterval_min.
   */
  private int agCreationInterval_ms = 60000*agTimeInterval_min/30;
  /**
   * Default GIF name used when no station code is known and obsolete deletion is off.
   */
  private String animatedGIFFilename = "animated.gif"; // can be used in non input from directory(ies) mode only

  /**
   * Set by draw(...) to the chosen ionogram for the current group, or null. drawFromFile reads it
   * together with scalingFilename to load the matching scaling file in directory mode.
   */
  private transient String ionoFilename;
  private transient String scalingFilename;

  private transient String ursiCode;  // URSI code taken from the name of the current input directory
  /**
   * Renderer created and configured in draw(), then reused for every picture and thumbnail.
   */
  private transient IonogramImage ionogramImage;
  private transient ImageIcon                iconLogo;
  /**
   * Picture size from options. createBlankImage, createEmptyDataImage and startEncoder all depend
   * on it, so it must be set before drawFromDirectories creates the blank frames.
   */
  private transient Dimension                dim;
  /**
   * These three arrays are indexed by directory and reallocated by setDirectories. Together they
   * record whether the last GIF succeeded and the picture count and XOR of modification times it
   * was built from, so an unchanged directory is skipped.
   */
  private transient boolean[] animatedGIFCreated;
  private transient int[] numberOfPicFiles;
  private transient long[] datesXorSums;
  /**
   * The black and white blanks are created only when both deleteObsoleteFiles and agEquallySpaced
   * hold, which is also the only case in which the equally spaced GIF path that uses them runs.
   */
  private transient BufferedImage BLACK_BLANK, WHITE_BLANK,
                                EMPTY_DATA; // for ursiCode only
  /**
   * Recomputed at the start of every directory pass from the time of the last GIF creation.
   */
  private transient boolean createAnimatedGIFNow;

  //
  // files which could not be read, with their time stamps
  //
  private transient Map<File, Long>          cannotReadSent = new HashMap<File, Long>(1000);

  /**
   * Maps an ionogram file to the epoch second after which it may be drawn without a scaling file.
   * deleteOrphans prunes stale entries.
   */
  private transient Map<File, Long> waitingForScalings = new HashMap<File, Long>(100);

  private transient MoveUtil mv = new MoveUtil();

  /**
   * Volatile because stop() may be called from another thread while draw() is looping.
   */
  private transient volatile boolean stopRequested;
  /**
   * The encoder and delayedImage are shared by the frame methods. Each frame is held back by one
   * call, so the final frame can be written with the longer agDelayAfterLastFrame_ms delay.
   */
  private transient AnimatedGifEncoder  encoder;
  private transient BufferedImage delayedImage;

  /**
  * Specifies that IonPicMaker input files
  * must be specified/changed by method setFilenames
  */
  public void setInputFromFile(boolean flag)
  {
    // Turning file input on drops any sources list, while turning it off changes nothing else.
    inputFromFile = flag;
    if (inputFromFile)
    {
      sourcesList = null;
    }
  }

  /**
  * Sets sources list to plot ion files
  * @param sourcesList is sources list which contains ion files
  * to be plotted
  */
  public void setSourcesList(SourcesList sourcesList)
  {
    // A null list switches to file input. A non-null list also turns directory input off, so the
    // list is what draw() uses.
    this.sourcesList = sourcesList;
    inputFromFile = sourcesList == null;
    if (sourcesList != null)
    {
      inputFromDirectory = false;
    }
  }

  /**
  * Set create animated GIF enabled, can be used in any mode
  */
  public void setCreateAnimatedGIFEnabled(boolean flag)
  {
    createAnimatedGIF = flag;
  }

  /**
  * Set output directory for animated GIF
  * can be set only in input from directory(ies) mode
  * If empty, animated files are created in the directories of the plot files
  */
  public void setOutputDirForAnimatedGIF(String dir)
  {
    outputDirForAnimation = dir;
  }

  /**
   * Limits the rate to 1..1000 frames per second, so the delay 1000/value computed in startEncoder
   * stays at least 1 ms. For example, 4 fps gives 250 ms per frame.
   */
  public void setAGNumberOfFramesPerSec(int value)
  {
    if (value <= 0) throw new IllegalArgumentException("value <= 0");
    if (value > 1000) throw new IllegalArgumentException("value > 1000");
    agNumberOfFramesPerSec = value;
  }

  /**
   * Zero is allowed. finishAnimatedFile applies this delay to the last frame only.
   */
  public void setAGDelayAfterLastFrame_ms(int value)
  {
    if (value < 0) throw new IllegalArgumentException("value < 0");
    agDelayAfterLastFrame_ms = value;
  }

  /**
   * Passed unchanged to AnimatedGifEncoder.setRepeat by startEncoder.
   */
  public void setAGNumberOfRepeats(int value)
  {
    if (value < 0) throw new IllegalArgumentException("value < 0");
    agNumberOfRepeats = value;
  }

  /**
  * Sets input, picture and thumbnail filenames, null resets them.
  *
  * @param filenames is array with 1 mandatory and 2 optional filenames.
  * filenames[0] must be ionosonde file
  * if filenames.length > 1 then filenames[1] is name of the picture to
  * be created
  * if filenames.length > 2 then filenames[2] is thumbnail name of the picture
  * to be created
  */
  public void setFilenames(String[] filenames)
  {
    // A null argument resets all three names and turns off both file and directory input, which
    // leaves only the sources-list path usable by draw().
    if (filenames == null)
    {
      inputFilename = null;
      pictureFilename = null;
      thumbnailFilename = null;
      inputFromFile = false;
      inputFromDirectory = false;
    }
    else
    {
      setFilenames(filenames, false);
    }
  }

  /**
   * The private overload takes fromDirectory, which is true when draw(...) sets names for one
   * group. In that case inputFromDirectory must stay set, so drawFromFile still treats the call as
   * directory mode.
   */
  private void setFilenames(String[] filenames, boolean fromDirectory)
  {
    if (filenames == null)
    {
      throw new IllegalArgumentException("filenames is null");
    }
    if (filenames.length == 0)
    {
      throw new IllegalArgumentException("filenames.length is 0");
    }
    if (filenames.length > 3)
    {
      throw new IllegalArgumentException("filenames.length > 3");
    }

    // Without file input, the first name is already the picture, so only a picture and a thumbnail
    // can be given.
    if (!inputFromFile && filenames.length > 2)
    {
      throw new IllegalArgumentException("input is not from file"+" && "+"filenames.length > 2");
    }

    // The old names are cleared before the extension checks, so a rejected extension leaves all
    // three names null rather than the previous values.
    inputFilename = null;
    pictureFilename = null;
    thumbnailFilename = null;
    if (!fromDirectory)
    {
      inputFromDirectory = false;
    }

    if (inputFromFile)
    {
      inputFilename = filenames[0];
      if (filenames.length > 1)
      {
        // Util.checkPicFileExt returns an error message, or null when the extension is acceptable.
        String errMsg = Util.checkPicFileExt(filenames[1], true);
        if (errMsg != null)
        {
          throw new IllegalArgumentException(errMsg);
        }
        pictureFilename = filenames[1];
      }
      if (filenames.length > 2)
      {
        String errMsg = Util.checkPicFileExt(filenames[2], true);
        if (errMsg != null)
        {
          throw new IllegalArgumentException(errMsg);
        }
        thumbnailFilename = filenames[2];
      }
    }
    else
    {
      // Without file input there is no input name: entry 0 is the picture and entry 1 the
      // thumbnail.
      pictureFilename = filenames[0];
      if (filenames.length > 1)
      {
        thumbnailFilename = filenames[1];
      }
    }
  }

 /**
  * Sets input directory to plot ion files
  */
  public void setInputDirectory(String inputDirectory)
  {
    // Wraps a single directory as a one-element array, and the output directory then defaults to
    // it.
    if (inputDirectory == null)
    {
      throw new IllegalArgumentException("inputDirectory == null");
    }
    setDirectories(new String[]{inputDirectory});
  }

 /**
  * Sets input directories, output directory will be set the same as input
  */
  public void setDirectories(String[] inputDirectories)
  {
    // Passing null output directories makes the outputs the same array as the inputs.
    setDirectories(inputDirectories, null);
  }

 /**
  * Sets input and output directories
  */
  public void setDirectories(String[] inputDirectories, String[] outputDirectories)
  {
    // Directories must be non-empty, and any output list must match the input list one for one.
    if (inputDirectories == null)
    {
      throw new IllegalArgumentException("inputDirectories == null");
    }
    if (inputDirectories.length == 0)
    {
      throw new IllegalArgumentException("inputDirectories.length == 0");
    }
    if (outputDirectories != null)
    {
      if (outputDirectories.length != inputDirectories.length)
      {
        throw new IllegalArgumentException("outputDirectories != inputDirectories.length");
      }
    }
    else
    {
      // Input and output are then the same array, so drawFromDirectory finds inDir equal to outDir
      // and the GIF signature code runs.
      outputDirectories = inputDirectories;
    }


    this.inputDirectories = inputDirectories;
    this.outputDirectories = outputDirectories;

    // Fresh tracking arrays start with animatedGIFCreated all false, so the first pass that is due
    // builds a GIF for every directory.
    animatedGIFCreated = new boolean[inputDirectories.length];
    numberOfPicFiles = new int[inputDirectories.length];
    datesXorSums = new long[inputDirectories.length];

    inputFromDirectory = true;
    // This call also sets inputFromFile to true. draw() then creates its own SourcesList, which
    // directory mode needs because sourcesList is null, and still dispatches to
    // drawFromDirectories because inputFromDirectory is checked first.
    setSourcesList(null);
  }

  /**
   * Clearing moviesIonoUrsiCodes here means setMoviesIonoUrsiCodes has to be called after this
   * setter, which is the order main uses.
   */
  public void setURSIDirectoriesEnabled(boolean flag)
  {
    ursiDirectories = flag;
    moviesIonoUrsiCodes = null;
  }

  public void setMoviesIonoUrsiCodes(MoviesIonoUrsiCodes moviesIonoUrsiCodes)
  {
    this.moviesIonoUrsiCodes = moviesIonoUrsiCodes;
    if (moviesIonoUrsiCodes != null)
    {
      // A codes list only makes sense with station directories, so a non-null list forces the flag
      // on. A null list leaves the flag unchanged.
      ursiDirectories = true;
    }
  }

 /**
  * Sets parameters to control creation of picture file
  */
  public void setOptions(Ion2PicOptions options)
  {
    this.options = options;
  }

  /**
   * The extension is trimmed, checked against SaveImage.Format.isLegal and stored in lower case.
   * The lower-case form matters because picture names are later compared with it after
   * lower-casing.
   */
  public void setPicExt(String ext)
  {
    if (ext == null)
    {
      throw new IllegalArgumentException("ext is null");
    }
    ext = ext.trim();
    if (ext.length() == 0)
    {
      throw new IllegalArgumentException("ext.length() == 0");
    }
    if (!SaveImage.Format.isLegal(ext))
    {
      throw new IllegalArgumentException("illegal extension, "+ext+", for graphic file\n"+
                                         "the following extensions are legal, "+
                                         SaveImage.Format.FORMAT_LIST);
    }
    picExt = ext.toLowerCase();
  }


 /**
  * If enabled, then informative message while drawing will be always displayed
  */
  public void setVerbose(boolean flag)
  {
    verbose = flag;
  }

  public void setMatchingPairEnabled(boolean flag)
  {
    matchingPair = flag;
  }

  /**
   * No range check is made. INFINITY means the ionogram waits forever for its scaling, and any
   * other value is added to the epoch seconds in draw(...).
   */
  public void setWaitScaling_sec(int wait_sec)
  {
    waitScaling_sec = wait_sec;
  }

  public void setWaitScalingToInfinity()
  {
    waitScaling_sec = INFINITY;
  }

  public void setDeleteAfterDrawingEnabled(boolean flag)
  {
    deleteAfterDrawing = flag;
  }

 /**
  * Deletes files older than hours specified by setHoursToDeleteObsoleteFiles(int value)
  * Time is extracted from file name
  */
  public void setDeleteObsoleteFilesEnabled(boolean flag)
  {
    // Only directory mode uses this flag. It also selects the equally spaced GIF layout and the
    // hour-prefixed GIF names.
    deleteObsoleteFiles = flag;
  }

 /**
  * Specifies number of hours for deleting older than hours specified
  * for setDeleteObsoleteFilesEnabled(true)
  * Time is extracted from file name
  */
  public void setHoursToDeleteObsoleteFiles(int value)
  {
    // Zero is rejected because it would make every file obsolete and, in createAnimatedGIF, give
    // zero frame slots.
    if (value <= 0)
    {
      throw new IllegalArgumentException("value <= 0");
    }
    hoursToDeleteObsoleteFiles = value;
  }

 /**
  * Specifies infinite loop mode
  * Once all current directory(ies) done, and forever mode is enabled,
  * program sleeps for numberOfSecToSleep
  */
  public void setForeverModeEnabled(boolean flag)
  {
    // Without forever mode drawFromDirectories makes one pass over the directories and returns.
    foreverMode = flag;
  }

 /**
  * specifies numberOfSecToSleep in Forever mode
  * if numberOfSecToSleep is 0 then program does not sleep in forever mode
  */
  public void setNumberOfSecToSleep(int value)
  {
    // Negative values are rejected. Zero is accepted and disables sleeping between idle passes.
    if (value < 0)
    {
      throw new IllegalArgumentException("value < 0");
    }
    numberOfSecToSleep = value;
  }

  /**
  * Creates plot files from the specified input.
  */
  public void draw() throws BadDigisondeFileException, IOException, SQLException, InterruptedException
  {
    // Clearing the flag first means a stop() from an earlier run does not end this one.
    stopRequested = false;
    ionoFilename = null; // for one-time generation, like standalone
    scalingFilename = null;

    if (standalone)
    {
      // Leftover stop files would make checkStop end the run on its first check, so they are
      // removed up front.
      new File(STOP_FILE_NAME1).delete();
      new File(STOP_FILE_NAME2).delete();
    }

    // load options from properties file
    if (options == null)
    {
      options = new Ion2PicOptions();
      loadApplicationProperties(options);
    }

    // dim has to be set here because drawFromDirectories builds the blank frames from it before
    // any picture is drawn.
    dim = new Dimension(options.getPictureWidth(), options.getPictureHeight());

    // Standalone runs fall back to a 150x150 thumbnail when either dimension is 0, since
    // drawIonogram skips the thumbnail if a size is not positive.
    if (standalone && (options.getThumbnailWidth() == 0 || options.getThumbnailHeight() == 0))
    {
      options.setThumbnailWidth(150);
      options.setThumbnailHeight(150);
    }

    ionogramImage = new IonogramImage();

    // use own logo if it is given and exists
    if (options.getIconLogoFilename() != null &&
        new File(options.getIconLogoFilename()).exists())
    {
      // The configured logo is used only if the file exists. Otherwise the built-in resource is
      // loaded from the classpath.
      iconLogo = new ImageIcon(options.getIconLogoFilename());
    }
    else
    {
      iconLogo = new ImageIcon(getClass().getResource("/Images/digiLogo.gif"));
    }

    ionogramImage.setupIconLogo(iconLogo);
    ionogramImage.setupMainProgramNameVersion(APPLICATION_NAME+' ' + APPLICATION_VERSION);
    if (options.getPrinterColorScheme())
    {
      ionogramImage.setPrinterColorScheme();
    }
    else
    {
      ionogramImage.setDefaultColorScheme();
    }

    SourcesList sl;
    if (inputFromFile)
    {
      // Directory mode also passes through this branch because setDirectories leaves inputFromFile
      // true, so every mode except the sources list works on a fresh list.
      sl = new SourcesList("ION2PNG");

      if (standalone)
      {
        Util.showMsg("Starting "+APPLICATION_NAME+" "+APPLICATION_VERSION);
      }
    }
    else
    {
      sl = sourcesList;
    }

    // Reached only in sources-list mode with no list set, for example after setFilenames(null)
    // without setSourcesList.
    if (sl == null)
    {
      throw new RuntimeException("illegal use of "+APPLICATION_NAME);
    }

    // The noise threshold is applied once to the shared list before any file is read into it.
    sl.II.setNoiseThreshold_dB(options.getNoiseThresholdLevel());

    // Directory mode is tested first because it can be set together with inputFromFile.
    if (inputFromDirectory)
    {
      drawFromDirectories(sl, options);
    }
    else
    {
      if (inputFromFile)
      {
        drawFromFile(sl, options);
      }
      else
      {
        drawFromSourcesList(sl, options);
      }
    }

    if (standalone)
    {
      Util.showMsg("Finishing "+APPLICATION_NAME);
    }
  }

  /**
   * This only has an effect when the instance is not standalone, because in standalone mode
   * checkStop looks at the stop files instead.
   */
  public void stop()
  {
    stopRequested = true;
  }

  // ursiCode is reset at the beginning
  private void drawFromDirectories(SourcesList sl, Ion2PicOptions options)  throws InterruptedException
  {
    // Only drawFromDirectory sets the station code, from each directory name, so clearing it here
    // keeps a stale value away from the blank-image setup.
    ursiCode = null;
    boolean didSomething = false;

    // Blank frames are needed only by the equally spaced GIF layout, which createAnimatedGIF uses
    // under the same two conditions.
    if (deleteObsoleteFiles && agEquallySpaced)
    {
      BLACK_BLANK = createBlankImage(Color.BLACK);
      WHITE_BLANK = createBlankImage(Color.WHITE);
    }
    if (ursiDirectories)
    {
      EMPTY_DATA = createEmptyDataImage();
    }

    // Starting at 0 makes the first pass due for GIF creation.
    long nextTimeGIFCreation = 0;
    // Orphan cleanup runs about every 20 seconds (10*60/30). The value is compared with epoch
    // seconds below.
    final long intervalBetweensOrphansDelete_sec = 10*60/30;
    // Orphan cleanup is enabled under the same conditions in which draw(...) fills
    // waitingForScalings, and only in forever mode, where the maps live long enough to grow.
    boolean needToDeleteOrphans = (matchingPair && waitScaling_sec != INFINITY) && foreverMode && deleteObsoleteFiles;
    long nextTimeCallDeleteOrphans_sec = System.currentTimeMillis() / 1000 + intervalBetweensOrphansDelete_sec;

    // Each iteration is one pass over all directories. The loop ends after one pass without
    // forever mode, or whenever a stop is seen.
    for (;;)
    {
      // draw directories
      didSomething = false;
      if (createAnimatedGIF)
      {
        // animated GIFs are created not more often than agCreationInterval_ms
        if (System.currentTimeMillis() >= nextTimeGIFCreation)
        {
          // The flag holds for the whole pass, and the next due time moves one interval ahead. For
          // example, with 30000 ms a pass starting 10 s after the previous build skips GIFs, and
          // one starting 31 s after builds them.
          createAnimatedGIFNow = true;
          nextTimeGIFCreation = System.currentTimeMillis() + agCreationInterval_ms;
        }
        else
        {
          createAnimatedGIFNow = false;
        }
      }
      for (int i = 0; i < inputDirectories.length; i++)
      {
        if (drawFromDirectory(i, sl, options))
        {
          didSomething = true;
        }
        // A stop ends the pass over the directories. The check below then leaves the outer loop as
        // well.
        if (checkStop())
        {
          break;
        }
      }
      if (!foreverMode || checkStop())
      {
        break;
      }
      // Busy passes loop again at once, and only a pass that drew nothing sleeps, so new files are
      // picked up quickly while idle polling stays slow.
      if (numberOfSecToSleep > 0 && !didSomething)
      {
        Thread.sleep(1000*numberOfSecToSleep);
        if (checkStop())
        {
          break;
        }
      }

      // The deadline is in epoch seconds, so the cleanup runs on the first pass after it expires.
      if (needToDeleteOrphans && nextTimeCallDeleteOrphans_sec < System.currentTimeMillis() / 1000)
      {
        deleteOrphans();
        nextTimeCallDeleteOrphans_sec = System.currentTimeMillis() / 1000 + intervalBetweensOrphansDelete_sec;
      }
    }
  }


  /**
   * Prunes the two long-lived maps: waiting entries whose deadline is long past, unreadable-file
   * entries whose file is gone, and files that have stayed unreadable for more than the delay,
   * which are deleted from disk.
   */
  private void deleteOrphans()
  {
    //
    // remove garbage from waitingForScalings
    //
    final long delay_ms = 24*60*60*1000/2;
    long now = System.currentTimeMillis();
    // An entry stays for some margin after its deadline. For example, with a 60 s wait and a 2 s
    // sleep, max(180, 20) + 60 = 240, so deadlines more than 240 s in the past are removed.
    long max_sec = now / 1000 - Math.max(3*waitScaling_sec, 10*numberOfSecToSleep) - 60;
    // Removal goes through the iterator so the map can be changed while it is being walked.
    Iterator<File> keys = waitingForScalings.keySet().iterator();
    while (keys.hasNext())
    {
      if (waitingForScalings.get(keys.next()) < max_sec)
      {
        keys.remove();
      }
    }

    //
    // remove garbage from cannotReadSent
    //
    keys = cannotReadSent.keySet().iterator();
    while (keys.hasNext())
    {
      File key = keys.next();
      // A file that no longer exists or is not a regular file needs no tracking.
      if (!key.isFile())
      {
        keys.remove();
        continue;
      }
      // A file reported unreadable more than 12 h ago is deleted.
      if (now - cannotReadSent.get(key) > delay_ms)
      {
        keys.remove();
        key.delete();
      }
    }
  }


  /**
   * In standalone mode either stop file in the working directory ends the run. Otherwise only
   * stop() does.
   */
  private boolean checkStop()
  {
    if (standalone)
    {
      if ((new File(STOP_FILE_NAME1)).isFile() ||
          (new File(STOP_FILE_NAME2)).isFile())
      {
        Util.showWarn("terminated by user...");
        return true;
      }
    }
    else
    {
      if (stopRequested) return true;
    }
    return false;
  }


  /**
   * Processes one input directory. It lists ionogram, scaling and, when obsolete deletion is on,
   * picture files, then sorts them by base name and walks the runs of equal base name. Each run is
   * deleted as obsolete or timeless, or handed to draw(...). Picture names and an XOR of their
   * modification times are collected so that a GIF is rebuilt only when something changed. The
   * result is true if any picture was drawn or any GIF was created.
   */
  private boolean drawFromDirectory(int dirIndex, SourcesList sl, Ion2PicOptions options)
  {
    File inDir  = new File(inputDirectories[dirIndex]);
    File outDir = new File(outputDirectories[dirIndex]);
    boolean didSomething = false;
    String[] exts = EXTS;
    if (ursiDirectories)
    {
      // The lower-cased directory name becomes the station code. sortByBaseFilename and
      // sortPlotFiles then delete files that do not start with it.
      ursiCode = inDir.getName().toLowerCase();
    }
    // Pictures are listed only when obsolete deletion is on, so that old pictures can be deleted
    // with their inputs.
    if (deleteObsoleteFiles)
    {
      exts = new String[EXTS.length+1];
      System.arraycopy(EXTS, 0, exts, 0, EXTS.length);
      exts[EXTS.length] = picExt;
    }
    // GIF inputs are collected during the walk only when pictures are written into the scanned
    // directory itself. Otherwise createAnimatedGIF lists the output directory on its own.
    boolean theSameDirs = inDir.equals(outDir);
    String[] list = inDir.list(new InsensitiveExtFilter(exts));
    list = sortByBaseFilename(inDir, list);
    // XOR of the modification times of the collected pictures. The same set of unchanged files
    // gives the same value, and touching or replacing a file will usually change it.
    long datesXorSum = 0;
    int  qtyOfPics = 0;
    List<String> lstPicFilenames = new ArrayList<String>(512);
    // Without obsolete deletion pictures are not scanned, so their list is rebuilt from directory
    boolean needToRecalc = !deleteObsoleteFiles; // if true then list of picture files is rebuilt from directory
    // One reference time for the whole pass, so every file is judged against the same now.
    TimeScale now = new TimeScale();
    if (list.length > 0)
    {
      String baseFilename;
      String newBaseFilename;
      TimeScale time;
      int start;
      double delay_hr;
      // Files without a recognised name are deleted only in forever mode with obsolete deletion
      // on. Files without a time are kept when inputs are deleted after drawing anyway.
      boolean deleteNoNameFiles = deleteObsoleteFiles && foreverMode;
      boolean deleteNoTimeFiles = !deleteAfterDrawing && deleteObsoleteFiles && foreverMode;
      start = 0;
      baseFilename = getBaseFilename(list[start]);
      if (baseFilename == null)
      {
        if (deleteNoNameFiles)
        {
          new File(list[start]).delete();
        }
      }
      // A run ends at the first name whose base differs. The run start..i-1 is then processed and
      // a new run begins at i.
      for (int i = 1; i < list.length; i++)
      {
        if (baseFilename == null)
        {
          baseFilename = getBaseFilename(list[i]);
          if (baseFilename == null)
          {
            if (deleteNoNameFiles)
            {
              new File(list[i]).delete();
            }
          }
          else
          {
            start = i;
          }
          continue;
        }
        newBaseFilename = getBaseFilename(list[i]);
        if (newBaseFilename == null && deleteNoNameFiles)
        {
          new File(list[i]).delete();
        }
        if (newBaseFilename == null || !newBaseFilename.equalsIgnoreCase(baseFilename))
        {
          // The time is parsed from the base name. It is null when the name carries no time, and
          // such runs are never judged obsolete.
          time = IxreDor_Util.getFileTime(baseFilename);
          // A run is obsolete when it is older than the limit or more than half an hour in the
          // future. With a 24 h limit, a file 25 h old gives a delay of 25 > 24, and one stamped
          // 40 min ahead gives about -0.67 < -0.5. Both are deleted.
          if (deleteObsoleteFiles && time != null &&
              ((delay_hr = now.diffIn(Calendar.HOUR_OF_DAY, time)) > hoursToDeleteObsoleteFiles ||
                delay_hr < -MAX_FUTURE_HR))
          {
            delete(list, start, i-1, inDir, false);
          }
          else
          {
            if (time == null && deleteNoTimeFiles)
            {
              delete(list, start, i-1, inDir, false);
            }
            else
            {
              // draw(...) returns whether a picture was produced and the picture's name, which is
              // null when there is none.
              Object[] drawResult = draw(sl, list, start, i-1, inDir, outDir);
              didSomething |= (Boolean) drawResult[0];
              String picFilename = (String) drawResult[1];
              //
              // handle animated GIF creation
              //
              if (createAnimatedGIFNow && theSameDirs) // using picture filenames after finish draw, difficult otherwise
              {
                // Once a timeless run is seen, the collected list is abandoned and pictures are
                // rescanned from disk after the walk.
                if (!needToRecalc)
                {
                  if (time != null)
                  {
                    if (picFilename != null) // picFilename is null if no plot was created
                    {
                      File file = new File(inDir, picFilename);
                      datesXorSum ^= file.lastModified();
                      qtyOfPics++;
                      lstPicFilenames.add(picFilename);
                    }
                  }
                  else
                  {
                    needToRecalc = true;
                  }
                }
              }
              //
              // end animated GIF handling
              //
            }
          }
          // A null new base leaves baseFilename null, so the inner branch at the top of the loop
          // looks for the next valid start.
          baseFilename = newBaseFilename;
          start = i;
        }
      }

      // The final run has no following name to end it, so it is handled here with the same rules.
      if (baseFilename != null)
      {
        time = IxreDor_Util.getFileTime(baseFilename);
        if (deleteObsoleteFiles && time != null &&
            ((delay_hr = now.diffIn(Calendar.HOUR_OF_DAY, time)) > hoursToDeleteObsoleteFiles ||
              delay_hr < -MAX_FUTURE_HR))
        {
          delete(list, start, list.length-1, inDir, false);
        }
        else
        {
          if (time == null && deleteNoTimeFiles)
          {
            delete(list, start, list.length-1, inDir, false);
          }
          else
          {
            Object[] drawResult = draw(sl, list, start, list.length-1, inDir, outDir);
            didSomething |= (Boolean) drawResult[0];
            String picFilename = (String) drawResult[1];
            if (createAnimatedGIFNow && theSameDirs) // using picture filenames after finish draw, difficult otherwise
            {
              if (!needToRecalc)
              {
                if (time != null)
                {
                  if (picFilename != null) // picFilename is null if no plot was created
                  {
                    File file = new File(inDir, picFilename);
                    datesXorSum ^= file.lastModified();
                    qtyOfPics++;
                    lstPicFilenames.add(picFilename);
                  }
                }
                else
                {
                  needToRecalc = true;
                }
              }
            }
          }
        }
      }
    }
    String[] picFilenames = null;

    // handle animated GIF creation
    if (createAnimatedGIFNow && theSameDirs) // using picture filenames after finish draw, difficult otherwise
    {
      // The rescan keeps only pictures with a time, of this station and not obsolete, and deletes
      // the rest. It then rebuilds the count, the XOR and the sorted list used for the GIF.
      if (needToRecalc)
      {
        picFilenames = inDir.list(new InsensitiveExtFilter(picExt));
        datesXorSum = 0;
        qtyOfPics = 0;
        lstPicFilenames.clear();
        for (String name : picFilenames)
        {
          String baseFilename = getBaseFilename(name);
          File file = new File(inDir, name);
          if (baseFilename == null)
          {
            if (deleteObsoleteFiles)
            {
              file.delete();
            }
            continue;
          }
          TimeScale time = IxreDor_Util.getFileTime(baseFilename);
          if (time == null)
          {
            if (deleteObsoleteFiles)
            {
              file.delete();
            }
            continue;
          }
          // Pictures of other stations are deleted here even when obsolete deletion is off.
          if (ursiCode != null)
          {
            if (!baseFilename.startsWith(ursiCode+"_"))
            {
              file.delete();
              continue;
            }
          }
          if (deleteObsoleteFiles)
          {
            double delay_hr = now.diffIn(Calendar.HOUR_OF_DAY, time);
            if (delay_hr > hoursToDeleteObsoleteFiles ||
                delay_hr < -MAX_FUTURE_HR)
            {
              file.delete();
              continue;
            }
          }
          datesXorSum ^= file.lastModified();
          qtyOfPics++;
          lstPicFilenames.add(name);
        }
        // Sorting by name groups each station's pictures together in time order for
        // createAnimatedGIF.
        picFilenames = lstPicFilenames.toArray(new String[lstPicFilenames.size()]);
        picFilenames = sortPlotFiles(inDir, picFilenames);
      }
      else
      {
        // The collected names are already in base-name order from the walk.
        picFilenames = new String[lstPicFilenames.size()];
        lstPicFilenames.toArray(picFilenames);
      }
    }
    // end of handling animated GIF creation

    // animated GIF creation
    // if not the same output directory for ionogram/plots and animated GIF then always create
    if (createAnimatedGIFNow &&
        (!theSameDirs ||
         didSomething ||
         !animatedGIFCreated[dirIndex] ||
         qtyOfPics != numberOfPicFiles[dirIndex] ||
         datesXorSum != datesXorSums[dirIndex]))
      // otherwise create only if the picture files changed
    {
      // The signature is stored before the GIF is built. A failed build clears animatedGIFCreated,
      // which forces another attempt on the next due pass even if nothing changed.
      numberOfPicFiles[dirIndex] = qtyOfPics;
      datesXorSums[dirIndex] = datesXorSum;
      // picFilenames is null when input and output differ. createAnimatedGIF then lists the output
      // directory itself.
      if (createAnimatedGIF(outDir, picFilenames))
      {
        didSomething = true;
        animatedGIFCreated[dirIndex] = true;
      }
      else
      {
        animatedGIFCreated[dirIndex] = false;
      }
    }
    // end of animated GIF creation

    return didSomething;
  }

  /**
   * Opens a new GIF and sets the per-frame delay, for example 1000/4 = 250 ms at 4 fps. Clearing
   * delayedImage keeps a held frame from the previous file out of this one.
   */
  private void startEncoder(AnimatedGifEncoder encoder, String filename) throws IOException
  {
    delayedImage = null;
    encoder.start(filename);
    encoder.setSize(dim.width, dim.height);
    encoder.setDelay(1000/agNumberOfFramesPerSec);
    encoder.setRepeat(agNumberOfRepeats);
  }

  /**
   * Writes the frame held from the previous call and then holds this one. The last frame is
   * therefore never written here, and finishAnimatedFile writes it with its own delay. A file that
   * ImageIO cannot decode raises IOException, which aborts the whole GIF build.
   */
  private void addFrame(File file) throws IOException
  {
    if (delayedImage != null)
    {
      encoder.addFrame(delayedImage);
    }
    BufferedImage image = ImageIO.read(file);
    if (image == null)
    {
      throw new IOException("method ImageIO.read(file) returned null for file, "+file);
    }
    delayedImage = image;
  }

  /**
   * Uses the same one-frame lag as addFrame(File), but for an image already in memory, such as a
   * blank.
   */
  private void addFrame(BufferedImage image) throws IOException
  {
    if (delayedImage != null)
    {
      encoder.addFrame(delayedImage);
    }
    delayedImage = image;
  }

  /**
   * The held last frame gets agDelayAfterLastFrame_ms, for example 4000 ms, instead of the normal
   * frame delay. The GIF is written under a temporary name and only then moved to its final name.
   * At least one frame must have been added since startEncoder.
   */
  private void finishAnimatedFile(String ursi, File inputDir, File outputDir) throws IOException
  {
    if (delayedImage == null)
    {
      throw new RuntimeException("delayedImage == null");
    }
    encoder.setDelay(agDelayAfterLastFrame_ms);
    encoder.addFrame(delayedImage);
    delayedImage = null;
    encoder.finish();
    boolean result = renameAnimatedFile(ursi, inputDir, outputDir);
    if (result && verbose)
    {
      Util.showMsg("created animated GIF, "+new File(getAnimatedFilename(ursi, outputDir)));
    }
  }

  /**
   * Writes the single "data not available" image as a GIF to the temporary name and then moves it
   * into place like an animated file.
   */
  private void createEmptyGifFile(String ursi, File inputDir, File outputDir) throws IOException
  {
    try (FileOutputStream os = new FileOutputStream(getAnimatedTempFilename(ursiCode, inputDir)))
    {
      new GIFEncoder(EMPTY_DATA, os).encode();
    }
    boolean result = renameAnimatedFile(ursi, inputDir, outputDir);
    if (result && verbose)
    {
      Util.showMsg("created \"Real-time data not available\" GIF, "+new File(getAnimatedFilename(ursi, outputDir)));
    }
  }


  /**
   * Moves the temporary GIF from the input directory to its final name in the output directory, so
   * the final name is only replaced once the new file is complete. The temporary file is deleted
   * after a reported success.
   */
  private boolean renameAnimatedFile(String ursi, File inputDir, File outputDir)
  {
    File animatedFilename = new File(getAnimatedFilename(ursi, outputDir));
    File animatedTempFilename = new File(getAnimatedTempFilename(ursi, inputDir));
    boolean result = mv.move(animatedTempFilename, animatedFilename);
    if (result)
    {
      animatedTempFilename.delete();
    }
    return result;
  }


  //
  // if inputPicFilenames is null then picture files are listed from dir
  //
  // If ursiCode is not null, "data not available" file is created
  // when there are no picture files at all.
  //
  private boolean createAnimatedGIF(File dir, String[] inputPicFilenames)
  {
    // Two layouts are used. With obsolete deletion and equal spacing, each station gets a fixed
    // timeline of slots filled with pictures, white blanks for gaps and black blanks after the
    // last picture. Otherwise every picture becomes one frame, grouped by its five-character
    // station prefix, and unprefixed pictures go into one default file.
    String[] list = inputPicFilenames;
    if (inputPicFilenames == null)
    {
      list = dir.list(new InsensitiveExtFilter(picExt));
    }

    // An empty list produces nothing unless this is a station directory, which still gets a "data
    // not available" GIF.
    if (list.length == 0 && ursiCode == null)
    {
      return false;
    }
    File outDir = dir;
    // A configured animation directory overrides the directory the pictures were read from.
    if (outputDirForAnimation.length() != 0)
    {
      outDir = new File(outputDirForAnimation);
    }

    // Plot names start with station and time, so a name sort yields each station's pictures
    // contiguous and in time order.
    list = sortPlotFiles(dir, list);

    String ursi = null;
    String baseFilename;
    TimeScale time;
    TimeScale now = new TimeScale();
    boolean ok = false;
    // A new encoder is made for every call, and each station's file then reuses it through
    // startEncoder.
    encoder = new AnimatedGifEncoder();
    try
    {
      // The timeline covers the last hoursToDeleteObsoleteFiles hours in slots of
      // agTimeInterval_min minutes. For example, 60*24/15 = 96 frames. startTime is now minus that
      // span, rounded down to a slot boundary, so 10:37 becomes 10:30.
      if (deleteObsoleteFiles && agEquallySpaced)
      {
        // fill the whole period of the last hoursToDeleteObsoleteFiles hours
        int totNumberOfFrames = 60*hoursToDeleteObsoleteFiles/agTimeInterval_min;

        TimeScale startTime = new TimeScale();
        startTime.add(Calendar.HOUR_OF_DAY, -hoursToDeleteObsoleteFiles);
        startTime.set(Calendar.SECOND, 0);
        startTime.set(Calendar.MILLISECOND, 0);
        {
          int minute = startTime.get(Calendar.MINUTE);
          minute = (minute / agTimeInterval_min) * agTimeInterval_min;
          startTime.set(Calendar.MINUTE, minute);
        }

        TimeScale nextTime = new TimeScale(startTime.getTimeInMinutes());

        String prevUrsi = null;;
        TimeScale prevTime = null;
        TimeScale lastTimeFrameAdded = null;
        boolean blankedAtStart = false;
        boolean pending = false; // frame list[prevIndex] is not added yet
        int prevIndex = -1;
        int numberOfBlackBlanksToAppend;
        for (int i = 0; i < list.length; i++)
        {
          // Unreadable files are skipped here. Util.canRead is given cannotReadSent so that
          // deleteOrphans can later clean them up.
          if (Util.canRead(new File(dir, list[i]), cannotReadSent, null))
          {
            baseFilename = getBaseFilename(list[i]);
            if (baseFilename != null)
            {
              time = IxreDor_Util.getFileTime(baseFilename);
              if (time != null)
              {
                // Pictures older than hoursToDeleteObsoleteFiles or stamped more than MAX_FUTURE_HR
                // (30 min) ahead of now are deleted rather than animated. They are also dropped
                // from cannotReadSent so that map does not keep dead entries.
                double delay_hr = now.diffIn(Calendar.HOUR_OF_DAY, time);
                if (delay_hr > hoursToDeleteObsoleteFiles || delay_hr < -MAX_FUTURE_HR)
                {
                  if (new File(dir, list[i]).delete())
                  {
                    cannotReadSent.remove(new File(dir, list[i]));
                  }
                  continue;
                }
              }
              else
              {
                continue;
              }
              // The first five characters, upper-cased, serve as the station key for grouping and
              // naming.
              ursi = list[i].substring(0, 5).toUpperCase();
              // For the first station, white blanks fill the slots from startTime up to the file's
              // slot. The file is added if it lies in the first half of its slot, and otherwise it
              // stays pending for the next slot.
              if (prevUrsi == null)
              {
                nextTime = new TimeScale(startTime.getTimeInMinutes());
                lastTimeFrameAdded = null;
                pending = false;
                startEncoder(encoder, getAnimatedTempFilename(ursi, dir));
                addBlanksAtStartIfNeeded(encoder, nextTime, time);
                blankedAtStart = true;
                if (tryToAddNext(encoder, dir, list[i], time))
                {
                  lastTimeFrameAdded = time;
                  nextTime = getNextTime(lastTimeFrameAdded);
                }
                else
                {
                  pending = true;
                }
              }
              else
              {
                // On a change of station, the previous file is completed. Any pending frame is
                // written, black blanks fill the remaining slots, and the GIF is finished before
                // the new station is started the same way.
                if (!prevUrsi.equals(ursi))
                {
                  // complete previous station
                  if (lastTimeFrameAdded != null)
                  {
                    if (pending)
                    {
                      // A pending frame takes the slot after its own, so nextTime moves one slot
                      // past that slot.
                      addFrame(new File(dir, list[prevIndex]));
                      nextTime = getNextTime(prevTime);
                    }
                    // This counts the slots left from nextTime, the first free slot, or after it
                    // when the pending frame took it. Starting at 00:00 with 96 slots of 15 min,
                    // nextTime 23:00 is slot 92, so 96 - 92 = 4 black frames follow.
                    numberOfBlackBlanksToAppend = totNumberOfFrames - (int) Math.round(nextTime.diffIn(Calendar.MINUTE, startTime) / agTimeInterval_min) - (pending ? 1 : 0);
                    if (numberOfBlackBlanksToAppend > 0)
                    {
                      addBlackBlanks(encoder, numberOfBlackBlanksToAppend);
                    }
                  }
                  else
                  {
                    if (pending)
                    {
                      // add pending frame of previous station
                      if (!blankedAtStart)
                      {
                        addBlanksAtStartIfNeeded(encoder, nextTime, prevTime);
                        blankedAtStart = true;
                      }
                      addFrame(new File(dir, list[prevIndex]));
                      nextTime = getNextTime(prevTime);
                      numberOfBlackBlanksToAppend = totNumberOfFrames - (int) Math.round(nextTime.diffIn(Calendar.MINUTE, startTime) / agTimeInterval_min) - 1;
                      if (numberOfBlackBlanksToAppend > 0)
                      {
                        addBlackBlanks(encoder, numberOfBlackBlanksToAppend);
                      }
                    }
                  }
                  finishAnimatedFile(prevUrsi, dir, outDir);

                  // startup
                  nextTime = new TimeScale(startTime.getTimeInMinutes());
                  lastTimeFrameAdded = null;
                  pending = false;
                  blankedAtStart = false;
                  startEncoder(encoder, getAnimatedTempFilename(ursi, dir));
                  addBlanksAtStartIfNeeded(encoder, nextTime, time);
                  blankedAtStart = true;
                  if (tryToAddNext(encoder, dir, list[i], time))
                  {
                    lastTimeFrameAdded = time;
                    nextTime = getNextTime(lastTimeFrameAdded);
                    pending = false;
                  }
                  else
                  {
                    pending = true;
                  }
                }
                else // the same station
                {
                  // Within the same station, a pending earlier file and the current file compete
                  // for slots through tryToAddNextTwo. Without a pending file, the current one is
                  // placed after white blanks for any skipped slots.
                  if (lastTimeFrameAdded != null)
                  {
                    if (pending)
                    {
                      String[] added = tryToAddNextTwo(encoder, dir, list[prevIndex], prevTime, list[i], time);
                      if (added[0] != null)
                      {
                        if (added[0].equals(list[prevIndex]))
                        {
                          lastTimeFrameAdded = prevTime;
                          // When the pending earlier file was placed, it occupies the slot after
                          // its own, so the next free slot is two slots past its time. For
                          // example, with 15 min slots, 10:10 is pending, fills 10:15, and the
                          // next free slot is 10:30.
                          nextTime = getNextTime(getNextTime(lastTimeFrameAdded));
                        }
                        else
                        {
                          lastTimeFrameAdded = time;
                          nextTime = getNextTime(lastTimeFrameAdded);
                        }
                        // A non-null second entry means the current file was not placed and stays
                        // pending.
                        pending = added[1] != null;
                      }
                    }
                    else
                    {
                      // This overload adds white blanks for skipped slots and may move nextTime on
                      // even when it returns false.
                      if (tryToAddNext(encoder, nextTime, dir, list[i], time))
                      {
                        lastTimeFrameAdded = time;
                        nextTime = getNextTime(lastTimeFrameAdded);
                      }
                      else
                      {
                        pending = true;
                      }
                    }
                  }
                  else // lastTimeFrameAdded == null
                  {
                    //didn't add previous
                    if (pending)
                    {
                      if (!blankedAtStart)
                      {
                        addBlanksAtStartIfNeeded(encoder, nextTime, prevTime);
                        blankedAtStart = true;
                      }

                      String[] added = tryToAddNextTwo(encoder, dir, list[prevIndex], prevTime, list[i], time);
                      if (added[0] != null)
                      {
                        if (added[0].equals(list[prevIndex]))
                        {
                          lastTimeFrameAdded = prevTime;
                          nextTime = getNextTime(getNextTime(lastTimeFrameAdded));
                        }
                        else
                        {
                          lastTimeFrameAdded = time;
                          nextTime = getNextTime(lastTimeFrameAdded);
                        }
                        pending = added[1] != null;
                      }
                    }
                    else
                    {
                      if (!blankedAtStart)
                      {
                        addBlanksAtStartIfNeeded(encoder, nextTime, time);
                        blankedAtStart = true;
                      }
                      if (tryToAddNext(encoder, dir, list[i], time))
                      {
                        lastTimeFrameAdded = time;
                        nextTime = getNextTime(lastTimeFrameAdded);
                      }
                      else
                      {
                        pending = true;
                      }
                    }
                  }
                }
              }
              // The previous file's index, station and time are needed to place a pending frame
              // later.
              prevIndex = i;
              prevUrsi = ursi;
              prevTime = time;
            }
          }
        }
        // end of list
        if (prevUrsi != null)
        {
          // complete previous station
          if (lastTimeFrameAdded != null)
          {
            if (pending)
            {
              addFrame(new File(dir, list[prevIndex]));
              nextTime = getNextTime(prevTime);
            }
            numberOfBlackBlanksToAppend = totNumberOfFrames - (int) Math.round(nextTime.diffIn(Calendar.MINUTE, startTime) / agTimeInterval_min) - (pending ? 1 : 0);
            if (numberOfBlackBlanksToAppend > 0)
            {
              addBlackBlanks(encoder, numberOfBlackBlanksToAppend);
            }
          }
          else
          {
            if (pending)
            {
              // add pending frame of previous station
              if (!blankedAtStart)
              {
                addBlanksAtStartIfNeeded(encoder, nextTime, prevTime);
                blankedAtStart = true;
              }

              lastTimeFrameAdded = new TimeScale(nextTime.getTimeInMillis());
              addFrame(new File(dir, list[prevIndex]));
              nextTime = getNextTime(prevTime);
              numberOfBlackBlanksToAppend = totNumberOfFrames - (int) Math.round(nextTime.diffIn(Calendar.MINUTE, startTime) / agTimeInterval_min) - 1;
              if (numberOfBlackBlanksToAppend > 0)
              {
                addBlackBlanks(encoder, numberOfBlackBlanksToAppend);
              }
            }
          }
          finishAnimatedFile(prevUrsi, dir, outDir);
        }
        else if (ursiCode != null)
        {
          // no pictures: create "data not available" file
          createEmptyGifFile(ursiCode, dir, outDir);
        }
      }
      else
      {
        if (list.length == 0)
        {
          // Reached only with a station code set, since an empty list without one returned
          // earlier.
          createEmptyGifFile(ursiCode, dir, outDir);
          return true;
        }

        // Collects the indexes of pictures without a station prefix, which go into the
        // default-named GIF at the end.
        List<Integer> lstIndexes = new ArrayList<Integer>(64);

        ursi = getUrsiFromFilename(list[0]);
        // Strips ".ext" to get the base, so "abc12_x.png" becomes "abc12_x".
        baseFilename = list[0].substring(0, list[0].length()-1-picExt.length());
        time = IxreDor_Util.getFileTime(baseFilename);

        if (ursi != null)
        {
          // With obsolete deletion on, a prefixed picture without a time is treated like an
          // unprefixed one.
          if (deleteObsoleteFiles && time == null)
          {
            ursi = null;
          }
          else
          {
            startEncoder(encoder, getAnimatedTempFilename(ursi, dir));
            addFrame(new File(dir, list[0]));
          }
        }
        else
        {
          lstIndexes.add(0);
        }

        for (int i = 1; i < list.length; i++)
        {
          String nextUrsi = getUrsiFromFilename(list[i]);
          baseFilename = list[i].substring(0, list[i].length()-1-picExt.length());
          time = IxreDor_Util.getFileTime(baseFilename);
          if (nextUrsi != null && deleteObsoleteFiles && time == null)
          {
            nextUrsi = null;
          }
          if (nextUrsi == null)
          {
            lstIndexes.add(i);
          }
          else
          {
            // Each new prefix finishes the current station's GIF and starts the next one. Because
            // the list is sorted, a prefix is not expected again after it changes.
            if (ursi == null || !ursi.equals(nextUrsi))
            {
              if (ursi != null)
              {
                finishAnimatedFile(ursi, dir, outDir);
              }
              ursi = nextUrsi;
              startEncoder(encoder, getAnimatedTempFilename(ursi, dir));
            }
            addFrame(new File(dir, list[i]));
          }
        }

        if (ursi != null)
        {
          finishAnimatedFile(ursi, dir, outDir);
        }

        if (lstIndexes.size() > 0)
        {
          // The unprefixed frames go into the default animated file name.
          startEncoder(encoder, getAnimatedTempFilename(null, dir));
          for (int idx : lstIndexes)
          {
            addFrame(new File(dir, list[idx]));
          }
          finishAnimatedFile(null, dir, outDir);
        }
      }
      // ok marks success, so the finally block knows not to clean up.
      ok = true;
      return true;
    }
    catch(IOException ex)
    {
      Util.printThreadStackTrace(ex);
      return false;
    }
    finally
    {
      // On failure the encoder is finished to release its output, and the current station's
      // temporary file is deleted. Files of stations already finished are kept.
      if (!ok)
      {
        try
        {
          encoder.finish();
        }
        catch (IOException ignore) {}
        if (ursi != null)
        {
          // removing only unfinished station's temp gif file
          new File(getAnimatedTempFilename(ursi, dir)).delete();
        }
      }
    }
  }


  private String getUrsiFromFilename(String filename)
  {
    // A station prefix is recognised only as five characters followed by an underscore, as in
    // "abc12_...".
    if (filename.length() > 5 && filename.charAt(5) == '_')
    {
      return filename.substring(0, 5).toLowerCase();
    }
    return null;
  }


  /**
   * Returns the start of the slot after the one containing the time. For example, with 15 min,
   * 10:37 gives (2+1)*15 = 45, so 10:45. From 10:50 the minute is set to 60.
   */
  private TimeScale getNextTime(TimeScale lastTimeAdded)
  {
    int minute = lastTimeAdded.get(Calendar.MINUTE);
    TimeScale nextTime = new TimeScale(lastTimeAdded.getTimeInMinutes());
    nextTime.set(Calendar.SECOND, 0);
    nextTime.set(Calendar.MILLISECOND, 0);
    minute = (minute / agTimeInterval_min + 1) * agTimeInterval_min;
    nextTime.set(Calendar.MINUTE, minute);
    return nextTime;
  }


  /**
   * Returns the start of the slot containing the time, so 10:37 becomes 10:30 with 15 min slots.
   */
  private TimeScale getPrevTime(TimeScale lastTimeAdded)
  {
    int minute = lastTimeAdded.get(Calendar.MINUTE);
    TimeScale nextTime = new TimeScale(lastTimeAdded.getTimeInMinutes());
    nextTime.set(Calendar.SECOND, 0);
    nextTime.set(Calendar.MILLISECOND, 0);
    minute = (minute / agTimeInterval_min) * agTimeInterval_min;
    nextTime.set(Calendar.MINUTE, minute);
    return nextTime;
  }


  /**
   * A file is placed only if it lies in the first half of its slot. With 15 min slots, 10:37 is 7
   * min in and is added, while 10:38 is 8 min in and is not, so the caller marks it pending.
   */
  private boolean tryToAddNext(AnimatedGifEncoder encoder, File dir, String filename, TimeScale time) throws IOException
  {
    TimeScale prevTime = getPrevTime(time);

    if (time.diffIn(Calendar.MINUTE, prevTime) < agTimeInterval_min/2.0)
    {
      addFrame(new File(dir, filename));
      return true;
    }

    return false;
  }


  // adds white blanks and one frame if needed
  //
  // returns true if added
  private boolean tryToAddNext(AnimatedGifEncoder encoder, TimeScale nextTime, File dir, String filename, TimeScale time) throws IOException
  {
    // The blank count spans the slots from nextTime up to and including the file's slot. For
    // example, nextTime 10:15 and file 10:52 give slot 10:45, and 30/15 + 1 = 3. At 7 min in, the
    // file takes the last slot after 2 blanks. At 8 min in, 3 blanks are added, nextTime moves 45
    // min to 11:00, and the file stays pending.
    TimeScale prevTime = getPrevTime(time);
    double diff = prevTime.diffIn(Calendar.MINUTE, nextTime);
    int numberOfWhiteBlanks = (int) Math.round(diff / agTimeInterval_min) + 1;

    diff = time.diffIn(Calendar.MINUTE, prevTime);
    // If the file's slot is not before nextTime and the file sits within the first half of it, it
    // fills that slot, so one fewer blank is needed.
    if (numberOfWhiteBlanks > 0 &&
        diff < agTimeInterval_min/2.0) // then it fits last blank
    {
      if (--numberOfWhiteBlanks > 0)
      {
        addWhiteBlanks(encoder, numberOfWhiteBlanks);
      }

      addFrame(new File(dir, filename));
      return true;
    }
    else
    {
      if (numberOfWhiteBlanks > 0)
      {
        addWhiteBlanks(encoder, numberOfWhiteBlanks);
        nextTime.add(Calendar.MINUTE, numberOfWhiteBlanks*agTimeInterval_min);
      }
    }

    return false;
  }


  // adds white blanks and one or two frames if needed
  //
  // returns filename for first added frame
  // and filename for second added frame
  private String[] tryToAddNextTwo(AnimatedGifEncoder encoder, File dir, String filename1, TimeScale time1, String filename2, TimeScale time2) throws IOException
  {
    // Decides between a pending file1, which belongs in the slot after its own, and the next
    // file2. If file2's slot is earlier, nothing is written and file2 becomes pending. If both
    // want the same slot, the file closer to the slot start wins. Otherwise file1 is written,
    // white blanks fill the gap, and file2 is written if it lies in the first half of its slot.
    String[] added;
    TimeScale nextTime1 = getNextTime(time1);
    TimeScale prevTime2 = getPrevTime(time2);
    if (prevTime2.before(nextTime1))
    {
      added = new String[2];
      added[1] = filename2;
      return added;
    }
    if (prevTime2.equals(nextTime1))
    {
      // A tie goes to file1. With slot 10:15, file1 at 10:11 is 4 min away and file2 at 10:20 is 5
      // min away, so file1 wins. file2, at 5 < 7.5 min, is then dropped rather than kept pending.
      if (nextTime1.diffIn(Calendar.MINUTE, time1) <= time2.diffIn(Calendar.MINUTE, nextTime1))
      {
        addFrame(new File(dir, filename1));
        if (time2.diffIn(Calendar.MINUTE, nextTime1) < agTimeInterval_min/2.0)
        {
          added = new String[2];
          added[0] = filename1;
        }
        else
        {
          added = new String[] {filename1, filename1};
        }
      }
      else
      {
        addFrame(new File(dir, filename2));
        added = new String[2];
        added[0] = filename2;
      }
      return added;
    }

    addFrame(new File(dir, filename1));

    // The gap counts the slots from file1's slot up to file2's slot. For example, 10:15 to 10:45
    // is 2. If file2 takes 10:45, one white blank covers 10:30. Otherwise both slots get blanks
    // and file2 stays pending.
    int numberOfWhiteFrames = Math.round(prevTime2.diffWholeIn(Calendar.MINUTE, nextTime1) / agTimeInterval_min);
    if (time2.diffIn(Calendar.MINUTE, prevTime2) < agTimeInterval_min/2.0)
    {
      addWhiteBlanks(encoder, numberOfWhiteFrames-1);
      addFrame(new File(dir, filename2));
      added = new String[2];
      added[0] = filename2;
      return added;
    }
    else
    {
      addWhiteBlanks(encoder, numberOfWhiteFrames);
      return new String[] {filename1, filename2};
    }
  }


  /**
   * Fills the slots from the timeline start up to the first file. For example, a start of 10:00
   * and a file at 10:37 give slot 10:30, and 30/15 + 1 = 3, less 1 because 7 < 7.5 min, so 2
   * blanks (10:00 and 10:15). nextTime then advances 30 min. A file before the start adds nothing.
   */
  private void addBlanksAtStartIfNeeded(AnimatedGifEncoder encoder, TimeScale nextTime, TimeScale time) throws IOException
  {
    TimeScale prevTime = getPrevTime(time);
    if (prevTime.before(nextTime)) return;
    int numberOfBlankFrames = (int) Math.round(prevTime.diffIn(Calendar.MINUTE, nextTime) / agTimeInterval_min) + 1;
    if (time.diffIn(Calendar.MINUTE, prevTime) < agTimeInterval_min/2.0)
    {
      numberOfBlankFrames--;
    }
    if (numberOfBlankFrames > 0)
    {
      addWhiteBlanks(encoder, numberOfBlankFrames);
      nextTime.add(Calendar.MINUTE, numberOfBlankFrames*agTimeInterval_min);
    }
  }


  /**
   * Black blanks pad the timeline after the last picture, up to the total slot count.
   */
  private void addBlackBlanks(AnimatedGifEncoder encoder, int qty) throws IOException
  {
    for (int i = 0; i < qty; i++)
    {
      addFrame(BLACK_BLANK);
    }
  }


  /**
   * White blanks stand for slots with no picture before or between pictures.
   */
  private void addWhiteBlanks(AnimatedGifEncoder encoder, int qty)  throws IOException
  {
    for (int i = 0; i < qty; i++)
    {
      addFrame(WHITE_BLANK);
    }
  }


  /**
   * Makes a frame of picture size in one solid colour, used as a blank slot.
   */
  private BufferedImage createBlankImage(Color color)
  {
    BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, dim.width, dim.height);
    return image;
  }


  /**
   * Draws two centred lines on a dark grey picture-size image. Each font starts at 20 points and
   * shrinks one point per try until its line fits within the width less 12 pixels, which leaves 6
   * pixels a side.
   */
  private BufferedImage createEmptyDataImage()
  {
    BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = (Graphics2D) image.getGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setColor(new Color(60, 60, 60));
    g.fillRect(0, 0, dim.width, dim.height);
    int fs1 = 20;
    int fs2 = 20;
    Font font1 = new Font("Courier", Font.BOLD, fs1);
    Font font2 = new Font("Courier", Font.BOLD, fs2);
    String line1 = "REAL-TIME DATA";
    String line2 = "not available";
    int width1, width2;
    g.setColor(Color.WHITE);
    do
    {
      font1 = new Font(Font.SANS_SERIF, Font.BOLD, fs1--);
      g.setFont(font1);
      FontMetrics fontMetrics1 = g.getFontMetrics();
      width1 = fontMetrics1.stringWidth(line1);
    }
    while (width1 > dim.width-12);
    do
    {
      font2 = new Font("Courier", Font.BOLD, fs2--);
      g.setFont(font2);
      FontMetrics fontMetrics2 = g.getFontMetrics();
      width2 = fontMetrics2.stringWidth(line2);
    }
    while (width2 > dim.width-12);

    FontRenderContext renderContext1 = new FontRenderContext(new AffineTransform(), true, true);
    FontRenderContext renderContext2 = new FontRenderContext(new AffineTransform(), true, true);
    LineMetrics metrics1 = font1.getLineMetrics(line1, renderContext1);
    LineMetrics metrics2 = font2.getLineMetrics(line1, renderContext2);
    // The text block is the first line's height plus its leading plus the second line's height.
    // Centring that block vertically gives both baselines.
    float height = metrics1.getHeight()+metrics1.getLeading()+metrics2.getHeight();
    float baseline1 = (dim.height - height) / 2 + metrics1.getAscent();
    float baseline2 = (dim.height - height) / 2 + metrics1.getHeight() + metrics1.getLeading() + metrics2.getAscent();
    g.setFont(font1);
    g.drawString(line1, (dim.width - width1) / 2f, baseline1);
    g.setFont(font2);
    g.drawString(line2, (dim.width - width2) / 2f, baseline2);

    return image;
  }

  /**
   * The temporary name is the final name plus ".tmp", in the given directory, which is the input
   * directory in every caller.
   */
  private String getAnimatedTempFilename(String ursi, File dir)
  {
    return getAnimatedFilename(ursi, dir)+".tmp";
  }

  /**
   * Names come from the codes list when both it and a station are known. Without obsolete deletion
   * the name is the lower-case station plus "_animated.gif", or the default name when there is no
   * station. Otherwise the name embeds the hours, so 24 and "ABC12" give "24HOUR_ABC12.GIF".
   */
  private String getAnimatedFilename(String ursi, File dir)
  {
    String filename;
    if (ursi != null && moviesIonoUrsiCodes != null)
    {
      filename = moviesIonoUrsiCodes.getAnimatedGifFilename(moviesIonoUrsiCodes.getIndex(ursi));
    }
    else
    if (!deleteObsoleteFiles)
    {
      filename = ursi != null ? ursi.toLowerCase()+"_animated.gif" : animatedGIFFilename;
    }
    else
    {
      filename =  hoursToDeleteObsoleteFiles+"HOUR_"+ursi.toUpperCase()+".GIF";
    }

    return new File(dir, filename).getPath();
  }

  /**
   * Handles one group of same-base files. It picks the best ionogram, scaling and picture, applies
   * the matching-pair waiting rules, and draws through drawFromFile into the input directory or a
   * "__move__" subdirectory. It then deletes inputs if requested and moves the picture to the
   * output directory. It returns {Boolean drawn, picture name or null}, and the name feeds GIF
   * collection.
   */
  private Object[] draw(SourcesList sl, String[] list, int start, int end, File inputDir, File outputDir)
  {
    String[] filenames = chooseFilenames(list, start, end,inputDir);
    if (filenames == null)
    {
      return new Object[] {false, null};
    }
    ionoFilename = filenames[0]; // here it is (possibly) full path of file
    scalingFilename = filenames[1]; // here it is (possibly) full path of file
    // Only the bare name is returned, and drawFromDirectory resolves it against the input
    // directory.
    String picFilename = filenames[2] == null ? null : (new File(filenames[2])).getName();

    boolean theSameDirs = inputDir.equals(outputDir);
    if (!theSameDirs)
    {
      if (filenames[2] != null &&
          ionoFilename == null &&
          scalingFilename == null)
      {
        File picFile = new File(filenames[2]);
        File outPicFile = new File(outputDir, picFile.getName());
        mv.move(picFile, outPicFile);
      }
    }

    // A group that holds only a picture is not redrawn, but its name is still reported for the
    // GIF.
    if (ionoFilename == null && scalingFilename == null)
    {
      return new Object[] {false, picFilename};
    }

    String baseFilename = getBaseFilename(list[start]);
    TimeScale time = IxreDor_Util.getFileTime(baseFilename);
    File picFile = new File(outputDir, baseFilename+"."+picExt);
    boolean canDraw = false;
    // Timeless groups skip the matching-pair rules and are always drawn.
    if (matchingPair && time != null)
    {
      if (ionoFilename == null || scalingFilename == null)
      {
        if (waitScaling_sec != INFINITY && deleteObsoleteFiles && foreverMode) // otherwise
                                                                             // forever wait ionogram/scaling
        {
          if (ionoFilename != null)
          {
            // On first sighting the ionogram is given a deadline of now plus the wait. On the
            // first pass after that deadline it is drawn alone and its entry is removed. For
            // example, with a 60 s wait it is drawn on the first pass more than 60 s after it was
            // seen.
            Long when = waitingForScalings.get(new File(ionoFilename));
            long now = System.currentTimeMillis() / 1000;
            if (when != null)
            {
              if (now > when)
              {
                waitingForScalings.remove(new File(ionoFilename));
                canDraw = true;
              }
            }
            else
            {
              waitingForScalings.put(new File(ionoFilename), now+waitScaling_sec);
            }
          }
          else
          {
            //
            // scaling without ionogram: delete it if its plot already exists
            //
            if (deleteAfterDrawing)
            {
              // A lone scaling file whose picture already exists is deleted, since drawing it
              // again would give nothing new.
              if (theSameDirs)
              {
                if (picFile.exists())
                {
                  new File(scalingFilename).delete();
                }
              }
              else
              {
                if (new File(outputDir, picFile.getName()).exists())
                {
                  new File(scalingFilename).delete();
                }
              }
            }
          }
        }
      }
      else
      {
        // With the pair complete, any wait entry for the ionogram is no longer needed.
        canDraw = true;
        if (waitScaling_sec != INFINITY && deleteObsoleteFiles && foreverMode)
        {
          waitingForScalings.remove(new File(ionoFilename));
        }
      }
    }
    else
    {
      canDraw = true;
    }

    boolean wasDrawn = false;
    if (canDraw)
    {
      // The reported name is cleared, and it is set again only for a timed group that was drawn.
      // The old picture is then deleted so that it is not mistaken for the new one.
      picFilename = null;
      // delete previous picture file, if exists
      if (filenames[2] != null)
      {
        (new File(filenames[2])).delete();
      }
      File out;
      // A timed group is drawn to a fixed picture path. A timeless group is drawn into a
      // directory, because drawFromFile then names every record itself, and the "__move__"
      // subdirectory keeps those pictures apart when they must be moved.
      if (time != null)
      {
        out = new File(inputDir, baseFilename+"."+picExt);
      }
      else
      {
        if (theSameDirs)
        {
          out = inputDir;
        }
        else
        {
          // use intermediate subdirectory
          out = new File(inputDir, "__move__");
          // mkdir creates only this one level, and the input directory already exists.
          if (!out.isDirectory())
          {
            out.mkdir();
          }
        }
      }
      // The ionogram is preferred as the primary input. drawFromFile loads the scaling from
      // scalingFilename afterwards.
      if (ionoFilename != null)
      {
        setFilenames(new String[] {ionoFilename, out.getPath()}, true);
      }
      else
      {
        setFilenames(new String[] {scalingFilename, out.getPath()}, true);
      }

      // Failures are logged rather than thrown, so one bad group does not end the pass over the
      // directory.
      Exception exception = null;
      try
      {
        drawFromFile(sl, options);
        wasDrawn = true;
      }
      catch(BadDigisondeFileException ex)
      {
        exception = ex;
      }
      catch(IOException ex)
      {
        exception = ex;
      }
      catch(SQLException ex)
      {
        exception = ex;
      }
      finally
      {
        // log the exception
        if (exception != null)
        {
          Util.printThreadStackTrace(exception);
        }

        // The list is closed after every group so the next group starts empty.
        sl.close();

        if (wasDrawn || exception != null)
        {
          // Inputs are deleted after a failure too, so a bad file is not retried forever. The
          // picture is kept because leavePic is true.
          if (deleteAfterDrawing)
          {
            delete(list, start, end, inputDir, true);
          }

          if (wasDrawn && time != null)
          {
            if (!theSameDirs)
            {
              // If the move to the output directory fails, the intermediate picture is deleted.
              if (!mv.move(out, picFile))
              {
                out.delete();
              }
            }
            picFilename = baseFilename+"."+picExt;
          }
        }

        //
        // move pictures from intermediate subdirectory to output directory
        //
        if (time == null && !theSameDirs)
        {
          // File names are cased unless the file system takes "a" and "A" as the same file.
          boolean cased = !new File("a").equals(new File("A"));
          // Every picture left in "__move__" is moved to the output directory, and each success
          // counts as drawing.
          File[] files = out.listFiles(new FileFilter()
          {
            @Override
            public boolean accept(File file)
            {
              if (file.isFile() &&
                  (cased ? file.getPath().endsWith("."+picExt) :
                           file.getPath().toUpperCase().endsWith("."+picExt.toUpperCase())))
              {
                return true;
              }
              return false;
            }
          });
          for (File file : files)
          {
            if (!mv.move(file, new File(outputDir, file.getName())))
            {
              file.delete();
            }
            else
            {
              wasDrawn = true;
            }
          }
        }
      }
    }
    return new Object[] {wasDrawn, picFilename};
  }


  /**
   * Deletes list[start..end] inclusive from the input directory. With leavePic, names ending in
   * the picture extension are kept, compared without regard to case.
   */
  private void delete(String[] list, int start, int end, File inputDir, boolean leavePic)
  {
    String ext = "."+picExt;
    for (int i = start; i <= end; i++)
    {
      if (!leavePic || !list[i].toLowerCase().endsWith(ext))
      {
        new File(inputDir, list[i]).delete();
      }
    }
  }

  //
  // Returns plot files sorted by name ignoring case;
  // if ursiCode is not null then files of other stations are deleted
  //
  private String[] sortPlotFiles(File dir, String[] list)
  {
    // indexes starts as the identity, so sort.templateOrder picks entries straight from the
    // original list in case-insensitive order.
    String[] lowercaseList = new String[list.length];
    int[] indexes = new int[list.length];
    for (int i = 0; i < list.length; i++)
    {
      lowercaseList[i] = list[i].toLowerCase();
      indexes[i] = i;
    }

    String[] result;

    Sort sort = new Sort(lowercaseList);

    // In a station directory, plot files of other stations are deleted as they are skipped.
    if (ursiCode != null)
    {
      List<String> lstResult = new ArrayList<String>(512);
      for (int i = 0; i < list.length; i++)
      {
        if (accepted(list[indexes[sort.templateOrder[i]]].toLowerCase()))
        {
          lstResult.add(list[indexes[sort.templateOrder[i]]]);
        }
        else
        {
          new File(dir, list[indexes[sort.templateOrder[i]]]).delete();
        }
      }
      result = new String[lstResult.size()];
      lstResult.toArray(result);
      return result;
    }
    else
    {
      result = new String[list.length];
      for (int i = 0; i < result.length; i++)
      {
        result[i] = list[indexes[sort.templateOrder[i]]];
      }
      return result;
    }
  }


  /**
   * Names without a recognised ending are dropped from the result but left on disk. Names of
   * another station are deleted. The survivors are ordered by their base names.
   */
  private String[] sortByBaseFilename(File dir, String[] list)
  {
    List<String> lstBaseFilenames = new ArrayList<String>(512);
    List<Integer> lstIndexes = new ArrayList<Integer>(512);
    String baseFilename;
    for (int i = 0; i < list.length; i++)
    {
      baseFilename = getBaseFilename(list[i]);
      if (baseFilename != null)
      {
        if (accepted(list[i].toLowerCase()))
        {
          lstBaseFilenames.add(baseFilename);
          lstIndexes.add(i);
        }
        else
        {
          new File(dir, list[i]).delete();
        }
      }
    }

    if (lstBaseFilenames.size() == 0)
    {
      return new String[0];
    }

    // Sorting by base name puts the ionogram, scaling and picture of one measurement next to each
    // other. drawFromDirectory then walks them as groups.
    Sort sort = new Sort(lstBaseFilenames);

    String[] result = new String[lstBaseFilenames.size()];
    for (int i = 0; i < result.length; i++)
    {
      result[i] = list[lstIndexes.get (sort.templateOrder[i])];
    }
    return result;
  }


  // returns filename (without end) if end was found, if end was not found then
  // returns null to allow deleting incomplete files from input directory
  // in order to keep this directory "without dust"
  private String getBaseFilename(String filename)
  {
    // Lower-cases the name, so every base returned is lower case. Ionogram and scaling endings are
    // tried first through Util.getNameWithoutSuffix, then the picture extension. Any other name
    // gives null.
    filename = filename.toLowerCase();
    String base = Util.getNameWithoutSuffix(filename, IONO_ENDS, SCALING_ENDS);
    if (base != null)
    {
      return base;
    }
    //
    // picture files are scanned only if deleteObsoleteFiles is enabled, or listed again for GIFs
    //
    if (filename.endsWith("."+picExt))
    {
      // For example, "abc12_x.png" gives "abc12_x".
      return filename.substring(0, filename.length() - 1 - picExt.length());
    }
    return null;
  }

  /**
   * The name must already be lower case, because ursiCode is stored lower-cased. Without a station
   * code every name is accepted.
   */
  private boolean accepted(String filename)
  {
    if (ursiCode != null)
    {
      if (filename.startsWith(ursiCode+"_"))
      {
        return true;
      }
      else
      {
        return false;
      }
    }
    return true;
  }

  // returns known ionogram or scaling filename end, or null if not found
  private String getFilenameEnd(String filename)
  {
    // Ionogram endings are tried before scaling endings, and within each array the first match
    // wins.
    filename = filename.toLowerCase();
    for (int i = 0; i < IONO_ENDS.length; i++)
    {
      if (filename.endsWith(IONO_ENDS[i]))
      {
        return IONO_ENDS[i];
      }
    }
    for (int i = 0; i < SCALING_ENDS.length; i++)
    {
      if (filename.endsWith(SCALING_ENDS[i]))
      {
        return SCALING_ENDS[i];
      }
    }
    return null;
  }


  // returns null if no suitable file found,
  // otherwise filenames[0] - ionogram, filenames[1] - scaling file
  // filenames[2] - picture filename
  private String[] chooseFilenames(String[] list, int start, int end, File dir)
  {
    // Priorities start at the array length, which means nothing has been found yet, and a lower
    // index is better. The loop stops early once an ionogram and a scaling at index 0 and a
    // picture have all been found. For example, in a group of x.grm, x.ing, x.sao and x.png, .ing
    // (index 0) beats .grm (index 4), and .sao is chosen as the scaling.
    String nameEnd;
    int index;

    int ionoPrior = IONO_ENDS.length;
    int scalingPrior = SCALING_ENDS.length;
    String picEnd = "."+picExt;

    int ionoIndex = -1;
    int scalingIndex = -1;
    int picIndex = -1;

    // priority is the order of IONO_ENDS and SCALING_ENDS
    for (int i = start; i <= end &&
                        (ionoPrior != 0 ||
                         scalingPrior != 0 ||
                         picIndex < 0); i++)
    {
      // A name already matched as an ionogram is not also tested as a scaling.
      if (ionoPrior != 0 || scalingPrior != 0)
      {
        nameEnd = getFilenameEnd(list[i]);
        if (nameEnd != null)
        {
          boolean iono = false;

          if (ionoPrior > 0)
          {
            index = Search.scanStr(IONO_ENDS, nameEnd);
            if (index >= 0)
            {
              iono = true;
              if (index < ionoPrior)
              {
                ionoPrior = index;
                ionoIndex = i;
              }
            }
          }

          if (scalingPrior > 0 && !iono)
          {
            index = Search.scanStr(SCALING_ENDS, nameEnd);
            if (index >= 0 && index < scalingPrior)
            {
              scalingPrior = index;
              scalingIndex = i;
            }
          }
        }
      }

      if (picIndex < 0)
      {
        if (list[i].toLowerCase().endsWith(picEnd))
        {
          picIndex = i;
        }
      }
    }


    // A group with none of the three yields null, and draw(...) then reports nothing drawn.
    if (ionoIndex < 0 &&
        scalingIndex < 0
        && picIndex < 0) return null;

    String[] filenames = new String[3];
    if (ionoIndex >= 0)    filenames[0] = (new File(dir, list[ionoIndex])).getPath();
    if (scalingIndex >= 0) filenames[1] = (new File(dir, list[scalingIndex])).getPath();
    if (picIndex >= 0)     filenames[2] = (new File(dir, list[picIndex])).getPath();

    return filenames;
  }


  /**
   * When no picture name was given, each record is drawn to the name made by
   * createPlotFilenameOfCurrent, relative to the working directory. The finally block clears the
   * name so later calls do not reuse it.
   */
  private void drawFromSourcesList(SourcesList sl, Ion2PicOptions options)
                                     throws SQLException, IOException, BadDigisondeFileException
  {
    if (sl.totalRecords() > 0)
    {
      if (pictureFilename != null)
      {
        drawIonogram(sl, options); // pictureFilename had been set already by user
      }
      else
      {
        try
        {
          for (int i = 0; i < sl.totalRecords(); i++)
          {
            sl.readRecord(i, 0);
            pictureFilename = createPlotFilenameOfCurrent(sl);
            drawIonogram(sl, options);
          }
        }
        finally // to avoid "eternal" pictureFilename
        {
          pictureFilename = null;
        }
      }
    }
  }


  /**
  * Draws ionogram and scaling files specified by inputFilename
  * @exception BadDigisondeFileException if exists some problems with one of ionosonde files
  * @exception IOException if some unexpected problems happened
  * @exception SQLException if reading of sources failed
  */
  private void drawFromFile(SourcesList sl, Ion2PicOptions options)
                             throws BadDigisondeFileException, IOException, SQLException
  {
    //
    // Get various names
    //
    String filenameEnd = getFilenameEnd(inputFilename);
    // The suffix decides two things: whether a partner file is searched for, and whether the name
    // carries a measurement time, in which case one picture is drawn instead of one per record.
    String inputFilenameWithoutPath = FileRW.getFileName(inputFilename);
    boolean standardSuffix = true; // standard suffix mode involves search for matching file
    boolean individualMeasurementInputFilename = false;
    String inputFilenameWithoutSuffix;
    if (filenameEnd == null)
    {
      // An unknown ending is cut at the last dot, and standardSuffix is cleared, so no partner
      // file is searched for.
      int dotPosition = inputFilename.lastIndexOf('.');
      if (dotPosition < 0)
      {
        inputFilenameWithoutSuffix = inputFilename;
      }
      else
      {
        inputFilenameWithoutSuffix = inputFilename.substring(0, dotPosition);
      }
      standardSuffix = false;
    }
    else
    {
      inputFilenameWithoutSuffix = inputFilename.substring(0, inputFilename.length()-filenameEnd.length());
      // The name counts as a single measurement when its base, without path, parses as a time.
      individualMeasurementInputFilename = IxreDor_Util.getFileTime(FileRW.getFileName(inputFilenameWithoutSuffix)) != null;
    }

    // read input file
    if (verbose)
    {
      Util.showMsg("reading "+inputFilename);
    }
    try
    {
      sl.readFile(inputFilename, null, true);
    }
    catch (Exception ex)
    {
      Util.showMsg("problem reading "+inputFilename);
      throw ex;
    }

    boolean treatAllEntries = false;
    String outputPath = null;

    // For a multi-record file with no picture name, every record is drawn next to the input. A
    // single-measurement file gets the input base plus the picture extension.
    if (!inputFromDirectory)
    {
      if (pictureFilename == null)
      {
        if (!individualMeasurementInputFilename)
        {
          treatAllEntries = true;
          outputPath = FileRW.getPath(inputFilename);
        }
        else
        {
          pictureFilename = inputFilenameWithoutSuffix + "." + picExt;
        }
      }
      else
      {
        // add extension if missing
        if (FileRW.getFileName(pictureFilename).indexOf('.') < 0)
        {
          pictureFilename = pictureFilename + "." + picExt;
        }
        if (thumbnailFilename != null && FileRW.getFileName(thumbnailFilename).indexOf('.') < 0)
        {
          thumbnailFilename = thumbnailFilename + "." + picExt;
        }
      }
    }
    else
    {
      // In directory mode a directory target, or no target at all, means drawing every record into
      // that directory. Otherwise the target is one picture path.
      if (!individualMeasurementInputFilename &&
        (
          pictureFilename == null ||
          new File(pictureFilename).isDirectory()
        ))
      {
        treatAllEntries = true;
        outputPath = pictureFilename == null ? FileRW.getPath(inputFilename) : pictureFilename;
      }
      else
      {
        if (pictureFilename.indexOf('.') < 0)
        {
          pictureFilename = pictureFilename + "." + picExt;
        }
      }
    }

    if (inputFromDirectory || !standardSuffix)
    {
      // in directory mode the matching scaling file is already chosen
      if (inputFromDirectory && ionoFilename != null && scalingFilename != null)
      {
        // In directory mode the partner was already chosen by chooseFilenames, so only the scaling
        // has to be added to the list.
        sl.readFile(scalingFilename, null, true);
      }
    }
    else
    {
      //
      // checking for ionogram/scaling files pair matching
      //
      boolean isIonogram = Search.scanStr(IONO_ENDS, filenameEnd) >= 0;

      // The candidates are the input base with each ending of the other kind, in priority order.
      // So an ionogram looks for scaling files, and a scaling file looks for ionograms.
      String[] filenames;

      filenames = (isIonogram ? SCALING_ENDS : IONO_ENDS).clone();

      // candidate names of the matching file
      String path = FileRW.getPath(inputFilenameWithoutSuffix);
      // The file name without path or suffix is what the candidate endings are appended to.
      String inputFilenameWithoutPathAndSuffix = FileRW.getFileName(inputFilenameWithoutSuffix);

      for (int i = 0; i < filenames.length; i++)
      {
        filenames[i] = inputFilenameWithoutPathAndSuffix + filenames[i];
      }

      // The directory is listed with a case-insensitive filter on the candidate names. The loop
      // then takes the first candidate in priority order that is present.
      String[] list = (new File(path)).list(new InsensitiveFilenameFilter(filenames));

      if (list != null && list.length > 0)
      {
        int index = 0;

        for (int i = 0; i < filenames.length; i++)
        {
          index = Search.scanStrIgnoreCase(list, filenames[i]);
          if (index >= 0)
          {
            break;
          }
        }

        // found
        if (index >= 0)
        {
          if (verbose)
          {
            if (isIonogram)
            {
              Util.showMsg("Matching scaling file: "+list[index]);
            }
            else
            {
              Util.showMsg("Matching ionogram file: "+list[index]);
            }
          }

          sl.readFile((new File(path, list[index])).getPath(), null, true);
        }
      }
    }


    if (sl.totalRecords() > 0)
    {
      // With matching pair required, a file whose partner was not found is reported and not drawn.
      if (standardSuffix && !inputFromDirectory && matchingPair && (!sl.isIonogram() || !sl.isAnyScaling()))
      {
        if (!inputFromDirectory)
        {
          Util.showWarn("no matching pair found for "+inputFilenameWithoutPath);
        }
      }
      else
      {
        if (treatAllEntries)
        {
          TimeScale earliestTime = null;
          // In directory mode with obsolete deletion, records older than the limit are skipped
          // rather than drawn.
          if (inputFromDirectory && deleteObsoleteFiles)
          {
            earliestTime = new TimeScale();
            earliestTime.add(Calendar.HOUR_OF_DAY, -hoursToDeleteObsoleteFiles);
          }
          for (int i = 0; i < sl.totalRecords(); i++)
          {
            if (earliestTime != null)
            {
              if (sl.getRecordTime(i).before(earliestTime))
              {
                continue;
              }
            }
            sl.readRecord(i, 0);
            // Each record gets its own station-and-time name inside outputPath.
            pictureFilename = (new File(outputPath, createPlotFilenameOfCurrent(sl))).getPath();
            drawIonogram(sl, options);
          }
        }
        else
        {
          // A single picture target always gets the first record.
          sl.readRecord(0, 0);
          drawIonogram(sl, options);
        }
      }
      sl.close();
    }
  }


  /**
   * Configures the shared renderer for the current record: the frequency and height ranges, the
   * thumbnail flags and the display quality. It then writes the picture at the options' size and,
   * when requested, a thumbnail using the same renderer.
   */
  private void drawIonogram(SourcesList sl, Ion2PicOptions options) throws IOException
  {
    ionogramImage.setupSourcesList(sl);

    if (sl.SC.DP.is_DPS())
    {
      // remove code leakage
      sl.II.setCodeLeakageThresholdLevel_dB(options.getCodeLeakageThresholdLevel_dB());
      // The threshold must be set before the removal call that uses it.
      sl.II.removeCodeLeakage();
    }

    ionogramImage.startFreq = sl.SC.DP.dim.sFreq;
    ionogramImage.endFreq = sl.SC.DP.dim.eFreq;
    // A positive stop frequency either cuts the range or, with padding, extends it. For example,
    // with data up to 20 MHz, a stop at 12 gives 12, and a stop at 25 gives 25 only when padding
    // is on.
    if (options.getStopFrequency_MHz() > 0 &&
       (options.getStopFrequency_MHz() < ionogramImage.endFreq ||
         options.getPadToStopFrequency()))
    {
      ionogramImage.endFreq = options.getStopFrequency_MHz();
    }
    ionogramImage.startHeight = sl.SC.DP.dim.sHeight;
    // The usable top height excludes the empty heights at the end of the range. The stop height
    // then applies with the same cut-or-pad rule as frequency.
    ionogramImage.endHeight = sl.SC.DP.dim.eHeight - sl.SC.DP.dim.emptyHeights;
    if (options.getStopHeight_km() > 0 &&
       (options.getStopHeight_km() < ionogramImage.endHeight ||
         options.getPadToStopHeight()))
    {
      ionogramImage.endHeight = options.getStopHeight_km();
    }


    if (options.getThumbnailOnly())
    {
      ionogramImage.thumbnailMode = true;
      ionogramImage.showAclInThumbnailMode = true;
      ionogramImage.showFSpreadInThumbnailMode = true;
      ionogramImage.showDateTimeInThumbnailMode = true;
      ionogramImage.showProfileBars = false;
    }
    else
    {
      ionogramImage.thumbnailMode = false;
      ionogramImage.showProfileBars = true;
    }
    ionogramImage.showProfileBounds = false;
    ionogramImage.view2GifMode = true;
    ionogramImage.showBounds = false;

    // Display quality is turned off when the target is a .gif.
    ionogramImage.setDisplayQuality(!pictureFilename.toLowerCase().endsWith(".gif"));

    // dim is reset from options here because the shared field is also used by the GIF code.
    dim = new Dimension(options.getPictureWidth(), options.getPictureHeight());
    BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
    SaveImage.toFile(ionogramImage, image, pictureFilename, dim);
    if (verbose)
    {
      Util.showMsg("created "+pictureFilename);
    }

    // A separate thumbnail is written only after a full picture and only when both thumbnail sizes
    // are positive.
    if (!options.getThumbnailOnly() && thumbnailFilename != null &&
        options.getThumbnailWidth() > 0 && options.getThumbnailHeight() > 0)
    {
      // add extension if missing
      if (thumbnailFilename.indexOf('.') < 0)
      {
        thumbnailFilename = thumbnailFilename + "." + picExt;
      }
      ionogramImage.thumbnailMode = true;
      // Always false here, because this branch runs only when thumbnail-only is off, so the
      // thumbnail shows no date and time.
      ionogramImage.showDateTimeInThumbnailMode = options.getThumbnailOnly();
      ionogramImage.showProfileBounds = false;
      ionogramImage.showProfileBars = false;
      Dimension d = new Dimension(options.getThumbnailWidth(), options.getThumbnailHeight());

      image = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
      SaveImage.toFile(ionogramImage, image, thumbnailFilename, d);
      if (verbose)
      {
        Util.showMsg("created "+thumbnailFilename);
      }
    }
  }


  /**
  * Returns
  * <ursi>_yyyyMMddHHmmss.<picExt>
  */
  private String createPlotFilenameOfCurrent(SourcesList sl)
  {
    // Station code, trimmed and lower-cased, then an underscore, the record's UT time in
    // DEFAULT_ONE_RECORD_TIME_FORMAT, and the picture extension.
    return sl.SC.DP.station.getLoc().getUrsi().trim().toLowerCase()+"_"+ // now lower case
           sl.SC.DP.ts.toFormatUT(DEFAULT_ONE_RECORD_TIME_FORMAT)+"."+picExt;
  }


  /**
   * Standalone entry point. Output goes to IonPicMaker.log, the command line is parsed and
   * checked, and every error exits through exit(). An instance is then configured and draw() is
   * run. Any throwable is logged, followed by a 3 s pause and exit code 1.
   */
  public static void main(String[] args)
  {
    Util.prepareLogFile(APPLICATION_NAME+".log");
    Util.redirectToFile(APPLICATION_NAME+".log", true, true);

    SetConst.set();

    // new BRIRIRIX-specific set
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    // Both control parameter objects are built only for their side effects, since neither
    // reference is kept.
    BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(new String[0],
                                                IxreDorEnv.OFF_LINE,
                                                Const.getBrowserOnlyRunningModeMask());
    new ClnBRIRIRIX_ControlPar(cp, new String[0]);

    CommandLineParam commandLineParam = new CommandLineParam(args);

    // crack exits on keys that are unknown or of the wrong type, and returns the positional
    // arguments.
    String[]           filenames = crack(commandLineParam);

    boolean verbose                 =  commandLineParam.isKeyExists("v");
    boolean matchingPair            =  commandLineParam.isKeyExists("m");
    int     waitScaling_sec         =  INFINITY;
    boolean waitScalingSpecified = false;
    if (matchingPair)
    {
      // The wait value is optional, must be digits only and must be greater than 0. Giving one
      // also requires -o and -f, which is checked below.
      String s = commandLineParam.getKeyValue("m");
      if (s != null)
      {
        if (!StrUtil.isOnlyDigits(s))
        {
          exit("Value for parameter -m has to be ineteger value, found "+s);
        }
        waitScaling_sec = Integer.parseInt(s);
        waitScalingSpecified = true;
        if (waitScaling_sec == 0)  exit("Value for parameter -m has to be > 0");
      }
    }
    String  picExt                  = DEFAULT_PIC_EXT;
    if (commandLineParam.isKeyExists("e"))
    {
      picExt = commandLineParam.getKeyValue("e");
      if (!SaveImage.Format.isLegal(picExt))
      {
        exit("illegal extension, "+picExt+", for graphic file\n"+
            "the following extensions are legal, "+SaveImage.Format.FORMAT_LIST);
      }
    }

    boolean createAnimatedGIF = false;
    String outputDirForAnimation = "";
    // With no value for -a, GIFs are written beside their pictures. A given directory must already
    // exist.
    if (commandLineParam.isKeyExists("a"))
    {
      createAnimatedGIF = true;
      outputDirForAnimation = commandLineParam.getKeyValue("a");
      if (outputDirForAnimation != null)
      {
        File dir = new File(outputDirForAnimation);
        if (!dir.exists())
        {
          exit("directory "+dir+" does not exists");
        }
        if (!dir.isDirectory())
        {
          exit(dir+" is not a directory");
        }
      }
      else
      {
        outputDirForAnimation = "";
      }
    }

    boolean deleteAfterDrawing = commandLineParam.isKeyExists("d");

    boolean ursiDirectories = commandLineParam.isKeyExists("u");
    MoviesIonoUrsiCodes moviesIonoUrsiCodes = null;
    if (ursiDirectories)
    {
      // MoviesIonoUrsiCodes.read returns {list, error message}, and a non-null error ends the run.
      String ursiCodesFile = commandLineParam.getKeyValue("u");
      if (ursiCodesFile != null)
      {
        Object[] result = MoviesIonoUrsiCodes.read(ursiCodesFile);
        if (result[1] != null)
        {
          exit("error during reading file "+ursiCodesFile+"\n"+result[1]);
        }
        moviesIonoUrsiCodes = (MoviesIonoUrsiCodes) result[0];
      }
    }

    boolean deleteObsoleteFiles = false;
    int numberOfHoursForObsoleteFiles = DEFAULT_OBSOLETE_HOURS;
    if (commandLineParam.isKeyExists("o"))
    {
      deleteObsoleteFiles = true;
      // The hours value is optional, digits only, and greater than 0. Without a value it defaults
      // to 24.
      String strHour = commandLineParam.getKeyValue("o");
      if (strHour != null)
      {
        if (!StrUtil.isOnlyDigits(strHour))
        {
          exit("not integer value for  parameter -o");
        }
        numberOfHoursForObsoleteFiles = Integer.parseInt(strHour);
        if (numberOfHoursForObsoleteFiles == 0)
        {
          exit("integer value for  parameter -o must be > 0");
        }
      }
    }

    boolean foreverMode = false;
    int numberOfSecToSleep = DEFAULT_SLEEP_SEC;
    if (commandLineParam.isKeyExists("f"))
    {
      foreverMode = true;
      // The sleep value is optional. Zero is accepted and means no sleeping between passes.
      String strValue = commandLineParam.getKeyValue("f");
      if (strValue != null)
      {
        if (!StrUtil.isOnlyDigits(strValue))
        {
          exit("not integer value for parameter -f");
        }
        numberOfSecToSleep = Integer.parseInt(strValue);
      }
    }

    if (filenames.length == 0)
    {
      exit(null);
    }

    String[] inputDirs = null; // null means "from file" mode
    String[] outputDirs = null;
    String inputFile = null;
    // One positional argument is a comma-separated list of directories. A single existing file
    // switches to single-file mode.
    if (filenames.length == 1)
    {
      inputDirs = StrUtil.listToArray(filenames[0], ',');
      checkDirs(inputDirs, false);
      if (inputDirs.length == 1 && new File(inputDirs[0]).isFile())
      {
        // "file from command line" mode
        inputFile = inputDirs[0];
        inputDirs = null;
      }
    }
    else
    if (filenames.length == 2)
    {
      // Two arguments give input and output lists of equal length. An input that is a file with a
      // second argument that is not a directory becomes a file plus picture name.
      inputDirs = StrUtil.listToArray(filenames[0], ',');
      checkDirs(inputDirs, false);
      outputDirs = StrUtil.listToArray(filenames[1], ',');
      checkDirs(outputDirs, true);
      if (outputDirs.length != inputDirs.length)
      {
        exit("Number of output directories != number of input directories");
      }
      if (inputDirs.length == 1 && new File(inputDirs[0]).isFile())
      {
        if (new File(filenames[0]).isFile() && !new File(filenames[1]).isDirectory())
        {
          inputFile = filenames[0];
          inputDirs = null;
        }
        else
        if (new File(filenames[0]).isFile() && new File(filenames[1]).isDirectory())
        {
          exit(filenames[1]+" is a directory");
        }
        else
        if (new File(filenames[0]).isDirectory() && !new File(filenames[1]).isDirectory())
        {
          exit(filenames[1]+" is not a directory");
        }
      }
    }
    else
    {
      // Three or more arguments mean file mode with picture and thumbnail names. setFilenames
      // rejects more than three.
      inputFile = filenames[0];
      if (!new File(inputFile).isFile())
      {
        exit(inputFile+" is not file or directory");
      }
    }

    // Obsolete deletion and forever mode are defined only for directory input.
    if (inputDirs == null)
    {
      if (deleteObsoleteFiles)
      {
        exit("option -o is legal only with Directories Input Mode");
      }
      if (foreverMode)
      {
        exit("option -f is legal only with Directories Input Mode");
      }
    }

    if (waitScalingSpecified)
    {
      if (!deleteObsoleteFiles || !foreverMode)
      {
        exit("-m:wait_scaling_sec is legal only when both, -o and -f are specified");
      }
    }

    if (inputDirs != null)
    {
      if (ursiDirectories)
      {
        if (moviesIonoUrsiCodes == null)
        {
          for (String dir : inputDirs)
          {
            // directory name must be an URSI code
            if (new File(dir).getName().length() != 5)
            {
              exit("input directory/ies declared as ursi codes, so their names must be exactly 5 characters");
            }
          }
        }
        else
        {
          // With a codes file, the one input directory is expanded to one subdirectory per code,
          // and any output directory likewise, so "data" gives "data/<code>" for each code.
          if (inputDirs.length == 1)
          {
            int qty = moviesIonoUrsiCodes.getNumberOfStations();
            String[] newInputDirs = new String[qty];
            for (int i = 0; i < qty; i++)
            {
              newInputDirs[i] = inputDirs[0]+File.separator+moviesIonoUrsiCodes.getUrsiCode(i);
            }

            inputDirs = newInputDirs;
            if (outputDirs != null)
            {
              String[] newOutputDirs = new String[qty];
              for (int i = 0; i < qty; i++)
              {
                newOutputDirs[i] = outputDirs[0]+File.separator+moviesIonoUrsiCodes.getUrsiCode(i);
              }
              outputDirs = newOutputDirs;
            }

          }
          else
          {
            exit("parameter -u:ursi_codes_file requires exactly one input directory");
          }
        }
      }

      for (String dir : inputDirs)
      {
        if (!new File(dir).exists())
        {
          exit("input directory "+dir+" does not exist");
        }
        if (!(new File(dir)).isDirectory())
        {
          exit(dir+" is not a directory");
        }
      }
      if (outputDirs != null)
      {
        // Missing output directories are created one level deep, and the run ends if creation
        // fails.
        for (String dir : outputDirs)
        {
          if (!(new File(dir)).isDirectory())
          {
            if (!(new File(dir)).exists())
            {
              if (!(new File(dir)).mkdir())
              {
                exit("can not create output directory "+dir);
              }
            }
            else
            if (!(new File(dir)).isDirectory())
            {
              exit(dir+" is not a directory");
            }
          }
        }
      }
    }
    else
    {
      if (ursiDirectories)
      {
        exit("parameter -u requires input directory/ies");
      }

      // in single-file standalone mode we always display max info
      verbose = true;
    }

    try
    {
      IonPicMaker ion2Png = new IonPicMaker();
      ion2Png.standalone = true;

      ion2Png.setVerbose(verbose);
      ion2Png.setMatchingPairEnabled(matchingPair);
      // The wait is assigned directly, so INFINITY is kept when -m had no value.
      ion2Png.waitScaling_sec = waitScaling_sec;
      ion2Png.setDeleteAfterDrawingEnabled(deleteAfterDrawing);
      // setURSIDirectoriesEnabled clears the codes list, so the list has to be set after it.
      ion2Png.setURSIDirectoriesEnabled(ursiDirectories);
      ion2Png.setMoviesIonoUrsiCodes(moviesIonoUrsiCodes);
      ion2Png.setPicExt(picExt);
      ion2Png.createAnimatedGIF = createAnimatedGIF;
      ion2Png.outputDirForAnimation = outputDirForAnimation;
      ion2Png.setDeleteObsoleteFilesEnabled(deleteObsoleteFiles);
      ion2Png.setHoursToDeleteObsoleteFiles(numberOfHoursForObsoleteFiles);
      ion2Png.setForeverModeEnabled(foreverMode);
      ion2Png.setNumberOfSecToSleep(numberOfSecToSleep);

      if (inputDirs == null)
      {
        // inputFromFile is set before setFilenames, which decides from it whether the first name
        // is an input or a picture.
        ion2Png.inputFromFile = true;
        ion2Png.setFilenames(filenames);
      }
      else
      {
        ion2Png.inputFromFile = false;
        ion2Png.setDirectories(inputDirs, outputDirs);
      }

      ion2Png.draw();
    }
    catch(Throwable ex)
    {
      Util.printThreadStackTrace(ex);
      try
      {
        // The pause lets the logged trace be written before the process exits.
        Thread.sleep(3000);
      }
      catch(InterruptedException ignore) {}
      System.exit(1);
    }
  }

 /**
  * Checks directories, empty names are replaced by current directory
  */
  private static void checkDirs(String[] dirs, boolean aloneMayNotExist)
  {
    // An empty name stands for the current directory. A single entry may be a file, and may also
    // be missing when aloneMayNotExist is true. Several entries must all be distinct existing
    // directories, compared by File.equals.
    for (int i = 0; i < dirs.length; i++)
    {
      if (dirs[i].length() == 0) dirs[i] = ".";
    }
    if (dirs.length == 1)
    {
      File file = new File(dirs[0]);
      if (aloneMayNotExist || file.isFile() || file.isDirectory()) return;
      exit(dirs[0] + " is not a file or a directory");
    }

    if (!(new File(dirs[dirs.length-1])).isDirectory())
    {
      exit(dirs[dirs.length-1]+" is not a directory");
    }

    for (int i = 0; i < dirs.length-1; i++)
    {
      File dir = new File(dirs[i]);
      if (!dir.isDirectory())
      {
        exit(dirs[i]+" is not a directory");
      }
      for (int j = i+1; j < dirs.length; j++)
      {
        if (dir.equals(new File(dirs[j])))
        {
          exit("duplicate directory "+dirs[j]);
        }
      }
    }
  }

//
// Specific cracker
//
  private static String[] crack(CommandLineParam commandLineParam)
  {
    // Validates keys against KEYS and KEY_TYPES. A -sd value must be an existing directory and is
    // canonicalised before it is passed to Const.setShareResourcesDir. The non-key arguments are
    // returned.
    String errMsg = commandLineParam.checkParams(KEYS, KEY_TYPES, true);
    if (errMsg != null)
    {
      exit(errMsg);
    }

    if (commandLineParam.isKeyExists("sd"))
    {
      String shareDir = commandLineParam.getKeyValue("sd");
      if ((new File(shareDir)).isDirectory())
      {
        try
        {
          shareDir = (new File(shareDir)).getCanonicalPath();
        }
        catch(IOException ex)
        {
          errMsg = ex.toString();
        }
      }
      else
      {
        errMsg = "Illegal directory "+shareDir+" does not exist";
      }
      if (errMsg != null)
      {
        exit(errMsg);
      }
      Const.setShareResourcesDir(shareDir);
    }

    return commandLineParam.getNotKeyParams();
  }


  /**
   * Never returns. It prints an optional error and the usage text, then ends the process with code
   * 1. A null message shows only the usage.
   */
  private static void exit(String errMsg)
  {
    if (errMsg != null)
    {
      Util.showError(errMsg);
    }

    showUsage();

    System.exit(1);
  }

  /**
   * The text documents the command-line forms and each key handled by main and crack.
   */
  private static void showUsage()
  {
    Util.showMsg(APPLICATION_NAME+" "+APPLICATION_VERSION+"\n"+
                 "  Usage:\n"+
                 "    IonPicMaker [options] inputFile [pictureFile[.ext] [thumbnailFile[.ext]]]\n"+
                 "    or\n"+
                 "    IonPicMaker [options] inputDir [outputDir]\n\n"+
                 "    or\n"+
                 "    IonPicMaker [options] inputDir1,inputDir2,... [outputDir1,outputDir2,...]\n"+
                 "        where strings inputDir1,inputDir2,... and outputDir1,outputDir2,... should not\n"+
                 "        contain spaces and the numbers of input and output directories has to be the same\n\n"+
                 "  Options can be the following,\n\n"+
                 "    -sd:<share_dir>\n"+
                 "        Share resources directory, default is working directory\n"+
                 "    -v\n"+
                 "        If specified then all informative message will be displayed/printed.\n"+
                 "        Note that for single-file standalone run, informative message will be\n"+
                 "        always displayed/printed.\n"+
                 "    -m:<number_of_seconds>  or  -m\n"+
                 "        Plot of ionogram/scaling file will be created only if either both,\n"+
                 "        ionogram and scaling files exist (and both files will be used in plotting),\n"+
                 "        or after <number_of_seconds> ionogram file is arrived (and only ionogram/scaling\n"+
                 "        file will be used for plotting).\n"+
                 "        Value <number_of_seconds> might not be specified, in this case no plot\n"+
                 "        will be produced if only ionogram or scaling file exists\n"+
                 "        If parameter is not specified, then plot of ionogram/scaling file will be created\n"+
                 "        even no matching scaling/ionogram file exists.\n"+
                 "    -e:<ext>\n"+
                 "        Extension for output graphic file(s). This extension defines graphic file format.\n"+
                 "        By default, extension "+DEFAULT_PIC_EXT+" is used.\n"+
                 "        The following extensions are legal: "+SaveImage.Format.FORMAT_LIST+"\n"+
                 "    -u:<ursi_codes_file>  or  -u\n"+
                 "        If only parameter -u is given, i.e. without value <ursi_codes_file>,\n"+
                 "        then input directory/ies is/are named after URSI codes.\n"+
                 "        If <ursi_codes_file> is also specified, then input directories will be\n"+
                 "        constructed as subdirectories of the only input directory given in\n"+
                 "        command line, with ursi code sub-directory names taken from file\n"+
                 "        <ursi_codes_file>\n"+
                 "        Important note. If input directory named after usri code, then only files\n"+
                 "        starting with this ursi code will be taken into consideration from\n"+
                 "        this input directory\n"+
                 "    -d  Ionogram/scaling files will be deleted after plotting.\n"+
                 "        If not specified, the ionogram/scaling files will not be deleted after plotting.\n"+
                 "    -a:<output_dir_for_animated_files>  or  -a\n"+
                 "        If specified then animated GIF-files will be created as well. If directory\n"+
                 "        <output_dir_for_animated_files> is not specified then these files\n"+
                 "        will be created in the same directory where their plot files are located,\n"+
                 "        otherwise they will be created in directory <output_dir_for_animated_files>\n"+
                 "        no matter where their plot files are located.\n"+
                 "    -o:<number_of_hours>  or  -o\n"+
                 "        The ionograms, scalings, and graphic files, with measurement time earlier\n"+
                 "        than <number_of_hours> ago, will be deleted.\n"+
                 "        Note that the time is extracted from the file name.\n"+
                 "        The parameter value <number_of_hours> can be omitted, i.e. the parameter\n"+
                 "        can have a look like -o, and in this case default is "+DEFAULT_OBSOLETE_HOURS+" hours\n"+
                 "        This parameter is legal only for Input From Directory mode.\n"+
                 "    -f:<sleep_sec>  or  -f\n"+
                 "        Program will work forever unless,\n"+
                 "        A) Standalone mode.\n"+
                 "           Zero-length file with the name "+STOP_FILE_NAME2+" will appear\n"+
                 "           in working directory\n"+
                 "        B) Not standalone mode.\n"+
                 "           Method stop will be called\n"+
                 "        \n"+
                 "        The parameter value <sleep_sec> is the number of seconds to sleep between iterations.\n"+
                 "        The parameter value can be omitted, i.e. the parameter\n"+
                 "        can have a look like -f, and in this case default is "+DEFAULT_SLEEP_SEC+" sec.\n"+
                 "        This parameter is legal only for Input From Directory mode.");
  }

  /**
   * Loads user configuration
   *
   * @param options is the options instance
   */
  private void loadApplicationProperties(Ion2PicOptions options)
  {
    // Read user configuration
    ApplicationProperties properties =
      new ApplicationProperties(APPLICATION_NAME+".ini", APPLICATION_NAME+"  "+APPLICATION_VERSION);
    // Reads IonPicMaker.ini. options.get then copies the stored settings into the given options.
    properties.load();

    // Get the options
    options.get(properties);
  }
}
