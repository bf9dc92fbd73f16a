package DigisondeLib;

import java.util.ArrayList;
import java.util.List;

/**
 * One record of a sounding file: its preface, amplitudes and scaling.
 */
public class ScData
{
  /**
   * Scaled point of a layer's trace.
   */
  public static class Trace
  {
    public final String layer;
    public final double freq;
    public final double height;

    public Trace(String layer, double freq, double height)
    {
      this.layer = layer;
      this.freq = freq;
      this.height = height;
    }
  }

  public DataPreface DP = new DataPreface();

  /**
   * Amplitudes, dB, [frequency][height]; NaN where there is no sample; null when the record is
   * no ionogram.
   */
  public double[][] amp;

  public final List<Trace> traces = new ArrayList<Trace>();

  /**
   * Profile points {plasma frequency MHz, true height km}.
   */
  public final List<double[]> profile = new ArrayList<double[]>();

  /**
   * Ionogram echoes with their arrival direction {frequency MHz, virtual height km, zenith deg,
   * azimuth deg, Doppler Hz, amplitude dB}.
   */
  public final List<double[]> echoes = new ArrayList<double[]>();

  /**
   * Drift sky-map sources {east km, north km, Doppler Hz, amplitude dB}.
   */
  public final List<double[]> sources = new ArrayList<double[]>();

  /**
   * Autoscaling confidence level, -1 when not given.
   */
  public int acl = -1;
  public boolean fSpread;

  public boolean isIonogram()
  {
    return amp != null;
  }

  public boolean isScaling()
  {
    // A record holding only echoes or sources does not count as scaling.
    return !traces.isEmpty() || !profile.isEmpty();
  }

  /**
   * Joins the record of the same station and time from another file: its amplitudes and ranges
   * when this record has none, its traces, profile, echoes, sources and confidence level.
   */
  void merge(ScData other)
  {
    // Amplitudes are taken only when this record has none; otherwise the other record's amplitudes
    // and ranges are dropped. The ranges and system come along so that they describe the array
    // held.
    if (amp == null && other.amp != null)
    {
      // The array is shared, not copied; IonoImageData copies it when the record is made current.
      amp = other.amp;
      DP.dim = other.DP.dim;
      DP.system = other.DP.system;
    }
    // The lists are appended without any duplicate check, so merging the same scaling twice
    // doubles its points.
    traces.addAll(other.traces);
    profile.addAll(other.profile);
    echoes.addAll(other.echoes);
    sources.addAll(other.sources);
    // A level of -1 means none was given, so only a given level replaces this one, and fSpread
    // goes with it.
    if (other.acl >= 0)
    {
      acl = other.acl;
      fSpread = other.fSpread;
    }
  }
}
