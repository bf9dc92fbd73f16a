/*
 * Checks that a DESC configuration written to bytes reads back equal. It also checks that
 * PayloadDESCConfig.check reports short packets and unknown card bits with their codes, that it
 * throws on a bad DMA flag, and how the configuration is written as text.
 */
package BRIRIRIX.Comm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.IllegalDataFieldException;

import org.junit.jupiter.api.Test;

class PayloadDESCConfigTest {

  private static DESCConfig config() {
    DESCConfig config = new DESCConfig();
    config.setESCVersion("2.1");
    config.setDESCwithDMA(true);
    config.setCard(DESCConfigConst.PREPROCESSOR.mnem, "PP-3.0");
    config.setCard(DESCConfigConst.ANTENNA_SWITCH.mnem, "ASW-2.0");
    return config;
  }

  @Test
  void configWrittenAndExtractedBackIsEqual() throws Exception {
    byte[] bytes = config().getBytes();
    // Three leading bytes put the configuration at an offset, so extract must honour its start
    // index; it returns null when reading succeeds.
    byte[] packet = new byte[bytes.length + 3];
    System.arraycopy(bytes, 0, packet, 3, bytes.length);
    DESCConfig read = new DESCConfig();
    assertNull(read.extract(packet, 3));
    assertArrayEquals(bytes, read.getBytes());

    DESCConfig tooLong = config();
    // A version string longer than its field makes getBytes throw instead of cutting the string.
    tooLong.setESCVersion("2.1-long-name");
    assertThrows(IllegalDataFieldException.class, tooLong::getBytes);
  }

  @Test
  void checkFindsShortAndCorruptPackets() throws Exception {
    byte[] bytes = config().getBytes();
    PayloadDESCConfig cut = new PayloadDESCConfig(bytes, bytes.length - 1);
    assertEquals(1, cut.check());
    assertTrue(cut.getErrText().contains("shorter"));

    bytes[9] |= (byte) 0x80; // bit of a card beyond the nine known
    PayloadDESCConfig unknownCard = new PayloadDESCConfig(bytes);
    assertEquals(3, unknownCard.check());
    assertTrue(unknownCard.getErrText().contains("unknown cards"));

    // The same array is changed step by step, so this packet also still carries the unknown card
    // bit set above.
    bytes[8] = 5; // DMA flag neither 0 nor 1
    assertThrows(RuntimeException.class, () -> new PayloadDESCConfig(bytes).check());
  }

  @Test
  void configAsStringNamesPresentAndAbsentCards() {
    PayloadDESCConfig payload = new PayloadDESCConfig(config());
    assertEquals(0, payload.check());
    // Every card is named, absent ones as "absent", with a line break after RX.
    assertEquals("DESC v.2.1 with DMA, PP PP-3.0, TX absent, RX absent,\nBIT absent, TRK1 absent, "
                 + "TRK2 absent, TRK3 absent, TRK4 absent, ASW ASW-2.0", payload.getConfigAsString());
  }
}
