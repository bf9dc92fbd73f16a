/*
 * Stores sounding records in the UMS_RECORD table and lists the stations stored there. A record's
 * key is its station, operation code, start time and entry type. saveRecord first counts rows with
 * that key, then returns without writing, updates the row, or inserts a new one, and tells which
 * through DBIngestionResult. The count, update and insert statements all take the key through
 * setKey, each from its own first key parameter.
 */
package BRIRIRIX.database;

import BRIRIRIX.Data.Program.OpSpec_Sounding;

import General.constants.DBIngestionResult;

import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.UMSRecord;
import IxreDor.database.UMSConnect;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

/**
 * Connection to the D2D database (Firebird): its records are in the table
 * UMS_RECORD, times in UT.
 */
public class DUMSConnect extends UMSConnect
{
   /**
    * The key's four parameters come first in SQL_EXISTS, at 1 to 4, and last in SQL_UPDATE and
    * SQL_INSERT, at 9 to 12, after the eight shared data columns.
    */
   private static final String KEY =
      " WHERE STATION = ? AND OP_CODE = ? AND REC_TIME = ? AND ENTRY_TYPE = ?";
   private static final String SQL_EXISTS = "SELECT COUNT(*) FROM UMS_RECORD" + KEY;
   private static final String SQL_UPDATE =
      "UPDATE UMS_RECORD SET SCHED_NO = ?, PROG_NO = ?, TX_MODE = ?, TX_STATION = ?, FREQ_MHZ = ?," +
      " RANGE_KM = ?, DOPPLER_HZ = ?, AMP_DB = ?" + KEY;
   private static final String SQL_INSERT =
      "INSERT INTO UMS_RECORD (SCHED_NO, PROG_NO, TX_MODE, TX_STATION, FREQ_MHZ, RANGE_KM," +
      " DOPPLER_HZ, AMP_DB, STATION, OP_CODE, REC_TIME, ENTRY_TYPE)" +
      " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

   /**
    * @param role - SQL role to work in, LOADER for loading
    */
   public DUMSConnect(String user, String password, String url, String role) throws SQLException
   {
      super(user, password, url, role);
   } // Constructor()

   @Override
   public DBIngestionResult saveRecord(Statement statement, UMSRecord record, boolean replace)
         throws SQLException
   {
      Connection c = statement.getConnection();
      boolean stored;
      // The statements are prepared on the connection of the given statement, so all reads and
      // writes use the caller's connection.
      try (PreparedStatement exists = c.prepareStatement(SQL_EXISTS))
      {
         setKey(exists, 1, record);
         try (ResultSet rs = exists.executeQuery())
         {
            rs.next();
            stored = rs.getInt(1) > 0;
         }
      }
      // When a row with this key exists and replace is false, nothing is written and NONE is
      // returned.
      if (stored && !replace)
      {
         return DBIngestionResult.INGESTION_RESULT_NONE;
      }
      try (PreparedStatement write = c.prepareStatement(stored ? SQL_UPDATE : SQL_INSERT))
      {
         UniPreface preface = record.getPreface();
         // The preface's operation must be an OpSpec_Sounding, or the cast throws
         // ClassCastException.
         OpSpec_Sounding operation = (OpSpec_Sounding) preface.getOperation();
         write.setInt(1, preface.getSchedNumber());
         write.setInt(2, preface.getProgNumber());
         write.setInt(3, preface.getProgram().getTxModeId());
         // The transmitter id is stored as an integer, so "0" for no transmitter becomes 0; a
         // non-numeric id throws NumberFormatException.
         write.setInt(4, Integer.parseInt(operation.getTransmitterID()));
         write.setDouble(5, record.getFreq());
         write.setDouble(6, record.getRange());
         write.setDouble(7, record.getDoppler());
         write.setDouble(8, record.getAmp());
         setKey(write, 9, record);
         // Any row count other than exactly one is reported as ERROR rather than thrown.
         if (write.executeUpdate() != 1)
         {
            return DBIngestionResult.INGESTION_RESULT_ERROR;
         }
      }
      return stored ? DBIngestionResult.INGESTION_RESULT_UPDATE
                    : DBIngestionResult.INGESTION_RESULT_INSERT;
   } // saveRecord()

   /**
    * Sets station, operation, time and entry type from parameter first on.
    */
   private static void setKey(PreparedStatement ps, int first, UMSRecord record)
         throws SQLException
   {
      UniPreface preface = record.getPreface();
      ps.setString(first, preface.getStation().getUniqueName());
      ps.setInt(first + 1, preface.getProgram().getOperationCode());
      // The start time's milliseconds become a LocalDateTime at UTC, so the stored time is UT
      // whatever the JVM's zone; e.g. 0 ms gives 1970-01-01T00:00.
      ps.setObject(first + 2, LocalDateTime.ofInstant(
         Instant.ofEpochMilli(preface.getStartTime().getTimeInMillis()), ZoneOffset.UTC));
      ps.setInt(first + 3, record.getEntryType());
   } // setKey()

   @Override
   public List<String> getStationUniqueCodeList(Statement statement) throws SQLException
   {
      List<String> codes = new ArrayList<String>();
      // Gives each station name once, sorted; an empty table gives an empty list.
      try (ResultSet rs = statement.executeQuery(
             "SELECT DISTINCT STATION FROM UMS_RECORD ORDER BY STATION"))
      {
         while (rs.next())
         {
            codes.add(rs.getString(1));
         }
      }
      return codes;
   } // getStationUniqueCodeList()
} // class DUMSConnect

