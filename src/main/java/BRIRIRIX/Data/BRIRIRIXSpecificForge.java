/*
 * Builds the payloads of the BRIRIRIX board. Each command override wraps a PayloadCommand of its
 * own type, whose body is empty, one state byte, or the encoded restricted frequency list.
 * payload(type, data) maps a received type back to a PayloadDESCConfig or a PayloadCommand, and to
 * null for any other type.
 */
package BRIRIRIX.Data;

import BRIRIRIX.Comm.PayloadCommand;
import BRIRIRIX.Comm.PayloadDESCConfig;

import IxreDor.Comm.Payload;
import IxreDor.Control.GenImposedRestrictions;
import IxreDor.Data.AppSpecificForge;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The forge of the BRIRIRIX sounders.
 */
public class BRIRIRIXSpecificForge extends AppSpecificForge
{
  @Override
  protected Payload payloadFlushSSTQueue()
  {
    return new PayloadCommand(PayloadCommand.FLUSH_SST, new byte[0]);
  }

  /**
   * The list goes as the number of bands (short), then from and to of each
   * band in kHz (int).
   */
  @Override
  protected Payload payloadLoadRestFreqList(GenImposedRestrictions restrictions)
  {
    List<double[]> bands = restrictions.getBands();
    // Two bytes for the count plus eight per band, e.g. 3 bands give 26 bytes; ByteBuffer writes
    // big-endian.
    ByteBuffer data = ByteBuffer.allocate(2 + 8 * bands.size());
    data.putShort((short) bands.size());
    for (double[] band : bands)
    {
      // Band limits are multiplied by 1000 and rounded to whole kHz, e.g. 5.5 becomes 5500.
      data.putInt((int) Math.round(band[0] * 1000));
      data.putInt((int) Math.round(band[1] * 1000));
    }
    return new PayloadCommand(PayloadCommand.LOAD_RFL, data.array());
  }

  @Override
  protected Payload payloadCleanRestFreq()
  {
    return new PayloadCommand(PayloadCommand.CLEAN_RFL, new byte[0]);
  }

  @Override
  protected Payload payloadReboot()
  {
    return new PayloadCommand(PayloadCommand.REBOOT, new byte[0]);
  }

  @Override
  protected Payload payloadState(int state)
  {
    // Only the low 8 bits of state are kept.
    return new PayloadCommand(PayloadCommand.ESC_STATE, new byte[] {(byte) state});
  }

  @Override
  protected Payload payload(int type, byte[] data)
  {
    if (type == PayloadDESCConfig.TYPE)
    {
      return new PayloadDESCConfig(data);
    }
    // The range check works because FLUSH_SST to ESC_STATE are the consecutive values 20 to 24.
    if (type >= PayloadCommand.FLUSH_SST && type <= PayloadCommand.ESC_STATE)
    {
      return new PayloadCommand(type, data);
    }
    return null;
  }
}
