package IxreDor.Data.ScData.Preface;

/**
 * The measuring program of a record: its operation and transmitter mode.
 */
public class Program
{
  /**
   * This code indexes Const's operation names. UMSData accepts only codes that have a name, which
   * are 1 and up.
   */
  private final int operationCode;
  private final int txModeId;

  public Program(int operationCode, int txModeId)
  {
    this.operationCode = operationCode;
    this.txModeId = txModeId;
  }

  public int getOperationCode()
  {
    return operationCode;
  }

  /**
   * @return the id of the transmitter mode
   */
  public int getTxModeId()
  {
    return txModeId;
  }
}
