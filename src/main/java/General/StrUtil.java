package General;

/**
 * String helpers.
 */
public class StrUtil
{
  /**
   * @return true when s is not empty and holds only the digits 0-9
   */
  public static boolean isOnlyDigits(String s)
  {
    for (int i = 0; i < s.length(); i++)
    {
      if (s.charAt(i) < '0' || s.charAt(i) > '9')
      {
        return false;
      }
    }
    // This is checked after the loop, so the empty string gives false although no wrong character
    // was found.
    return s.length() > 0;
  }

  /**
   * Splits a list at each separator, for example "a,b,,c" gives a, b, "" and c.
   */
  public static String[] listToArray(String list, char separator)
  {
    // Quoting makes separators such as '.' or '|' literal. The limit -1 keeps trailing empty
    // fields.
    return list.split(java.util.regex.Pattern.quote(String.valueOf(separator)), -1);
  }
}
