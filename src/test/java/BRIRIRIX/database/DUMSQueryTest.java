/*
 * Tests the UMS query dialog and its filter. The dialog tests show a DUMSQueryDialog on the Swing
 * event thread, press its "Run query" button and read the filter it prepares. The first checks
 * that limits loaded from properties, saved again and loaded into a second dialog give the same
 * filter. The second checks that a bad date keeps the dialog from preparing a filter. The filter
 * tests build DUMSQueryFilter directly and test each limit with prefaces that differ from an
 * accepted one in a single field.
 */
package BRIRIRIX.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.constants.TxMode;
import DigisondeLib.Station;
import General.ApplicationProperties;
import General.TimeScale;
import IxreDor.Data.ScData.Preface.Program;
import IxreDor.Data.ScData.Preface.UniPreface;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The dialog test needs the D2D database (URL: system property d2d.url) and a display.
 */
class DUMSQueryTest {

    static final String URL = System.getProperty("d2d.url",
            "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/d2d.fdb");

    /** A record of 2015-03-01 at 12:00 plus minutes. */
    private static UniPreface preface(String station, int minutes, int op, int sched, int prog, int txMode,
                                      String txId) {
        TimeScale time = new TimeScale(2015, 2, 1, 12, minutes, 0);
        // Minutes may fall outside 0..59; the filter test uses -1 and 61 for times just before and
        // just after its hour.
        return new UniPreface(time, new Station(station), new Program(op, txMode), sched, prog,
                new OpSpec_Sounding(txId));
    }

    /** The components of a type in the order they were added. */
    private static <T> List<T> all(Container c, Class<T> type, List<T> found) {
        // Depth first: a component is added before the ones inside it, so indexes follow the order
        // of the component tree.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                all((Container) child, type, found);
            }
        }
        return found;
    }

    private static JButton button(Container c, String text) {
        for (JButton button : all(c, JButton.class, new ArrayList<>())) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        // When no button has that text, the result is null.
        return null;
    }

    private static DUMSQueryDialog open(DUMSConnect db, ApplicationProperties limits) throws Exception {
        DUMSQueryDialog dialog = new DUMSQueryDialog(db, null, "query");
        dialog.loadFromProperties(limits);
        return show(dialog);
    }

    private static DUMSQueryDialog show(DUMSQueryDialog dialog) throws Exception {
        // The dialog is shown on the event thread; the loop polls up to 100 times at 50 ms, five
        // seconds in all, and returns even if the dialog never shows.
        SwingUtilities.invokeLater(() -> dialog.setVisible(true));
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        return dialog;
    }

    private static DUMSQueryDialog runQuery(DUMSQueryDialog dialog) throws Exception {
        // invokeAndWait returns only after the click has been handled on the event thread, so the
        // filter can be checked right after it.
        SwingUtilities.invokeAndWait(() -> button(dialog.getContentPane(), "Run query").doClick());
        assertTrue(dialog.isQueryFilterPrepared());
        return dialog;
    }

    @Test
    void runQueryBuildsFilterOfTheChosenLimitsWhichComeBackFromPropertiesAndRunAgain(@TempDir Path dir) throws Exception {
        ApplicationProperties limits = new ApplicationProperties(dir.resolve("a.ini").toString(), "a");
        limits.put("UMSQueryMinTime", new TimeScale(2015, 2, 1, 0, 0, 0));
        TimeScale end = new TimeScale(2015, 2, 2, 0, 0, 0);
        limits.put("UMSQueryMaxTime", end);
        limits.put("AnyStation", false);
        limits.put("StationUrsiCode", "AT138");
        limits.put("AnyOpMode", false);
        limits.put("OpMode", 1);
        limits.put("AnyTxMode", false);
        limits.put("TxMode", 2);
        limits.put("AnyTxStation", false);
        limits.put("TxStationUrsiCode", "JR055");
        DUMSConnect db = new DUMSConnect("D2D", "d2d", URL, "LOADER");
        try {
            DUMSQueryDialog first = runQuery(open(db, limits));
            ApplicationProperties saved = new ApplicationProperties(dir.resolve("b.ini").toString(), "b");
            first.saveToProperties(saved);
            // The first dialog and a second one opened from the saved properties must yield the
            // same filter.
            for (DUMSQueryDialog dialog : new DUMSQueryDialog[] {first, runQuery(open(db, saved))}) {
                DUMSQueryFilter filter = (DUMSQueryFilter) dialog.getQueryFilter();
                assertEquals(Set.of("AT138"), filter.getStationUniqueCodes());
                assertEquals(Set.of(1), filter.getOpModes());
                // No program limit was given, so program numbers stay null.
                assertNull(filter.getProgNumbers());
                assertEquals(TxMode.TX_DISABLED_DIGI_OBL, filter.getTxMode());
                assertEquals(Set.of("JR055"), filter.getTxUrsiCodes());
                // A preface from AT138 passes, while one that names JR055 as the station fails,
                // even though JR055 is the allowed transmitter.
                assertTrue(filter.accept(preface("AT138", 5, 1, 2, 3, 2, "2")));
                assertFalse(filter.accept(preface("JR055", 5, 1, 2, 3, 2, "2")));
                // the end is exclusive, 1 ms off the given end however often the query runs
                assertEquals(end.getTimeInMillis() - 1, dialog.getMaxTime().getTimeInMillis());
            }
            // Showing the first dialog again and running a third query still gives the end minus
            // one millisecond.
            assertEquals(end.getTimeInMillis() - 1, runQuery(show(first)).getMaxTime().getTimeInMillis());
        } finally {
            db.close();
        }
    }

    @Test
    void runQueryWaitsForRightTimesAndTakesAnEmptyScheduleAsNoLimit(@TempDir Path dir) throws Exception {
        ApplicationProperties limits = new ApplicationProperties(dir.resolve("a.ini").toString(), "a");
        limits.put("UMSQueryMinTime", new TimeScale(2015, 2, 1, 0, 0, 0));
        limits.put("AnyStation", true);
        DUMSConnect db = new DUMSConnect("D2D", "d2d", URL, "LOADER");
        try {
            DUMSQueryDialog dialog = open(db, limits);
            // start, end, program and schedule fields; the schedule's "Any" box is the fourth
            List<JTextField> fields = all(dialog.getContentPane(), JTextField.class, new ArrayList<>());
            JButton run = button(dialog.getContentPane(), "Run query");
            SwingUtilities.invokeAndWait(() -> {
                // Day 32 is not a valid day of the month, so pressing the button leaves the dialog
                // open with no filter.
                fields.get(0).setText("2015-03-32 00:00");
                run.doClick();
            });
            assertTrue(dialog.isShowing());
            assertFalse(dialog.isQueryFilterPrepared());
            SwingUtilities.invokeAndWait(() -> {
                // Ticking the schedule's Any box and emptying its field lets the query run with no
                // schedule limit.
                all(dialog.getContentPane(), JCheckBox.class, new ArrayList<>()).get(3).doClick();
                fields.get(3).setText("");
                run.doClick();
            });
            assertTrue(dialog.isQueryFilterPrepared());
            // The start time comes from the loaded limits unchanged.
            assertEquals(new TimeScale(2015, 2, 1, 0, 0, 0), dialog.getMinTime());
            assertNull(dialog.getQueryFilter().getSchedNumbers());
        } finally {
            db.close();
        }
    }

    @Test
    void filterRejectsEveryLimitThatDoesNotMatch() {
        // The window runs from 12:00 to 13:00, and the preface at minute 60, exactly 13:00, is
        // accepted.
        DUMSQueryFilter filter = new DUMSQueryFilter(new TimeScale(2015, 2, 1, 12, 0, 0),
                new TimeScale(2015, 2, 1, 13, 0, 0));
        filter.setStationUniqueCode("AT138");
        filter.setOpMode(1);
        filter.setSchedNumber(2);
        filter.setProgNumber(3);
        filter.setTxMode(TxMode.TX_DISABLED_DIGI_OBL);
        filter.setTxUrsiCode("JR055");
        assertTrue(filter.accept(preface("AT138", 60, 1, 2, 3, 2, "2")));
        // Each rejected preface changes one field of the accepted one: minute -1 or 61, the
        // station, op mode 2, schedule 4, program 4, mode 3, or the transmitter id 3, a blank or
        // 0.
        UniPreface[] rejected = {preface("AT138", -1, 1, 2, 3, 2, "2"), preface("AT138", 61, 1, 2, 3, 2, "2"),
            preface("JR055", 5, 1, 2, 3, 2, "2"), preface("AT138", 5, 2, 2, 3, 2, "2"),
            preface("AT138", 5, 1, 4, 3, 2, "2"), preface("AT138", 5, 1, 2, 4, 2, "2"),
            preface("AT138", 5, 1, 2, 3, 3, "2"), preface("AT138", 5, 1, 2, 3, 2, "3"),
            preface("AT138", 5, 1, 2, 3, 2, " "), preface("AT138", 5, 1, 2, 3, 2, "0")};
        for (UniPreface preface : rejected) {
            assertFalse(filter.accept(preface));
        }
    }

    @Test
    void txStationNeedsObliqueModeAndIllegalOpModeIsRefused() {
        DUMSQueryFilter filter = new DUMSQueryFilter();
        // A new filter allows op mode 1 only.
        assertEquals(Set.of(1), filter.getOpModes());
        filter.setTxUrsiCode("JR055");
        // With only a transmitter code and no mode set, the filter rejects the same preface that
        // the fully set filter above accepts.
        assertFalse(filter.accept(preface("AT138", 5, 1, 2, 3, 2, "2")));
        // Op mode 5, and any set holding 0, are refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> filter.setOpMode(5));
        assertThrows(IllegalArgumentException.class, () -> filter.setOpModes(Set.of(1, 0)));
    }
}
