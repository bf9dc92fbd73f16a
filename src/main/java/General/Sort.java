package General;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts strings. An instance leaves the strings in place and gives their order:
 * templateOrder[k] is the index of the k-th smallest string.
 */
public class Sort
{
  public int[] templateOrder;

  public Sort(String[] strings)
  {
    this(Arrays.asList(strings));
  }

  public Sort(final List<String> strings)
  {
    // The indexes are boxed because Arrays.sort with a comparator takes objects only. That sort is
    // stable, so equal strings keep their input order.
    Integer[] order = new Integer[strings.size()];
    for (int i = 0; i < order.length; i++)
    {
      order[i] = i;
    }
    Arrays.sort(order, new Comparator<Integer>()
    {
      public int compare(Integer a, Integer b)
      {
        // The order is that of compareTo, so upper case sorts before lower case. A null string
        // throws.
        return strings.get(a).compareTo(strings.get(b));
      }
    });
    templateOrder = new int[order.length];
    for (int i = 0; i < order.length; i++)
    {
      templateOrder[i] = order[i];
    }
  }

  /**
   * Sorts the strings in place, ascending.
   */
  public static void qsort(String[] strings)
  {
    Arrays.sort(strings);
  }
}
