package General;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Command line of a program: keys written as -key or -key:value, and the other
 * parameters. Keys are named without the leading dash.
 */
public class CommandLineParam
{
  /**
   * What a key may carry: no value, a value it must have, or either.
   */
  public enum KeyType
  {
    KEY_ONLY, VALUE_ONLY, KEY_OR_VALUE
  }

  /**
   * Insertion order is kept. A key given twice keeps its first place and takes the last value.
   */
  private final Map<String, String> keys = new LinkedHashMap<String, String>();
  private final List<String> notKeyParams = new ArrayList<String>();

  public CommandLineParam(String[] args)
  {
    for (String arg : args)
    {
      // A lone "-" is not a key and goes to the other parameters.
      if (arg.startsWith("-") && arg.length() > 1)
      {
        // The split is at the first colon, so the value may hold colons: -out:C:\dir gives key out
        // and value C:\dir.
        int colon = arg.indexOf(':');
        if (colon < 0)
        {
          // Null marks a key given without a value. "-k:" gives an empty value, not null.
          keys.put(arg.substring(1), null);
        }
        else
        {
          keys.put(arg.substring(1, colon), arg.substring(colon + 1));
        }
      }
      else
      {
        notKeyParams.add(arg);
      }
    }
  }

  /**
   * Checks the keys given against the legal ones.
   * @param legalKeys - keys the program knows
   * @param types - what each of them may carry
   * @param unknownIsError - whether a key not in legalKeys is an error
   * @return error message, or null when the keys are fine
   */
  public String checkParams(String[] legalKeys, KeyType[] types, boolean unknownIsError)
  {
    for (Map.Entry<String, String> entry : keys.entrySet())
    {
      // types is indexed in step with legalKeys and must be at least as long.
      int index = Search.scanStr(legalKeys, entry.getKey());
      if (index < 0)
      {
        if (unknownIsError)
        {
          return "unknown parameter -" + entry.getKey();
        }
        continue;
      }
      // KEY_ONLY rejects even an empty value such as "-k:". KEY_OR_VALUE is never checked.
      if (types[index] == KeyType.KEY_ONLY && entry.getValue() != null)
      {
        return "parameter -" + entry.getKey() + " takes no value";
      }
      if (types[index] == KeyType.VALUE_ONLY &&
          (entry.getValue() == null || entry.getValue().length() == 0))
      {
        return "parameter -" + entry.getKey() + " needs a value, -" + entry.getKey() + ":<value>";
      }
    }
    // Only the first error found is returned.
    return null;
  }

  public boolean isKeyExists(String key)
  {
    return keys.containsKey(key);
  }

  /**
   * @return the value after the colon, or null when the key is absent or has no
   * value
   */
  public String getKeyValue(String key)
  {
    return keys.get(key);
  }

  public String[] getNotKeyParams()
  {
    return notKeyParams.toArray(new String[0]);
  }
}
