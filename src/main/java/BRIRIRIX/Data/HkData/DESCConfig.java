package BRIRIRIX.Data.HkData;

import General.IllegalDataFieldException;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Configuration of the sounder's board: its version, whether it has DMA and
 * which cards are present with their version names. Bytes: version name, DMA
 * flag (0/1), card bits (short, bit i for card i of DESCConfigConst), then the
 * version name of each card; a name is NAME_LENGTH ASCII bytes padded with 0.
 */
public class DESCConfig
{
  /**
   * Every name takes exactly this many bytes, whatever its length.
   */
  private static final int NAME_LENGTH = 8;

  private String escVersion = "";
  private boolean withDMA;
  /**
   * Only present cards have an entry; an absent card has no key at all.
   */
  private final Map<String, String> cardVerNames = new HashMap<>();

  public static int getMinLength()
  {
    // Name, DMA byte, 2-byte card bits, then one name per card; with the 9 cards that is 8 + 3 +
    // 72 = 83 bytes.
    return NAME_LENGTH + 3 + NAME_LENGTH * DESCConfigConst.values().length;
  }

  public String getESCVersion()
  {
    return escVersion;
  }

  public void setESCVersion(String escVersion)
  {
    this.escVersion = escVersion;
  }

  public boolean isDESCwithDMA()
  {
    return withDMA;
  }

  public void setDESCwithDMA(boolean withDMA)
  {
    this.withDMA = withDMA;
  }

  public boolean isCardPresent(String mnem)
  {
    return cardVerNames.containsKey(mnem);
  }

  public String getCardVerName(String mnem)
  {
    return cardVerNames.get(mnem);
  }

  /**
   * @param verName - version name of the card, null when it is absent
   */
  public void setCard(String mnem, String verName)
  {
    if (verName == null)
    {
      cardVerNames.remove(mnem);
    }
    else
    {
      cardVerNames.put(mnem, verName);
    }
  }

  /**
   * @throws IllegalDataFieldException when a name is too long or not ASCII text
   */
  public byte[] getBytes() throws IllegalDataFieldException
  {
    ByteBuffer bytes = ByteBuffer.allocate(getMinLength());
    putName(bytes, escVersion);
    bytes.put((byte) (withDMA ? 1 : 0));
    short cards = 0;
    for (DESCConfigConst card : DESCConfigConst.values())
    {
      // The enum ordinal gives the bit; for example, PP and RX present give 0b101 = 5.
      cards |= isCardPresent(card.mnem) ? 1 << card.ordinal() : 0;
    }
    bytes.putShort(cards);
    for (DESCConfigConst card : DESCConfigConst.values())
    {
      // An absent card still takes its 8-byte slot, left as zeros.
      putName(bytes, isCardPresent(card.mnem) ? getCardVerName(card.mnem) : "");
    }
    return bytes.array();
  }

  /**
   * Fills this configuration from getMinLength() bytes of data.
   * @return error message when the bytes name unknown cards, else null
   * @throws IllegalDataFieldException when a field is neither a flag nor text as it must be
   */
  public String extract(byte[] data, int offset) throws IllegalDataFieldException
  {
    // Reading starts at offset; fewer than getMinLength() bytes after it throws
    // IndexOutOfBoundsException.
    ByteBuffer bytes = ByteBuffer.wrap(data, offset, getMinLength());
    // Fields already read stay changed when a later field throws.
    escVersion = getName(bytes);
    byte dma = bytes.get();
    if (dma != 0 && dma != 1)
    {
      throw new IllegalDataFieldException("DMA flag " + dma + " is not 0 or 1");
    }
    withDMA = dma == 1;
    // Masked so a set top bit does not make the value negative before the shift below.
    int cards = bytes.getShort() & 0xFFFF;
    // Cleared so cards from an earlier extract do not linger.
    cardVerNames.clear();
    for (DESCConfigConst card : DESCConfigConst.values())
    {
      // Every card's slot is read even when its bit is off, to keep the position; names of absent
      // cards are dropped.
      String verName = getName(bytes);
      setCard(card.mnem, (cards & 1 << card.ordinal()) != 0 ? verName : null);
    }
    // Bits above the 9 known cards are unknown cards; for example, 0x400 shifts to 2 and is
    // reported as "10".
    int unknownCards = cards >> DESCConfigConst.values().length;
    return unknownCards == 0 ? null : "unknown cards " + Integer.toBinaryString(unknownCards);
  }

  private static void putName(ByteBuffer bytes, String name) throws IllegalDataFieldException
  {
    // At most 8 printable ASCII characters, space through tilde.
    if (name.length() > NAME_LENGTH || !name.matches("[ -~]*"))
    {
      throw new IllegalDataFieldException("version name '" + name + "' is not " + NAME_LENGTH +
                                          " ASCII characters");
    }
    bytes.put(name.getBytes(StandardCharsets.US_ASCII));
    // Skips the rest of the slot, which keeps the zeros of the fresh buffer; an 8-character name
    // leaves no padding.
    bytes.position(bytes.position() + NAME_LENGTH - name.length());
  }

  private static String getName(ByteBuffer bytes) throws IllegalDataFieldException
  {
    byte[] name = new byte[NAME_LENGTH];
    bytes.get(name);
    // Only trailing NULs are stripped; a NUL inside the name fails the check below.
    String text = new String(name, StandardCharsets.US_ASCII).replaceAll("\0+$", "");
    if (!text.matches("[ -~]*"))
    {
      throw new IllegalDataFieldException("version name '" + text + "' is not ASCII text");
    }
    return text;
  }
}
