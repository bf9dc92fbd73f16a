package IxreDor.Control;

import General.IllegalDataFieldException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Restricted frequency list: the bands the sounder must not transmit on, read
 * from a text file of lines "from_MHz to_MHz" (# starts a comment).
 */
public class GenImposedRestrictions
{
  private final List<double[]> bands = new ArrayList<>();

  public GenImposedRestrictions(File file) throws IOException, IllegalDataFieldException
  {
    int lineNo = 0;
    for (String line : Files.readAllLines(file.toPath()))
    {
      lineNo++;
      // The comment is cut off before splitting, so a blank or comment-only line gives a single
      // empty field and is skipped.
      String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
      if (fields[0].isEmpty())
      {
        continue;
      }
      try
      {
        // Fields after the second are ignored, and from is not checked against to. For example,
        // "3.5 4.0 x" gives {3.5, 4.0}.
        bands.add(new double[] {Double.parseDouble(fields[0]), Double.parseDouble(fields[1])});
      }
      catch (NumberFormatException | ArrayIndexOutOfBoundsException e)
      {
        // Line numbers count from 1 and include the skipped lines.
        throw new IllegalDataFieldException(file + ":" + lineNo + ": not a band: " + line);
      }
    }
  }

  /**
   * @return bands, each {from MHz, to MHz}
   */
  public List<double[]> getBands()
  {
    return bands;
  }
}
