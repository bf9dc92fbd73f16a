/*
 * Loads measurement files into a UMSData. Checks how its records group by station into lists and
 * clusters, that bad operation or entry codes are rejected, and that an empty file leaves no
 * records.
 */
package IxreDor.Data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import DigisondeLib.Station;
import General.IllegalDataFieldException;
import IxreDor.IxreDor_ControlPar;
import IxreDor.constants.IxreDorEnv;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UMSDataTest {

    private static final String DATA = "stubs/data/ums/";

    /**
     * JUnit 5 makes a new test instance for each test method, so each test starts with a fresh
     * UMSData.
     */
    private final UMSData<Station> data = new UMSData<Station>(
            new IxreDor_ControlPar<Station>(IxreDorEnv.OFF_LINE, 0));

    @Test
    void recordsOfOneOperationStationAndTimeFormACluster() throws Exception {
        data.openFromFile(DATA + "AT138_20150301120000.dop", false);
        assertEquals(4, data.getNumberOfRecords());
        UMSDataList<Station> soundings = data.getUMSDataList(1);
        assertEquals("AT138", soundings.getStations().get(0).getUniqueName());
        assertEquals(2, soundings.getSize(0));
        UMSCluster cluster = soundings.getRecord(0, 0);
        assertNotNull(cluster.getEntry(1));
        assertNull(cluster.getEntry(2));
        assertEquals(1, data.getUMSDataList(2).getSize(0));
    }

    @Test
    void unhandledOperationOrEntryTypeIsRejectedAndAnEmptyFileHasNoRecords(@TempDir Path dir) throws Exception {
        // The line has the fourteen fields the reader expects. The first %s fills the operation
        // code field and the second the entry type.
        String line = "UMS %s AT138 2015-03-01 12:00:00.000 1 2 1 0 %s 5.1 310.0 0.0 1";
        // One line carries operation 9 and the other entry type 7; everything else is the same
        // record.
        for (String bad : new String[] {String.format(line, 9, 0), String.format(line, 1, 7)}) {
            // Files.writeString truncates by default, so the second pass replaces the first bad
            // line.
            Path file = Files.writeString(dir.resolve("bad.dop"), bad);
            assertThrows(IllegalDataFieldException.class, () -> data.openFromFile(file.toString(), false));
        }
        data.openFromFile(DATA + "empty.dop", false);
        assertTrue(data.isEmpty());
    }
}
