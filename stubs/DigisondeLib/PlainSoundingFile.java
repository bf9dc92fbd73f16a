// Stand-in for the decoders of the sounder's binary ionogram, scaling and drift files; see the README.
package DigisondeLib;

import General.TimeScale;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the decoders of the sounder's binary files (ionogram .ing .rsf .sbf .mmm .grm,
 * scaling .sao .sao.xml _sao.xml .art, drift .drg): reads the plain text layout that the
 * README's "Data layouts" section gives into records.
 */
class PlainSoundingFile
{
  private final String fileName;
  private final List<ScData> records = new ArrayList<ScData>();
  private int lineNo;
  private ScData rec;
  private int freqCount;
  private int heightCount;
  private int ampLines;

  private PlainSoundingFile(String fileName)
  {
    this.fileName = fileName;
  }

  static List<ScData> read(String fileName) throws BadDigisondeFileException, IOException
  {
    PlainSoundingFile file = new PlainSoundingFile(fileName);
    try (BufferedReader in = new BufferedReader(new FileReader(fileName)))
    {
      String line;
      while ((line = in.readLine()) != null)
      {
        file.lineNo++;
        String[] f = line.trim().split("\\s+");
        if (f[0].length() > 0 && !f[0].startsWith("#"))
        {
          file.readLine(f);
        }
      }
    }
    file.endRecord();
    return file.records;
  }

  private void readLine(String[] f) throws BadDigisondeFileException
  {
    if (f[0].equals("RECORD"))
    {
      endRecord();
      need(f, 4);
      rec = new ScData();
      records.add(rec);
      rec.DP.station = new Station(f[1]);
      rec.DP.ts = parseTime(f[2] + " " + f[3]);
      rec.DP.system = f[4];
      freqCount = 0;
      heightCount = 0;
      ampLines = 0;
      return;
    }
    if (rec == null)
    {
      throw bad("unexpected block signature " + f[0] + ", a record starts with RECORD");
    }
    IonoDims dim = rec.DP.dim;
    switch (f[0])
    {
      case "FREQ":
        need(f, 3);
        freqCount = count(f[3]);
        dim.sFreq = number(f[1]);
        dim.eFreq = dim.sFreq + number(f[2]) * (freqCount - 1);
        break;
      case "HEIGHT":
        need(f, 3);
        heightCount = count(f[3]);
        dim.sHeight = number(f[1]);
        dim.eHeight = dim.sHeight + number(f[2]) * (heightCount - 1);
        break;
      case "AMP":
        if (freqCount == 0 || heightCount == 0 || ampLines == freqCount)
        {
          throw bad("AMP line beyond the FREQ and HEIGHT counts");
        }
        need(f, heightCount);
        if (rec.amp == null)
        {
          rec.amp = new double[freqCount][heightCount];
        }
        for (int h = 0; h < heightCount; h++)
        {
          rec.amp[ampLines][h] = f[h + 1].equals("-") ? Double.NaN : number(f[h + 1]);
        }
        ampLines++;
        break;
      case "TRACE":
        need(f, 3);
        rec.traces.add(new ScData.Trace(f[1], number(f[2]), number(f[3])));
        break;
      case "PROFILE":
        rec.profile.add(values(f, 2));
        break;
      case "ACL":
        need(f, 2);
        rec.acl = count(f[1]);
        rec.fSpread = count(f[2]) != 0;
        break;
      case "ECHO":
        rec.echoes.add(values(f, 6));
        break;
      case "SOURCE":
        rec.sources.add(values(f, 4));
        break;
      default:
        throw bad("unexpected block signature " + f[0]);
    }
  }

  /**
   * Checks that the record holds an AMP line for each frequency, and finds the empty heights at
   * the top.
   */
  private void endRecord() throws BadDigisondeFileException
  {
    if (rec == null || rec.amp == null)
    {
      return;
    }
    if (ampLines < freqCount)
    {
      throw bad("record cut short, " + ampLines + " of " + freqCount + " AMP lines");
    }
    int empty = 0;
    for (int h = heightCount - 1; h >= 0 && isEmptyHeight(h); h--)
    {
      empty++;
    }
    rec.DP.dim.emptyHeights = (rec.DP.dim.eHeight - rec.DP.dim.sHeight) *
                              empty / Math.max(1, heightCount - 1);
  }

  private boolean isEmptyHeight(int h)
  {
    for (double[] a : rec.amp)
    {
      if (!Double.isNaN(a[h]))
      {
        return false;
      }
    }
    return true;
  }

  private void need(String[] f, int values) throws BadDigisondeFileException
  {
    if (f.length - 1 < values)
    {
      throw bad("record cut short, " + f[0] + " needs " + values + " values");
    }
  }

  /**
   * @return the first values of the line, after its first word
   */
  private double[] values(String[] f, int count) throws BadDigisondeFileException
  {
    need(f, count);
    double[] v = new double[count];
    for (int i = 0; i < count; i++)
    {
      v[i] = number(f[i + 1]);
    }
    return v;
  }

  private double number(String s) throws BadDigisondeFileException
  {
    try
    {
      return Double.parseDouble(s);
    }
    catch (NumberFormatException e)
    {
      throw bad("not a number: " + s);
    }
  }

  private int count(String s) throws BadDigisondeFileException
  {
    try
    {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      throw bad("not a whole number: " + s);
    }
  }

  private TimeScale parseTime(String s) throws BadDigisondeFileException
  {
    TimeScale time = TimeScale.parseUT(s, "yyyy-MM-dd HH:mm:ss");
    if (time == null)
    {
      throw bad("not a time: " + s);
    }
    return time;
  }

  private BadDigisondeFileException bad(String msg)
  {
    return new BadDigisondeFileException(fileName + ", line " + lineNo + ": " + msg);
  }
}
