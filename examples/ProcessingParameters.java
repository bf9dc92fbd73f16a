// Global processing parameters read from an ini file, changed and saved.
// Run after `mvn -B -q compile`: java -cp target/classes examples/ProcessingParameters.java
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Control.CommonGlobalProcessingParameters;
import General.ApplicationProperties;
import IxreDor.Const;
import IxreDor.constants.IxreDorEnv;

public class ProcessingParameters {
  public static void main(String[] args) {
    // Built first and not kept; only the ini file and the parameters below are used afterwards.
    new BRIRIRIX_ControlPar(args, IxreDorEnv.OFF_LINE, Const.getBrowserOnlyRunningModeMask());
    ApplicationProperties ini = new ApplicationProperties("Processing.ini", "Processing parameters");
    ini.load();
    CommonGlobalProcessingParameters params = new CommonGlobalProcessingParameters("Iono.");
    // Values are read only after load(), so the file's settings replace the defaults.
    params.get(ini);
    params.setZenithAngle_deg(params.getZenithAngle_deg() + 1);
    // put() comes before save(); without it the changed angle would not reach the file.
    params.put(ini);
    ini.save();
    for (String[] row : params.getParameters()) {
      System.out.println(row[0] + " = " + row[1]);
    }
  }
}
