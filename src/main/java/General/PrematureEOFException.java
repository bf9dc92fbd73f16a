package General;

/**
 * Thrown when a file ends inside a data block.
 */
public class PrematureEOFException extends Exception
{
  /**
   * s becomes the detail message that getMessage returns.
   */
  public PrematureEOFException(String s)
  {
    super(s);
  }
}
