/*
 * Converts one input file into a PNG picture and, optionally, a PNG thumbnail. main prepares the
 * log file, global constants and control parameters, then readCallParams stores the file names in
 * static fields that the no-argument constructor passes on. The constructor configures a
 * SourcesList and a DDGImage from options, runs processFromFile, and closes the SourcesList even
 * when processing throws. processFromFile reads the records, works out the time span, builds a
 * Directogram through getData and hands it to drawDirectogram, which renders both images.
 */
package SelvaLix;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.SetConst;

import DigisondeLib.BadDigisondeFileException;
import DigisondeLib.Directogram;
import DigisondeLib.Drg2PngOptions;
import DigisondeLib.SourcesList;

import General.ApplicationProperties;
import General.CommandLineParam;
import General.SaveImage;
import General.TimeScale;
import General.Util;

import SAOExplorer.DDGImage;

import IxreDor.Const;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;

public class SelvaLix_2
  {
    public static final String APPLICATION_NAME = "Drg2Png";
    public static final String APPLICATION_VERSION = "1.2.04";
    private static final String LOG_EXT = "log";

    /**
     * Each entry of KEYS is checked against the KEY_TYPES entry at the same index, so the two
     * arrays must stay the same length and order.
     */
    private static final String [] KEYS = { "sd" };
    private static final CommandLineParam.KeyType [] KEY_TYPES =
      {
        CommandLineParam.KeyType.VALUE_ONLY,
      };

    /**
     * Fails class initialization when the two key arrays differ in length, before main can parse
     * any argument.
     */
    static
      {
        if (KEYS.length != KEY_TYPES.length)
            throw new RuntimeException("KEYS.length != KEY_TYPES.length");
      }

    /**
     * These are set by readCallParams and read only by the no-argument constructor, so
     * readCallParams must run before that constructor.
     */
    private static String inputFilename = null;
    private static String pictureFilename = null;
    private static String thumbnailFilename = null;

    private final ApplicationProperties properties =
      new ApplicationProperties(APPLICATION_NAME + ".ini", APPLICATION_NAME + "  " + APPLICATION_VERSION);

    private final SourcesList sourcesList;
    private final DDGImage ddgImage;
    private final ImageIcon iconLogo;

    private Drg2PngOptions options = new Drg2PngOptions();

    private final boolean useHMinF = false;

    private Directogram directogram;

    private boolean noInfoMsg;

    /**
     * Passes null options, so settings come from the properties file and progress messages are
     * printed.
     */
    public SelvaLix_2() throws BadDigisondeFileException, IOException
      {
        this(inputFilename, pictureFilename, thumbnailFilename, null);
      }

    public SelvaLix_2(final String inputFilename,
                             final String pictureFilename,
                             final String thumbnailFilename,
                             final Drg2PngOptions givenOptions) throws BadDigisondeFileException, IOException
      {
        // With null options, settings are loaded from the properties file and progress is printed.
        // Given options are used as they are, and every info message is suppressed.
        if (givenOptions == null)
          {
            System.out.println("Starting " + APPLICATION_NAME + " " + APPLICATION_VERSION);
            loadApplicationProperties();
          }
        else
          {
            this.options = givenOptions;
            noInfoMsg = true;
          }
        sourcesList = new SourcesList("DRGTOPNG");
        // The noise threshold is applied before processFromFile reads any file.
        sourcesList.II.setNoiseThreshold_dB(this.options.getNoiseThresholdLevel());
        ddgImage = new DDGImage(null, sourcesList, APPLICATION_NAME, APPLICATION_VERSION);
        ddgImage.minDistance = this.options.getMinDistance();
        ddgImage.maxDistance = this.options.getMaxDistance();
            // A logo file named in options is used only if it exists on disk. Otherwise the
            // bundled digiLogo.gif resource is loaded.
            if (this.options.getIconLogoFilename() != null && new File(this.options.getIconLogoFilename()).exists())
            iconLogo = new ImageIcon(this.options.getIconLogoFilename());
        else
            iconLogo = new ImageIcon(SelvaLix_2.class.getResource("/Images/digiLogo.gif"));
        ddgImage.setupIconLogo(iconLogo);
        ddgImage.view2GifMode = true;
        if (this.options.getPrinterColorScheme())
            ddgImage.setPrinterColorScheme();

        // The finally block closes the source list whether processing succeeds or throws, before
        // any exception reaches the caller.
        try
          {
            processFromFile(inputFilename, pictureFilename, thumbnailFilename);
          }
        finally
          {
            sourcesList.close();
          }

        if (givenOptions == null)
            System.out.println("Finishing " + APPLICATION_NAME);
    }

    private void processFromFile(final String inputFilename,
                                 final String pictureFilename,
                                 final String thumbnailFilename) throws BadDigisondeFileException, IOException
      {
        if (!noInfoMsg) System.out.println(inputFilename + " reading");
        sourcesList.readFile(inputFilename , null, true);
        // With no records, nothing is drawn and no file is written.
        if (sourcesList.totalRecords() > 0)
          {
            TimeScale startTime;

            startTime = sourcesList.getTimeScale(0);
            TimeScale endTime = sourcesList.getTimeScale(sourcesList.totalRecords() - 1);


            // Minutes from the first record to the last.
            final double period = endTime.getTimeInMinutes() - startTime.getTimeInMinutes();
            // This is the average spacing between records, rounded, plus one. For records at 0, 15
            // and 30 minutes, 30 / 2 = 15, so fillInterval is 16. With a single record the double
            // division 0.0 / 0 is NaN, Math.round gives 0, and fillInterval becomes 1.
            ddgImage.fillInterval = (Math.round(period / (sourcesList.totalRecords() - 1)) + 1);


            // Moves the end past the last record by one fill interval. In the example above the
            // end becomes 0 + 30 + 16 = 46 minutes.
            endTime = new TimeScale(startTime.getTimeInMinutes() + period + ddgImage.fillInterval);

            if (!noInfoMsg) System.out.println("(" + sourcesList.totalRecords() + " records), picture");
            // Builds the directogram field, which drawDirectogram reads, so this call must come
            // first.
            getData();

            drawDirectogram(pictureFilename,
                            thumbnailFilename,
                            startTime,
                            endTime);

            if (!noInfoMsg) System.out.println("Done.");
          }
      }
    /**
     * Renders the same DDGImage twice: first at full picture size and then, if enabled, as a
     * thumbnail. The thumbnailMode flag switches the drawing between the two.
     */
    private void drawDirectogram(final String pictureFilename,
                                 final String thumbnailFilename,
                                 final TimeScale fromTime,
                                 final TimeScale toTime) throws IOException
      {
        ddgImage.directogram = directogram;
        ddgImage.startTime = fromTime;
        ddgImage.endTime = toTime;

        // Set explicitly because the same DDGImage object serves both renders.
        ddgImage.thumbnailMode = false;
        Dimension dim = new Dimension(options.getPictureWidth(), options.getPictureHeight());
        BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);
        SaveImage.toFile(ddgImage, image, pictureFilename, dim);

        // The thumbnail is written only when both thumbnail dimensions are positive and a
        // thumbnail file name is given.
        if (this.options.getThumbnailWidth() > 0 && options.getThumbnailHeight() > 0 &&
            thumbnailFilename != null)
            {
              ddgImage.thumbnailMode = true;

              dim = new Dimension(options.getThumbnailWidth(), options.getThumbnailHeight());
              image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_INT_RGB);

              SaveImage.toFile(ddgImage, image, thumbnailFilename, dim);
            }
      }
    /**
     * Builds the directogram from the loaded records. It fills from the source list's directogram
     * data or from ionograms, as isIonogramFileInput selects.
     */
    private void getData()
      {
        try
          {
          directogram = new Directogram(
            sourcesList.totalRecords(), // Number of ionograms
            false,                      // Save all source traces
            0);    // Time interval between ionograms (if 0 then ignore)
          if(!options.isIonogramFileInput())
            directogram.fillFromDRGFile( null, sourcesList );
          else
            directogram.fillFromIonograms( null, sourcesList, null);
        }
      catch (final Exception ex) {
          // Any failure while building the directogram ends the whole process with exit code 1,
          // and this also applies to callers that pass their own options.
          ex.printStackTrace();
          System.exit(1);
        }
      }

    public static void main(final String[] args)
      {
        // The log file is prepared and output is redirected to it before anything else, so later
        // messages and errors land in Drg2Png.log.
        Util.prepareLogFile(APPLICATION_NAME + "." + LOG_EXT);
        Util.redirectToFile(APPLICATION_NAME + "." + LOG_EXT, true, true);

        // Global constants, the application forge and control parameters are all set up before
        // arguments are parsed and the conversion starts.
        SetConst.set();

        AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
        new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.OFF_LINE,
                             Const.getBrowserOnlyRunningModeMask());


        readCallParams(args);

        try
          {
            // The constructor performs the whole conversion, and the object itself is not kept.
            new SelvaLix_2();
          }
        catch (final BadDigisondeFileException | IOException ex)
          {
            Util.printThreadStackTrace(ex);
            System.exit(1);
          }
      }


    /**
     * Validates the keys, applies the optional sd share directory and fills the static file names.
     * Any invalid input shows an error and exits with code 1.
     */
    private static void readCallParams(final String[] args)
      {
        final CommandLineParam commandLineParam = new CommandLineParam(args);

        String errMsg = commandLineParam.checkParams(KEYS, KEY_TYPES, true);
        if (errMsg != null)
          {
            Util.showError(errMsg);
            System.exit(1);
          }

        if (commandLineParam.isKeyExists("sd"))
          {
            String shareDir = commandLineParam.getKeyValue("sd");

            // A path that is not a directory sets the error message. An existing directory is
            // replaced by its canonical path, and only a failure there sets the message.
            if (!new File(shareDir).isDirectory())
                errMsg = "Illegal directory " + shareDir + " does not exist";
            else
                try
                  {
                    shareDir = new File(shareDir).getCanonicalPath();
                  }
                catch (final IOException e)
                  {
                    errMsg = e.toString();
                  }
            if (errMsg != null)
              {
                Util.showError(errMsg);
                System.exit(1);
              }
            // Reached only with an existing directory whose canonical path was resolved.
            Const.setShareResourcesDir(shareDir);
          }

        // Positional arguments are the input file, the picture file and the thumbnail file, in
        // that order. Arguments beyond the third are ignored.
        final String[] notKeyArgs = commandLineParam.getNotKeyParams();
        if (notKeyArgs.length >= 1)
          {
            inputFilename = notKeyArgs[0];
            // Replaces the text after the last dot of the file name with "png", for example
            // "day1.drg" becomes "day1.png". Without a dot in the name (one in a directory does not
            // count), ".png" is appended.
            final int dotPosition = inputFilename.lastIndexOf('.');
            if (dotPosition <= inputFilename.lastIndexOf(File.separatorChar))
                pictureFilename = inputFilename + ".png";
            else
                pictureFilename = inputFilename.substring(0, dotPosition) + ".png";
            // An explicit second argument overrides the picture name derived from the input file.
            if (notKeyArgs.length > 1)
                pictureFilename = notKeyArgs[1];
            if (notKeyArgs.length > 2)
                thumbnailFilename = notKeyArgs[2];
          }
        else
          {
            // When no input file is given, the usage text is printed and the process exits with
            // code 1.
            Util.showMsg(APPLICATION_NAME + " " + APPLICATION_VERSION);
            Util.showMsg("");
            System.out.
                println("Usage: Drg2Png inputFileName [outputPictureFilename] [outputThumbnailFilename]");
            Util.showMsg("");
            System.exit(1);
          }
      }

    /**
     * Reads the properties file and copies its values into options. It is called only when the
     * constructor receives no options.
     */
    private void loadApplicationProperties()
      {
        properties.load();
        options.get(properties);
      }
  }
