// Stand-in for the decoder of the sounder's binary measurement files; see the README.
package IxreDor.Data;

import BRIRIRIX.Data.Program.OpSpec_Sounding;

import DigisondeLib.Station;

import General.IllegalDataFieldException;
import General.PrematureEOFException;
import General.TimeScale;
import General.UnexpectedBlockSignatureException;

import IxreDor.Data.ScData.Preface.Program;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the decoder of the sounder's binary measurement files, which is
 * not rebuilt here. It reads the plain text layout that takes their place, one
 * record a line (blank lines and # comments are skipped):
 * <pre>
 * UMS &lt;op code&gt; &lt;station&gt; &lt;yyyy-MM-dd HH:mm:ss.SSS&gt; &lt;sched no&gt; &lt;prog no&gt; &lt;tx mode id&gt;
 *     &lt;tx station id&gt; &lt;entry type&gt; &lt;freq MHz&gt; &lt;range km&gt; &lt;doppler Hz&gt; &lt;amp dB&gt;
 * </pre>
 */
public class UMSFileReader
{
  private static final String SIGNATURE = "UMS";
  private static final int FIELDS = 14;

  /**
   * @return the records of the file, none for an empty file
   * @throws UnexpectedBlockSignatureException for a line that does not start with UMS
   * @throws PrematureEOFException for a line cut short
   * @throws IllegalDataFieldException for a field that is not a number or time
   */
  public static List<UMSRecord> read(String fileName)
      throws IOException, UnexpectedBlockSignatureException, PrematureEOFException,
             IllegalDataFieldException
  {
    List<UMSRecord> records = new ArrayList<UMSRecord>();
    try (BufferedReader in = new BufferedReader(new FileReader(fileName)))
    {
      String line;
      for (int lineNo = 1; (line = in.readLine()) != null; lineNo++)
      {
        line = line.trim();
        if (line.isEmpty() || line.startsWith("#"))
        {
          continue;
        }
        String where = fileName + ", line " + lineNo + ": ";
        String[] f = line.split("\\s+");
        if (!f[0].equals(SIGNATURE))
        {
          throw new UnexpectedBlockSignatureException(where + "signature " + SIGNATURE +
                                                      " expected, found " + f[0]);
        }
        if (f.length < FIELDS)
        {
          throw new PrematureEOFException(where + "record cut short, " + f.length + " of " +
                                          FIELDS + " fields");
        }
        TimeScale time = TimeScale.parseUT(f[3] + " " + f[4], "yyyy-MM-dd HH:mm:ss.SSS");
        if (time == null)
        {
          throw new IllegalDataFieldException(where + "illegal time " + f[3] + " " + f[4]);
        }
        Program program = new Program(toInt(f[1], where), toInt(f[7], where));
        UniPreface preface = new UniPreface(time, new Station(f[2]), program, toInt(f[5], where),
                                            toInt(f[6], where),
                                            new OpSpec_Sounding(String.valueOf(toInt(f[8], where))));
        records.add(new UMSRecord(preface, toInt(f[9], where), toDouble(f[10], where),
                                  toDouble(f[11], where), toDouble(f[12], where),
                                  toDouble(f[13], where)));
      }
    }
    return records;
  }

  private static int toInt(String field, String where) throws IllegalDataFieldException
  {
    try
    {
      return Integer.parseInt(field);
    }
    catch (NumberFormatException e)
    {
      throw new IllegalDataFieldException(where + "illegal number " + field);
    }
  }

  private static double toDouble(String field, String where) throws IllegalDataFieldException
  {
    try
    {
      return Double.parseDouble(field);
    }
    catch (NumberFormatException e)
    {
      throw new IllegalDataFieldException(where + "illegal number " + field);
    }
  }
}
