package General;

/**
 * Thrown when a field of a data block holds an illegal value.
 */
public class IllegalDataFieldException extends Exception
{
  public IllegalDataFieldException(String s)
  {
    // s is the text getMessage returns.
    super(s);
  }
}
