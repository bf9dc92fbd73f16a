package IxreDor;

/**
 * The processing steps and operations of a sounder, by code.
 */
public class AllProcSteps
{
  /**
   * @return the name of the operation, or "operation &lt;code&gt;" for an
   * unknown code
   */
  public static String getOpName(int opCode)
  {
    String[] names = Const.getOperationNames();
    // Code 0 and codes outside the table get the generic text.
    return opCode > 0 && opCode < names.length ? names[opCode] : "operation " + opCode;
  }
}
