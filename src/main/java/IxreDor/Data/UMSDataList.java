package IxreDor.Data;

import DigisondeLib.Station;

import General.TimeScale;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The clusters of one operation, by station, each station's in time order.
 * @param <S> station type
 */
public class UMSDataList<S extends Station>
{
  /**
   * Parallel lists: clusters.get(i) holds the clusters of stations.get(i).
   */
  private final List<S> stations = new ArrayList<S>();
  private final List<List<UMSCluster>> clusters = new ArrayList<List<UMSCluster>>();

  public List<S> getStations()
  {
    return stations;
  }

  /**
   * @return the number of clusters of the station
   */
  public int getSize(int stIndex)
  {
    return clusters.get(stIndex).size();
  }

  public UMSCluster getRecord(int stIndex, int recIndex)
  {
    return clusters.get(stIndex).get(recIndex);
  }

  /**
   * @return the cluster of the station at the time, added when new
   */
  UMSCluster getCluster(S station, TimeScale time, UMSClusterDesc clusterDesc)
  {
    int stIndex = 0;
    // Stations are matched by unique name, not equals(), and the first Station object of a name is
    // the one kept.
    while (stIndex < stations.size() &&
           !stations.get(stIndex).getUniqueName().equals(station.getUniqueName()))
    {
      stIndex++;
    }
    if (stIndex == stations.size())
    {
      stations.add(station);
      clusters.add(new ArrayList<UMSCluster>());
    }
    List<UMSCluster> list = clusters.get(stIndex);
    // Searches from the end, where the newest cluster sits when records arrive in time order.
    for (int i = list.size() - 1; i >= 0; i--)
    {
      if (list.get(i).getTime().equals(time))
      {
        return list.get(i);
      }
    }
    UMSCluster cluster = new UMSCluster(clusterDesc, time);
    list.add(cluster);
    return cluster;
  }

  /**
   * Puts the clusters of each station in time order.
   */
  void sort()
  {
    for (List<UMSCluster> list : clusters)
    {
      list.sort(new Comparator<UMSCluster>()
      {
        public int compare(UMSCluster a, UMSCluster b)
        {
          // List.sort is stable, so clusters whose times compare equal keep their order.
          return a.getTime().compareTo(b.getTime());
        }
      });
    }
  }
}
