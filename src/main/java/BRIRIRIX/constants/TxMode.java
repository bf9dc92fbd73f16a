package BRIRIRIX.constants;

/**
 * Transmitter mode of a measuring program: the own transmitter on for vertical
 * sounding, or off to hear another sounder (oblique) or a CW transmitter.
 * toString() gives the constant's name, which valueOf takes back.
 */
public enum TxMode
{
  /**
   * The ids are the values programs give by getTxModeId and DUMSConnect stores in TX_MODE;
   * renumbering changes their meaning.
   */
  TX_ENABLED_VERTICAL(1),
  TX_DISABLED_DIGI_OBL(2),
  TX_DISABLED_CW(3);

  private final int id;

  private TxMode(int id)
  {
    this.id = id;
  }

  public int getId()
  {
    return id;
  }

  /**
   * @return the mode of the id, or null for an unknown id
   */
  public static TxMode get(int id)
  {
    // Linear search over the three modes; no match returns null.
    for (TxMode mode : values())
    {
      if (mode.id == id)
      {
        return mode;
      }
    }
    return null;
  }
}
