package DigisondeLib;

/**
 * Thrown when a sounding file does not follow its layout.
 */
public class BadDigisondeFileException extends Exception
{
  public BadDigisondeFileException(String s)
  {
    // Carries a message only, no cause.
    super(s);
  }
}
