/*
 * Narrows the base filter by transmitter mode and transmitter station, and limits operation mode
 * codes to 1 through 4, with sounding as the default set. accept runs the base check first, then
 * each criterion that has been set; a criterion left null is skipped.
 */
package BRIRIRIX.database;

import BRIRIRIX.BRIRIRIX_Util;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.Data.TxStations;
import BRIRIRIX.constants.TxMode;

import DigisondeLib.Station;

import General.TimeScale;

import IxreDor.Const;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.database.UMSQueryFilter;

import java.util.HashSet;
import java.util.Set;

public class DUMSQueryFilter extends UMSQueryFilter
{
   private TxMode txMode;
   private Set<String> txUrsiCodes;

   public DUMSQueryFilter() {}

   public DUMSQueryFilter(TimeScale beginFilterTime, TimeScale endFilterTime)
   {
      super(beginFilterTime, endFilterTime);
   } // Constructor()

   public boolean accept(UniPreface preface)
   {
      if (!super.accept(preface)) return false; // False when not match general filter criteria

      if (txMode != null)
      {
         if (txMode != BRIRIRIX_Util.getTxMode(preface.getProgram())) return false;
      }
      // Once station codes are set, a preface passes only when txMode is TX_DISABLED_DIGI_OBL;
      // with any other txMode, including null, every preface is rejected.
      if (txUrsiCodes != null)
      {
         if (txMode != TxMode.TX_DISABLED_DIGI_OBL) return false; // Needed for digisonde transmitter stations only

         OpSpec_Sounding ops = (OpSpec_Sounding)preface.getOperation();
         // The transmitter ID is read as text and trimmed; blank or 0 rejects the preface, and a
         // non-numeric ID makes parseInt throw NumberFormatException.
         String strTxSID = ops.getTransmitterID().trim();
         if (strTxSID.isEmpty()) return false;

         int txSID = Integer.parseInt(strTxSID);
         if (txSID == 0) return false;

         Station txStation = TxStations.getTransmitterStations().getStationById(txSID);
         // The station name is upper-cased before the lookup, so a code stored in lower case in
         // the set never matches.
         if (!txUrsiCodes.contains(txStation.getUniqueName().toUpperCase())) return false;
      }

      return true;
   } // accept()

   /**
    * When no modes are set, a set holding only the sounding code is returned instead of null.
    */
   public Set<Integer> getOpModes()
   {
      Set<Integer> set = super.getOpModes();
      if (set == null)
      {
         set = new HashSet<>();
         set.add(Const.getOpCodeSounding());
      }
      return set;
   } // getOpModes()

   /**
    * Checks the code before storing it, so an out-of-range code throws and leaves the previous
    * modes unchanged.
    */
   public void setOpMode(int opMode)
   {
      checkOpMode(opMode);
      super.setOpMode(opMode);
   } // setOpMode()

   public void setOpModes(Set<Integer> set)
   {
      // Every element is checked before any is stored.
      checkOpModes(set);
      super.setOpModes(set);
   } // setOpModes()

   public TxMode getTxMode()
   {
      return txMode;
   } // getTxMode()

   public void setTxMode(TxMode txMode)
   {
      this.txMode = txMode;
   } // setTxMode()

   public Set<String> getTxUrsiCodes()
   {
      return txUrsiCodes;
   } // getTxUrsiCodes()

   public String getFirstTxUrsiCode()
   {
      // Returns null for a null or empty set; with several codes in a HashSet, which one comes
      // first is not fixed.
      if (txUrsiCodes != null && txUrsiCodes.size() > 0) return txUrsiCodes.iterator().next();
      else return null;
   } // getFirstTxUrsiCode()

   public void setTxUrsiCodes(Set<String> txUrsiCodes)
   {
      this.txUrsiCodes = txUrsiCodes;
   } //setTxUrsiCodes()
   
   public void setTxUrsiCode(String txUrsiCode)
   {
      // Replaces any earlier set rather than adding to it.
      txUrsiCodes = new HashSet<>(1);
      txUrsiCodes.add(txUrsiCode);
   } // setTxUrsiCode()
   
   private void checkOpModes(Set<Integer> set)
   {
      for (Integer opCode : set) checkOpMode(opCode.intValue());
   } // checkOpModes()

   private void checkOpMode(int opCode)
   {
      // Accepts codes 1 through 4; for example, 0 and 5 both throw.
      if (opCode < 1 || opCode >= 5)
         throw new IllegalArgumentException("illegal opMode, " + opCode);
   } // checkOpMode()
}
