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

  public Sort(List<String> strings)
  {
    Integer[] order = new Integer[strings.size()];
    for (int i = 0; i < order.length; i++)
    {
      order[i] = i;
    }
    Arrays.sort(order, Comparator.comparing(strings::get));
    templateOrder = Arrays.stream(order).mapToInt(Integer::intValue).toArray();
  }

  /**
   * Sorts the strings in place, ascending.
   */
  public static void qsort(String[] strings)
  {
    Arrays.sort(strings);
  }
}
