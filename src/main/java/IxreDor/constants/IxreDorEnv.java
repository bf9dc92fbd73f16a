package IxreDor.constants;

/**
 * Where a program runs: on line with the sounder, or off line on its files.
 */
public enum IxreDorEnv
{
  /**
   * isOnlineEnv() compares with ON_LINE, so any other value counts as off line.
   */
  ON_LINE, OFF_LINE
}
