/*
 * Tests the D2D fill program against a live database: console and window runs that load UMS text
 * files, the save modes for a single record, the command-line keys and ini file merged by
 * D2DFill_ControlPar, and moving rejected files into nested error directories. Each loading test
 * uses a fresh station code, and its results are checked through a sum over that station's rows.
 */
package BRIRIRIX.apps.tid.ingestion.d2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.Program.OpSpec_Sounding;
import BRIRIRIX.database.DUMSConnect;
import DigisondeLib.Station;
import General.TimeScale;
import General.constants.DBIngestionResult;
import General.constants.LoadMode;
import IxreDor.Const;
import IxreDor.Data.ScData.Preface.Program;
import IxreDor.Data.ScData.Preface.UniPreface;
import IxreDor.Data.UMSRecord;
import IxreDor.constants.IxreDorEnv;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The database tests need the D2D database (scripts/create-d2d-db.sh); its URL is the system
 * property d2d.url, by default on localhost.
 */
class D2DFillTest {

    static final String URL = System.getProperty("d2d.url",
            "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/d2d.fdb");

    @TempDir
    Path dir;

    private D2DFill_ControlPar controlPar(String... args) throws Exception {
        // The ini file is written only once per temporary directory, so later calls in a test
        // reuse it; its log and error paths lie inside that directory.
        Path ini = dir.resolve("D2DFill.ini");
        if (!Files.exists(ini)) {
            Files.writeString(ini, "DatabaseURL=" + URL + "\nUser=D2D\nPassword=fromIni\nDataInputDir=fromIni\n"
                    + "LogFileName=" + dir.resolve("D2DFill.log") + "\nErrorDir=" + dir.resolve("Error") + "\n");
        }
        String[] all = new String[args.length + 1];
        // The ini file argument comes first, then the test's own keys, which take precedence over
        // the file's values.
        all[0] = "-i:" + ini;
        System.arraycopy(args, 0, all, 1, args.length);
        SetConst.set();
        new BRIRIRIX_ControlPar(all, IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());
        return new D2DFill_ControlPar(all);
    }

    /** A station code of this run only, so that earlier runs leave no records of it. */
    private static String newStation() {
        // 1679616 is 36 to the fourth, so the code is T followed by at most four base-36
        // characters.
        return "T" + Long.toString(System.nanoTime() % 1679616, 36).toUpperCase();
    }

    private String run(D2DFill_ControlPar cp) {
        PrintStream out = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Standard output is captured so the program's report can be searched; the finally block
        // puts the old stream back even if the run throws.
        System.setOut(new PrintStream(text, true));
        try {
            new MainProcess(null, cp).run();
        } finally {
            System.setOut(out);
        }
        return text.toString();
    }

    private static double sumOfAmplitudes(String station) throws Exception {
        Properties p = new Properties();
        p.setProperty("user", "D2D");
        p.setProperty("password", "d2d");
        p.setProperty("roleName", "LOADER");
        try (Connection c = DriverManager.getConnection(URL, p); PreparedStatement st = c.prepareStatement(
                "SELECT COUNT(*) * 1000 + SUM(AMP_DB) FROM UMS_RECORD WHERE STATION = ?")) {
            st.setString(1, station);
            try (ResultSet rs = st.executeQuery()) {
                rs.next();
                return rs.getDouble(1);
            }
        }
    }

    @Test
    void consoleFillStoresRecordsOnceAndReplaceUpdatesThem() throws Exception {
        String station = newStation();
        Path in = Files.createDirectories(dir.resolve("in"));
        Path file = in.resolve(station + ".dop");
        String records = "UMS 1 %1$s 2015-03-01 12:00:00.000 1 2 1 0 0 5.1 310.0 0.0 %2$s\n"
                + "UMS 1 %1$s 2015-03-01 12:00:00.000 1 2 1 0 1 5.1 315.0 0.1 20\n"
                + "UMS 2 %1$s 2015-03-01 12:05:00.000 2 3 2 4 0 7.2 1480.5 -0.3 10\n";
        // The last field of each line is the one summed; the first record's is filled in, with 40
        // here and 45 in the second version of the file.
        Files.writeString(file, String.format(records, station, "40"));
        D2DFill_ControlPar cp = controlPar("-c", "-p:d2d", "-d:" + in);

        assertTrue(run(cp).contains("number of files accepted: 1"));
        assertEquals(3070, sumOfAmplitudes(station), 1e-9);

        Files.writeString(file, String.format(records, station, "45"));
        String output = run(cp);
        // The second run finds all three records already stored and prints one message for each;
        // the sum stays 3070 because nothing is rewritten.
        assertEquals(3, output.split("record already exists").length - 1);
        assertEquals(3070, sumOfAmplitudes(station), 1e-9);

        // In replace mode the first record's 45 takes the place of 40, so the sum becomes 3075.
        cp.mode = LoadMode.REPLACE_DATA;
        run(cp);
        assertEquals(3075, sumOfAmplitudes(station), 1e-9);
    }

    /** Needs a display: the window opens. */
    @Test
    void windowBatchFillEndsByItselfWhenTheLoadIsDone() throws Exception {
        String station = newStation();
        Path in = Files.createDirectories(dir.resolve("in"));
        Files.writeString(in.resolve(station + ".dop"),
                "UMS 1 " + station + " 2015-03-01 12:00:00.000 1 2 1 0 0 5.1 310.0 0.0 40\n");
        controlPar(); // writes D2DFill.ini
        // The program runs in its own JVM with this test's class path, so its window and its exit
        // do not end the test; its output is discarded.
        Process window = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), D2DFill.class.getName(), "-i:" + dir.resolve("D2DFill.ini"),
                "-m:fill", "-p:d2d", "-d:" + in).directory(dir.toFile()).redirectOutput(ProcessBuilder.Redirect.DISCARD)
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try {
            // Within 30 seconds the process must end by itself with code 0 and have stored one row
            // of 40, which gives 1040.
            assertTrue(window.waitFor(30, TimeUnit.SECONDS));
            assertEquals(0, window.exitValue());
            assertEquals(1040, sumOfAmplitudes(station), 1e-9);
        } finally {
            // Also stops the process if the wait timed out or an assertion failed.
            window.destroyForcibly();
        }
    }

    @Test
    void saveRecordInsertsLeavesOrReplaces() throws Exception {
        DUMSConnect db = new DUMSConnect("D2D", "d2d", URL, "LOADER");
        try {
            Statement st = db.createStatement();
            UniPreface preface = new UniPreface(new TimeScale(2015, 2, 1, 12, 0, 0), new Station(newStation()),
                    new Program(1, 2), 1, 2, new OpSpec_Sounding("3"));
            UMSRecord first = new UMSRecord(preface, 0, 6.3, 1210, 0.2, 25);
            UMSRecord second = new UMSRecord(preface, 0, 6.3, 1210, 0.2, 30);
            // The two records differ only in their last value, so the second is a duplicate:
            // without replacing, the stored row is left alone, and with replacing, the row is
            // updated.
            assertEquals(DBIngestionResult.INGESTION_RESULT_INSERT, db.saveRecord(st, first, false));
            assertEquals(DBIngestionResult.INGESTION_RESULT_NONE, db.saveRecord(st, second, false));
            assertEquals(DBIngestionResult.INGESTION_RESULT_UPDATE, db.saveRecord(st, second, true));
        } finally {
            // Rolling back leaves the database without the test's row.
            db.rollback();
            db.close();
        }
    }

    @Test
    void modeKeySelectsLoadModeAndBatch() throws Exception {
        for (LoadMode mode : LoadMode.values()) {
            D2DFill_ControlPar cp = controlPar("-m:" + mode.getKeyValue());
            assertEquals(mode, cp.mode);
            assertTrue(cp.isBatchMode());
        }
        D2DFill_ControlPar cp = controlPar("-m:unknown");
        // An unknown mode key falls back to filling new data and turns batch mode off.
        assertEquals(LoadMode.FILL_NEW_DATA, cp.mode);
        assertFalse(cp.isBatchMode());
    }

    @Test
    void commandLineOverridesIniFile() throws Exception {
        D2DFill_ControlPar cp = controlPar();
        assertEquals("fromIni", cp.dataInputDir);
        assertEquals("fromIni", cp.password);
        assertEquals(URL, cp.databaseURL);
        cp = controlPar("-d:fromArgs", "-p:fromArgs");
        assertEquals("fromArgs", cp.dataInputDir);
        assertEquals("fromArgs", cp.password);
    }

    @Test
    void moveToErrorDirNestsSubdirectories() throws Exception {
        D2DFill_ControlPar cp = controlPar();
        Path a = Files.writeString(dir.resolve("a.dop"), "a");
        Path b = Files.writeString(dir.resolve("b.dop"), "b");
        // The two names nest under the error directory from the ini file; with null as the first
        // name, the file goes straight into that directory and the second name is not used.
        assertTrue(cp.moveToErrorDir(a.toString(), "CompletelyRejected", "ZeroLength"));
        assertTrue(cp.moveToErrorDir(b.toString(), null, "ignored"));
        assertFalse(Files.exists(a));
        assertEquals("a", Files.readString(dir.resolve("Error/CompletelyRejected/ZeroLength/a.dop")));
        assertEquals("b", Files.readString(dir.resolve("Error/b.dop")));
    }
}
