package IxreDor.Comm;

import java.util.Arrays;

/**
 * Payload of a frame to the board (out) or from it: name, type, length limits,
 * data and urgent flag, with its check, processing and error text.
 */
public abstract class Payload
{
  /**
   * Error codes of check(); a payload numbers its own errors after DATA_ERROR.
   */
  protected static final int TOO_SHORT = 1, TOO_LONG = 2, DATA_ERROR = 3;

  protected final String name;
  protected final int type;
  private final int minLength, maxLength;
  protected final byte[] data;
  protected int error;
  protected String errMsg;
  /**
   * Defaults to true, so a received payload must set it false for getInfoStart() to say
   * "Received".
   */
  protected boolean out = true;
  protected boolean urgent;

  /**
   * @param data - payload bytes, maybe followed by more
   * @param dataSize - number of payload bytes in data
   */
  protected Payload(String name, int minLength, int maxLength, int type, byte[] data, int dataSize)
  {
    this.name = name;
    this.minLength = minLength;
    this.maxLength = maxLength;
    this.type = type;
    // Only the first dataSize bytes are kept, so data.length is the payload length that check()
    // tests. A dataSize above data's length pads the copy with zero bytes.
    this.data = Arrays.copyOf(data, dataSize);
  }

  public boolean getUrgent()
  {
    return urgent;
  }

  public String getName()
  {
    return name;
  }

  public int getType()
  {
    return type;
  }

  public byte[] getData()
  {
    // Returns the stored array itself, so changes to it show in toString() and in later checks.
    return data;
  }

  /**
   * Checks the payload length.
   * @return error code, 0 when none
   */
  public int check()
  {
    // The short test comes first, so a length that fails both limits is reported as TOO_SHORT. The
    // code is kept in error for getErrText().
    error = data.length < minLength ? TOO_SHORT : data.length > maxLength ? TOO_LONG : 0;
    return error;
  }

  /**
   * Does what the payload means for this program, or reports its error.
   */
  public abstract void process();

  public abstract String getErrText();

  /**
   * @param myErrMes - texts of the payload's own error codes, from DATA_ERROR + 1
   */
  protected String getErrText(String[] myErrMes)
  {
    switch (error)
    {
      case 0: return "no error";
      case TOO_SHORT: return "payload of " + data.length + " bytes is shorter than " + minLength;
      case TOO_LONG: return "payload of " + data.length + " bytes is longer than " + maxLength;
      case DATA_ERROR: return "bad data" + (errMsg == null ? "" : ": " + errMsg);
      // Own codes start right after DATA_ERROR: error 4 gives myErrMes[0] and error 5 gives
      // myErrMes[1].
      default: return myErrMes[error - DATA_ERROR - 1];
    }
  }

  /**
   * @return start of the messages about this payload
   */
  protected String getInfoStart()
  {
    return out ? "Sent " : "Received ";
  }

  /**
   * @return name, type and data bytes in hex
   */
  @Override
  public String toString()
  {
    StringBuilder s = new StringBuilder(name + " (type " + type + ")");
    for (byte b : data)
    {
      s.append(String.format(" %02x", b));
    }
    return s.toString();
  }
}
