package BRIRIRIX.Data.Program;

/**
 * Specification of a sounding operation: the transmitter station heard.
 */
public class OpSpec_Sounding
{
  /**
   * DUMSConnect parses this with Integer.parseInt, so it must be a decimal integer.
   */
  private final String transmitterID;

  /**
   * @param transmitterID - id of the transmitter station, "0" for none
   */
  public OpSpec_Sounding(String transmitterID)
  {
    this.transmitterID = transmitterID;
  }

  public String getTransmitterID()
  {
    return transmitterID;
  }
}
