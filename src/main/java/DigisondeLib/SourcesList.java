package DigisondeLib;

import General.TimeScale;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Records read from sounding files, one of them current: SC holds its preface and scaling, II
 * its amplitudes.
 */
public class SourcesList
{
  public final IonoImageData II = new IonoImageData();
  public ScData SC = new ScData();

  private final List<ScData> records = new ArrayList<ScData>();

  /**
   * @param id - name of the program that reads the files
   */
  public SourcesList(String id)
  {
  }

  /**
   * Adds the records of a file.
   * @param owner - window of the program, not used for plain files
   * @param merge - whether a record of a station and time already read takes this file's
   * record into itself (an ionogram and its scaling) instead of being followed by it
   */
  public void readFile(String fileName, Object owner, boolean merge)
    throws BadDigisondeFileException, IOException
  {
    for (ScData record : PlainSoundingFile.read(fileName))
    {
      // With merge off, every record is appended, even one of a station and time already held.
      ScData same = merge ? find(record) : null;
      if (same == null)
      {
        records.add(record);
      }
      else
      {
        same.merge(record);
      }
    }
  }

  private ScData find(ScData record)
  {
    for (ScData r : records)
    {
      // Stations are compared ignoring case and times to the millisecond; the first match wins.
      // Records added earlier in the same file are searched too, so one file's duplicates also
      // merge.
      if (r.DP.station.getUniqueName().equalsIgnoreCase(record.DP.station.getUniqueName()) &&
          r.DP.ts.getTimeInMillis() == record.DP.ts.getTimeInMillis())
      {
        return r;
      }
    }
    return null;
  }

  /**
   * Makes record i current.
   * @param channel - not used for plain files
   */
  public void readRecord(int i, int channel)
  {
    // SC is the stored record itself, so changes to it stay in the list.
    SC = records.get(i);
    // II works on a copy, so code leakage removal never alters the record. Reading the record
    // again restores its raw amplitudes.
    II.setAmplitudes(SC.amp);
  }

  public int totalRecords()
  {
    return records.size();
  }

  public TimeScale getRecordTime(int i)
  {
    return records.get(i).DP.ts;
  }

  /**
   * The same as getRecordTime.
   */
  public TimeScale getTimeScale(int i)
  {
    return getRecordTime(i);
  }

  /**
   * @return whether a record holds amplitudes
   */
  public boolean isIonogram()
  {
    // An empty list gives false.
    for (ScData sc : records)
    {
      if (sc.isIonogram())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * @return whether a record holds traces or a profile
   */
  public boolean isAnyScaling()
  {
    for (ScData sc : records)
    {
      if (sc.isScaling())
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Empties the list.
   */
  public void close()
  {
    records.clear();
    SC = new ScData();
    // Null leaves II with no frequencies and no heights.
    II.setAmplitudes(null);
  }
}
