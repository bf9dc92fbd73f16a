package DigisondeLib;

import General.TimeScale;

import java.util.ArrayList;
import java.util.List;

/**
 * Sources of a series of records by time: for each record its time and its sources, each with
 * its east-west distance, Doppler and amplitude. Sources under the noise threshold of the sources
 * list are left out.
 */
public class Directogram
{
  /**
   * One record: its time and its sources {east km, Doppler Hz, amplitude dB}.
   */
  public static class Record
  {
    public final TimeScale time;
    public final List<double[]> sources = new ArrayList<double[]>();

    Record(TimeScale time)
    {
      this.time = time;
    }
  }

  private final List<Record> records;

  /**
   * @param numberOfIonograms - how many records are expected
   * @param saveAllSourceTraces - whether every source trace is kept; plain records hold sources,
   * no traces
   * @param timeInterval - time between records, 0 to take the records' own times
   */
  public Directogram(int numberOfIonograms, boolean saveAllSourceTraces, int timeInterval)
  {
    // numberOfIonograms only sets the list's initial capacity.
    records = new ArrayList<Record>(numberOfIonograms);
  }

  /**
   * Takes the sky-map sources of each drift record as they are.
   * @param owner - window of the program, not used
   */
  public void fillFromDRGFile(Object owner, SourcesList sl)
  {
    fill(sl, false);
  }

  /**
   * Takes the echoes of each ionogram record: an echo from virtual height h at zenith angle z
   * and azimuth a (clockwise from north) is at h tan(z) sin(a) km east of the station.
   * @param owner - window of the program, not used
   * @param filter - not used
   */
  public void fillFromIonograms(Object owner, SourcesList sl, Object filter)
  {
    fill(sl, true);
  }

  private void fill(SourcesList sl, boolean fromEchoes)
  {
    for (int i = 0; i < sl.totalRecords(); i++)
    {
      // Record i is read before its fields below are taken.
      sl.readRecord(i, 0);
      Record record = new Record(sl.SC.DP.ts);
      for (double[] e : fromEchoes ? sl.SC.echoes : sl.SC.sources)
      {
        // Echo columns: 1 is height, 2 zenith, 3 azimuth, 4 Doppler, 5 amplitude; for example, h
        // 300 km, z 30°, a 90° gives 300 × tan 30° ≈ 173 km east, and a 270° gives −173. Source
        // columns: 0 is east, 2 Doppler, 3 amplitude.
        double[] source = fromEchoes ?
          new double[] {e[1] * Math.tan(Math.toRadians(e[2])) * Math.sin(Math.toRadians(e[3])),
                        e[4], e[5]} :
          new double[] {e[0], e[2], e[3]};
        // Amplitudes equal to the threshold are kept.
        if (source[2] >= sl.II.getNoiseThreshold_dB())
        {
          record.sources.add(source);
        }
      }
      records.add(record);
    }
  }

  public List<Record> getRecords()
  {
    // The list itself is returned, so callers' changes show here.
    return records;
  }
}
