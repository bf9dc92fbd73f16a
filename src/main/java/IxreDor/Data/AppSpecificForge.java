package IxreDor.Data;

import IxreDor.Comm.Payload;
import IxreDor.Control.GenImposedRestrictions;

/**
 * Makes the objects that differ from one sounder family to another. The
 * program installs the forge of its family at start.
 */
public abstract class AppSpecificForge
{
  /**
   * Stays null until setApplicationSpecificForge() is called, and every getter called before that
   * throws NullPointerException.
   */
  private static AppSpecificForge forge;

  public static void setApplicationSpecificForge(AppSpecificForge applicationForge)
  {
    // Replaces the forge for all later calls; the last one installed is used.
    forge = applicationForge;
  }

  public static Payload getPayloadFlushSSTQueue()
  {
    return forge.payloadFlushSSTQueue();
  }

  public static Payload getPayloadLoadRestFreqList(GenImposedRestrictions restrictions)
  {
    return forge.payloadLoadRestFreqList(restrictions);
  }

  public static Payload getPayloadCleanRestFreq()
  {
    return forge.payloadCleanRestFreq();
  }

  public static Payload getPayloadReboot()
  {
    return forge.payloadReboot();
  }

  /**
   * @param state - board state asked for, or told by the board
   */
  public static Payload getPayloadState(int state)
  {
    return forge.payloadState(state);
  }

  /**
   * @return the payload of a received frame, null for an unknown type
   */
  public static Payload getPayload(int type, byte[] data)
  {
    // The data array is handed on as given; the family's forge decides the payload.
    return forge.payload(type, data);
  }

  protected abstract Payload payloadFlushSSTQueue();

  protected abstract Payload payloadLoadRestFreqList(GenImposedRestrictions restrictions);

  protected abstract Payload payloadCleanRestFreq();

  protected abstract Payload payloadReboot();

  protected abstract Payload payloadState(int state);

  protected abstract Payload payload(int type, byte[] data);
}
