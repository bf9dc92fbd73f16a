// The query dialog on the D2D database that D2DFill filled. After Run query it prints the
// filter's limits and the records of the sample measurement files (or of the files named as
// arguments) that the filter accepts; the limits are kept in QueryDialog.ini.
// Run after `mvn -B -q package -DskipTests`:
//   java -cp "target/classes:target/lib/*" examples/QueryDialog.java
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.database.DUMSConnect;
import BRIRIRIX.database.DUMSQueryDialog;
import BRIRIRIX.database.DUMSQueryFilter;
import DigisondeLib.Station;
import General.ApplicationProperties;
import IxreDor.Const;
import IxreDor.Data.UMSData;
import IxreDor.Data.UMSDataList;
import IxreDor.Data.UMSRecord;
import IxreDor.constants.IxreDorEnv;

/**
 * Opens the D2D database, lets the user set query limits, and prints which records of the
 * measurement files pass the prepared filter.
 */
public class QueryDialog {
  public static void main(String[] args) throws Exception {
    BRIRIRIX_ControlPar cp =
        new BRIRIRIX_ControlPar(args, IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());
    // The database URL comes from the system property d2d.url and falls back to a local Firebird
    // file; the LOADER role is the one DUMSConnect names for loading.
    DUMSConnect db = new DUMSConnect("D2D", "d2d", System.getProperty("d2d.url",
        "jdbc:firebirdsql://localhost:3050//var/lib/firebird/3.0/data/d2d.fdb"), "LOADER");
    ApplicationProperties ini = new ApplicationProperties("QueryDialog.ini", "Query limits");
    ini.load();
    DUMSQueryDialog dialog = new DUMSQueryDialog(db, null, "Query D2D records");
    // Limits saved by an earlier run are loaded before the dialog is shown, so it opens with them.
    dialog.loadFromProperties(ini);
    dialog.setVisible(true);
    System.out.println("query filter prepared: " + dialog.isQueryFilterPrepared());
    // Nothing is saved or queried unless the dialog prepared a filter; otherwise the ini file
    // keeps the values it was loaded with.
    if (dialog.isQueryFilterPrepared()) {
      dialog.saveToProperties(ini);
      ini.save();
      DUMSQueryFilter filter = (DUMSQueryFilter) dialog.getQueryFilter();
      System.out.println("time " + dialog.getMinTime().toHumanUT() + " to "
          + dialog.getMaxTime().toHumanUT() + ", stations " + filter.getStationUniqueCodes()
          + ", op modes " + filter.getOpModes() + ", sched " + filter.getSchedNumbers()
          + ", prog " + filter.getProgNumbers() + ", tx mode " + filter.getTxMode()
          + ", tx stations " + filter.getTxUrsiCodes());
      // Any command-line arguments replace the two sample files.
      String[] files = args.length > 0 ? args : new String[] {
          "stubs/data/ums/AT138_20150301120000.dop", "stubs/data/ums/JR055_20150301120000.dop"};
      UMSData<Station> data = new UMSData<Station>(cp);
      for (String file : files) {
        data.openFromFile(file, false);
        // Each data operation of the control parameters gives its own list, walked per station,
        // per record and per entry type of the record's cluster.
        for (int op : cp.getDataOperations()) {
          UMSDataList<Station> list = data.getUMSDataList(op);
          for (int st = 0; st < list.getStations().size(); st++) {
            for (int i = 0; i < list.getSize(st); i++) {
              for (int e = 0; e < list.getRecord(st, i).getClusterDesc().getQtyOfEntryTypes(); e++) {
                UMSRecord r = list.getRecord(st, i).getEntry(e);
                // An entry may be null, so it is checked before the filter tests its preface.
                if (r != null && filter.accept(r.getPreface())) {
                  System.out.println("accepted: " + r.getPreface().getStation().getUniqueName()
                      + " op " + op + " " + r.getTimeAsString("yyyy-MM-dd HH:mm:ss.SSS")
                      + " entry " + e + " amp " + r.getAmp() + " dB");
                }
              }
            }
          }
        }
      }
    }
    db.close();
    // The dialog is never disposed, and a shown Swing window keeps the AWT event thread, and so
    // the JVM, running; the explicit exit ends the program.
    System.exit(0);
  }
}
