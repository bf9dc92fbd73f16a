package BRIRIRIX.Data.HkData;

/**
 * Cards of the sounder's board, in the order of their bits in the
 * configuration packet.
 */
public enum DESCConfigConst
{
  /**
   * The declaration order gives the bits, PP at bit 0 up to ASW at bit 8; reordering or adding
   * cards changes the packet layout and getMinLength().
   */
  PREPROCESSOR("PP"), TRANSMITTER("TX"), RECEIVER("RX"), BIT("BIT"), TRACKER1("TRK1"),
  TRACKER2("TRK2"), TRACKER3("TRK3"), TRACKER4("TRK4"), ANTENNA_SWITCH("ASW");

  public final String mnem;

  DESCConfigConst(String mnem)
  {
    this.mnem = mnem;
  }
}
