package DigisondeLib;

import General.Search;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stations whose pictures are animated, each with the name of its animated GIF file; read from
 * a text file of lines "&lt;URSI code&gt; &lt;GIF file name&gt;", # starts a comment.
 */
public class MoviesIonoUrsiCodes
{
  private final List<String> ursiCodes = new ArrayList<String>();
  private final List<String> gifFilenames = new ArrayList<String>();

  /**
   * @return {the codes, null} or {null, error text}
   */
  public static Object[] read(String fileName)
  {
    MoviesIonoUrsiCodes codes = new MoviesIonoUrsiCodes();
    try
    {
      int lineNo = 0;
      for (String line : Files.readAllLines(Paths.get(fileName)))
      {
        lineNo++;
        // Trimming first keeps leading blanks from making an empty first field. A blank line gives
        // one empty field, which is skipped below.
        String[] f = line.trim().split("\\s+");
        // # counts only at the start of the first field. A # later in the line adds fields and so
        // fails the count check.
        if (f[0].length() == 0 || f[0].startsWith("#"))
        {
          continue;
        }
        if (f.length != 2)
        {
          // The first bad line ends the read, and the stations already read are dropped.
          return new Object[] {null, "line " + lineNo + ": URSI code and GIF file name expected"};
        }
        codes.ursiCodes.add(f[0]);
        codes.gifFilenames.add(f[1]);
      }
    }
    catch (IOException e)
    {
      return new Object[] {null, e.toString()};
    }
    // A file holding only comments and blank lines is an error.
    if (codes.ursiCodes.isEmpty())
    {
      return new Object[] {null, "no stations in " + fileName};
    }
    return new Object[] {codes, null};
  }

  public int getNumberOfStations()
  {
    return ursiCodes.size();
  }

  public String getUrsiCode(int i)
  {
    return ursiCodes.get(i);
  }

  public String getAnimatedGifFilename(int i)
  {
    return gifFilenames.get(i);
  }

  /**
   * @return index of the station, case ignored, or -1
   */
  public int getIndex(String ursiCode)
  {
    // The list is copied into an array on every call.
    return Search.scanStrIgnoreCase(ursiCodes.toArray(new String[0]), ursiCode);
  }
}
