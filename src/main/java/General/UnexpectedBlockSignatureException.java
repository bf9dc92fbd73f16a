package General;

/**
 * Thrown when a data block does not start with the expected signature.
 */
public class UnexpectedBlockSignatureException extends Exception
{
  /**
   * s becomes the detail message that getMessage returns.
   */
  public UnexpectedBlockSignatureException(String s)
  {
    super(s);
  }
}
