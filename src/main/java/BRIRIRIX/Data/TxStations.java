package BRIRIRIX.Data;

import DigisondeLib.Station;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The transmitter stations that sounders hear, by id, read from the resource
 * TxStations.txt beside this class (lines "&lt;id&gt; &lt;URSI code&gt;", # comments).
 */
public class TxStations
{
  private static TxStations transmitterStations;

  private final Map<Integer, Station> stations = new HashMap<Integer, Station>();

  private TxStations()
  {
    // A missing resource gives a null stream, which fails here with NullPointerException rather
    // than IOException.
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
           TxStations.class.getResourceAsStream("TxStations.txt"), "US-ASCII")))
    {
      String line;
      while ((line = in.readLine()) != null)
      {
        String[] f = line.trim().split("\\s+");
        // Lines without exactly two fields and # lines are skipped; a later line with the same id
        // replaces an earlier one, and a non-numeric id throws NumberFormatException.
        if (f.length == 2 && !f[0].startsWith("#"))
        {
          stations.put(Integer.parseInt(f[0]), new Station(f[1]));
        }
      }
    }
    catch (IOException e)
    {
      // After a failure the field stays null, so the next call reads the file again.
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Synchronized, so concurrent first calls read the file only once.
   */
  public static synchronized TxStations getTransmitterStations()
  {
    if (transmitterStations == null)
    {
      transmitterStations = new TxStations();
    }
    return transmitterStations;
  }

  /**
   * @return the station of the id, null for an unknown id
   */
  public Station getStationById(int id)
  {
    return stations.get(id);
  }
}
