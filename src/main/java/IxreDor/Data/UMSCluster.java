package IxreDor.Data;

import General.TimeScale;

/**
 * The records of one operation, station and time, each in the slot of its
 * entry type; a slot without a record is null.
 */
public class UMSCluster
{
  private final UMSClusterDesc clusterDesc;
  private final TimeScale time;
  private final UMSRecord[] entries;

  public UMSCluster(UMSClusterDesc clusterDesc, TimeScale time)
  {
    this.clusterDesc = clusterDesc;
    this.time = time;
    // One slot per entry type, all of them null at first.
    entries = new UMSRecord[clusterDesc.getQtyOfEntryTypes()];
  }

  public UMSClusterDesc getClusterDesc()
  {
    return clusterDesc;
  }

  TimeScale getTime()
  {
    return time;
  }

  /**
   * @return the record of the entry type, or null
   */
  public UMSRecord getEntry(int entryType)
  {
    // An entryType outside 0 to the slot count minus 1 throws ArrayIndexOutOfBoundsException.
    return entries[entryType];
  }

  /**
   * Puts the record in the slot of its entry type, replacing the one there.
   */
  void setEntry(UMSRecord record)
  {
    // A second record of the same type replaces the first, yet UMSData still counts both in
    // numberOfRecords.
    entries[record.getEntryType()] = record;
  }
}
