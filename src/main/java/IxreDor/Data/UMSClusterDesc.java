package IxreDor.Data;

/**
 * Description of a cluster of measurement records: how many entry types
 * (slots) it has.
 */
public class UMSClusterDesc
{
  private final int qtyOfEntryTypes;

  public UMSClusterDesc(int qtyOfEntryTypes)
  {
    // The count is not checked; a negative value makes UMSCluster throw
    // NegativeArraySizeException.
    this.qtyOfEntryTypes = qtyOfEntryTypes;
  }

  public int getQtyOfEntryTypes()
  {
    return qtyOfEntryTypes;
  }
}
