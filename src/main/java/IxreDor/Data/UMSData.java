package IxreDor.Data;

import DigisondeLib.Station;

import General.IllegalDataFieldException;
import General.PrematureEOFException;
import General.UnexpectedBlockSignatureException;

import IxreDor.IxreDor_ControlPar;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The measurement records of a file: records of one operation, station and
 * time form a cluster, where the entry type picks the slot; the clusters are
 * kept by operation and station.
 * @param <S> station type
 */
public class UMSData<S extends Station>
{
  /**
   * Entry types of a cluster: 0 to 3.
   */
  private static final UMSClusterDesc CLUSTER_DESC = new UMSClusterDesc(4);

  private final IxreDor_ControlPar<S> cp;
  private final Map<Integer, UMSDataList<S>> dataLists = new LinkedHashMap<Integer, UMSDataList<S>>();
  private int numberOfRecords;

  public UMSData(IxreDor_ControlPar<S> cp)
  {
    this.cp = cp;
  }

  /**
   * Reads the records of a measurement file. An empty file gives no records.
   * @param append - false, as every caller passes: the records read before are dropped
   * @throws IllegalDataFieldException for a record of an operation the
   * program does not handle or of an unknown entry type
   */
  @SuppressWarnings("unchecked")
  public void openFromFile(String fileName, boolean append)
      throws IOException, UnexpectedBlockSignatureException, PrematureEOFException,
             IllegalDataFieldException
  {
    // append is never read, so the lists are always rebuilt and the records read before are
    // dropped.
    dataLists.clear();
    numberOfRecords = 0;
    // A list is created up front for every handled operation, so getUMSDataList() returns a stored
    // list even for an operation that has no records.
    for (int operation : cp.getDataOperations())
    {
      dataLists.put(operation, new UMSDataList<S>());
    }
    for (UMSRecord record : UMSFileReader.read(fileName))
    {
      int operation = record.getPreface().getProgram().getOperationCode();
      UMSDataList<S> dataList = dataLists.get(operation);
      if (dataList == null)
      {
        // The read stops here. Records taken so far stay in the lists and in the count, and the
        // lists are left unsorted.
        throw new IllegalDataFieldException(fileName + ": operation code " + operation +
                                            " is not handled");
      }
      // Checked before setEntry(), which would otherwise fail on the array index.
      if (record.getEntryType() < 0 || record.getEntryType() >= CLUSTER_DESC.getQtyOfEntryTypes())
      {
        throw new IllegalDataFieldException(fileName + ": entry type " + record.getEntryType() +
                                            " is not 0 to " + (CLUSTER_DESC.getQtyOfEntryTypes() - 1));
      }
      // The cast is unchecked, so a station of another type fails only where S is used.
      dataList.getCluster((S) record.getPreface().getStation(), record.getPreface().getStartTime(),
                          CLUSTER_DESC).setEntry(record);
      numberOfRecords++;
    }
    // Sorting is done once at the end. getCluster() matches by equal time, not by position, so the
    // lists can stay unsorted while reading.
    for (UMSDataList<S> dataList : dataLists.values())
    {
      dataList.sort();
    }
  }

  /**
   * @return true when no record is read
   */
  public boolean isEmpty()
  {
    return numberOfRecords == 0;
  }

  public int getNumberOfRecords()
  {
    return numberOfRecords;
  }

  /**
   * @return the clusters of the operation, empty for one the program does not
   * handle
   */
  public UMSDataList<S> getUMSDataList(int operation)
  {
    UMSDataList<S> dataList = dataLists.get(operation);
    // Returns a new list that is not stored, so anything added to it is lost.
    return dataList == null ? new UMSDataList<S>() : dataList;
  }
}
