package DigisondeLib;

/**
 * Amplitudes of the current record as they are drawn.
 */
public class IonoImageData
{
  private double[][] amp = new double[0][0];
  private double noiseThreshold_dB;
  private double codeLeakageThreshold_dB;

  /**
   * Amplitudes under the threshold are not drawn.
   */
  public void setNoiseThreshold_dB(double value)
  {
    noiseThreshold_dB = value;
  }

  public double getNoiseThreshold_dB()
  {
    return noiseThreshold_dB;
  }

  /**
   * A steady echo at or above this level on every frequency counts as code leakage.
   */
  public void setCodeLeakageThresholdLevel_dB(double value)
  {
    codeLeakageThreshold_dB = value;
  }

  /**
   * Takes the amplitudes of a record, a copy so that the record keeps its own.
   */
  void setAmplitudes(double[][] recordAmp)
  {
    // A null record gives an empty array, so both counts below are 0.
    amp = new double[recordAmp == null ? 0 : recordAmp.length][];
    for (int f = 0; f < amp.length; f++)
    {
      amp[f] = recordAmp[f].clone();
    }
  }

  /**
   * Removes code leakage: at each height where every frequency holds an echo at or above the
   * code leakage threshold, the weakest of these echoes, the steady part, is taken from all.
   */
  public void removeCodeLeakage()
  {
    // With no frequencies there are no heights; every row is taken to be as long as row 0.
    for (int h = 0; amp.length > 0 && h < amp[0].length; h++)
    {
      double steady = Double.POSITIVE_INFINITY;
      for (double[] a : amp)
      {
        // Math.min gives NaN once any argument is NaN, and NaN then stays through the rest of the
        // loop. So one echo under the threshold leaves this height as it is. With a threshold of
        // 30 and echoes 40, 35, 50, steady is 35 and they become 5, 0, 15.
        steady = Math.min(steady, a[h] >= codeLeakageThreshold_dB ? a[h] : Double.NaN);
      }
      // When steady is NaN the loop does not run at all.
      for (int f = 0; f < amp.length && !Double.isNaN(steady); f++)
      {
        amp[f][h] -= steady;
      }
    }
  }

  public int getNumberOfFrequencies()
  {
    return amp.length;
  }

  public int getNumberOfHeights()
  {
    return amp.length == 0 ? 0 : amp[0].length;
  }

  /**
   * @return amplitude, dB, or NaN when there is no sample or it is under the noise threshold
   */
  public double getAmplitude_dB(int freqIndex, int heightIndex)
  {
    double a = amp[freqIndex][heightIndex];
    // Any comparison with NaN is false, so a missing sample also gives NaN.
    return a >= noiseThreshold_dB ? a : Double.NaN;
  }
}
