package BRIRIRIX.Comm;

import BRIRIRIX.Data.HkData.DESCConfig;
import BRIRIRIX.Data.HkData.DESCConfigConst;

import General.DebugParam;
import General.IllegalDataFieldException;
import General.Util;

/**
 * This class implements ESC configuration packet payload. 
 */

public class PayloadDESCConfig extends PayloadBRIRIRIX {
  public static final String NAME = "DESC_CONF";    // name of packet
  public static final int TYPE = 7;                 // type of packet
  /**
   * Minimum and maximum payload length are both this value, so the packet has a fixed size equal
   * to the smallest encoded configuration.
   */
  public static final int LENGTH =                  // length of packet payload
                               DESCConfig.getMinLength();
  private static final String[] MY_ERR_MES = {};    // no error messages

  private DESCConfig config = new DESCConfig();     // ESC configuration

// Constructor. Builds packet payload based on input data.
// <BR>Usage:<BR>
// <CODE>PayloadDESCConfig pLoad = new PayloadDESCConfig(escConfig);</CODE>
// @param escConfig - <CODE>DESCConfig</CODE> object with info about the
// board ready to be forwarded as frame payload

  public PayloadDESCConfig(DESCConfig escConfig) {
    this (buildPayload(escConfig));
  }

// Constructor. Used when packet payload is ready
// <BR>Usage:<BR>
// <CODE>PayloadDESCConfig pLoad = new PayloadDESCConfig(data);</CODE>
// @param data - byte array that describes the packet

  public PayloadDESCConfig(byte[] data) {
    // The whole array is taken as payload; data must not be null because its length is read here.
    this(data, data.length);
  }

// Constructor. Used when packet payload is ready
// <BR>Usage:<BR>
// <CODE>PayloadDESCConfig pLoad = new PayloadDESCConfig(data, dataSize);</CODE>
// @param data - byte array that describes the packet, size of it may be larger
//               than the actual size
// @param dataSize - actual size of the packet

  public PayloadDESCConfig(byte[] data, int dataSize) {
    super(NAME, LENGTH, LENGTH, TYPE, data, dataSize);
  }

// Builds packet payload based on input data.
// @param escConfig - <CODE>DESCConfig</CODE> object with info about the
//                   configuration ready to be forwarded as frame payload
// @return frame payload

  private static byte[] buildPayload (DESCConfig escConfig) {
    // On an encoding failure the message is printed and an empty array is returned, which check()
    // then reports as too short.
    try {
      return escConfig.getBytes();
    } catch (IllegalDataFieldException ex) {
      System.out.println(ex.toString());
      return new byte[0];  
    }
  }

// Checks if packet payload has any errors. 
// @return code of error (<CODE>GenErrorCodes</CODE>)

  @Override
  public int check() {
    // The base checks run first and their nonzero code is returned unchanged, so the configuration
    // is only parsed from a payload that already passed them.
    if ((error = super.check()) != 0) {
      return error;
    }
    try {
      // Parsing fills the config field in place; a non-null message means the data was read but
      // has invalid content.
      errMsg = config.extract(data, 0);
    } catch (IllegalDataFieldException ex) {
      error = DATA_ERROR;
      // Outside debug mode a malformed field aborts with an unchecked exception; in debug mode the
      // stack is printed and DATA_ERROR is returned instead.
      if (!DebugParam.debug) throw new RuntimeException(ex); 
      Util.printThreadStackTrace(ex);
    }
    if (errMsg != null) {
      error = DATA_ERROR;
    }
    return error;
  }

// Processes packet: stores configuration of incoming packet and shows it,
// or shows the error text

  @Override
  public void process() {
    if (error == 0) {
      // Only incoming packets update the stored configuration; outgoing ones are just reported.
      if (!out) cp.setESCConfiguration(config);
      Util.showMsg(getInfoStart()+NAME+" packet: "+getConfigAsString());
    }
    else {
      Util.showError(getInfoStart()+NAME+" packet with error:\n"+
                     getErrText());
    }
  }

// Gets info about configuration for telemetry as string.
// @return info about configuration 

  public String getConfigAsString() {
    return "DESC v."+config.getESCVersion()+
           (config.isDESCwithDMA()?" with DMA":" without DMA")+
           ", "+getInfo(DESCConfigConst.PREPROCESSOR.mnem)+
           ", "+getInfo(DESCConfigConst.TRANSMITTER.mnem)+
           ", "+getInfo(DESCConfigConst.RECEIVER.mnem)+",\n"+
           getInfo(DESCConfigConst.BIT.mnem)+
           ", "+getInfo(DESCConfigConst.TRACKER1.mnem)+
           ", "+getInfo(DESCConfigConst.TRACKER2.mnem)+
           ", "+getInfo(DESCConfigConst.TRACKER3.mnem)+
           ", "+getInfo(DESCConfigConst.TRACKER4.mnem)+
           ", "+getInfo(DESCConfigConst.ANTENNA_SWITCH.mnem);
  }

  /**
   * Gives the card mnemonic followed by its version name, or by "absent" when the card is not
   * installed.
   */
  private String getInfo(String cardMnem) {
    boolean isPresent = config.isCardPresent(cardMnem);
    if (isPresent) {
      return cardMnem+" "+config.getCardVerName(cardMnem);
    }
    else {
      return cardMnem+" absent";
    }
  }

// Gets text about errors in packet payload.
// @return error text

  @Override
  public String getErrText() {
    return getErrText (MY_ERR_MES);
  }

}
