package IxreDor.Control;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Names of the global processing parameters, each with the number of the form
 * control where it is shown.
 */
public class GenGlobalProcessingParamNames
{
  private static final Map<String, Integer> FORM_NUMBERS = new LinkedHashMap<String, Integer>();

  protected static void add(String name, int formNumber)
  {
    // Names keep their insertion order. Adding a name again replaces its form number but keeps its
    // first place.
    FORM_NUMBERS.put(name, formNumber);
  }
}
