package General;

/**
 * Searches in arrays of strings.
 */
public class Search
{
  /**
   * @return index of the first element equal to str, or -1
   */
  public static int scanStr(String[] array, String str)
  {
    for (int i = 0; i < array.length; i++)
    {
      // A null element throws. A null str matches nothing.
      if (array[i].equals(str))
      {
        return i;
      }
    }
    return -1;
  }

  /**
   * @return index of the first element equal to str ignoring case, or -1
   */
  public static int scanStrIgnoreCase(String[] array, String str)
  {
    for (int i = 0; i < array.length; i++)
    {
      if (array[i].equalsIgnoreCase(str))
      {
        return i;
      }
    }
    return -1;
  }
}
