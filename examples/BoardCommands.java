// Connects the control parameters to the board (start board.BoardStandIn first)
// and opens the command frame; the board's configuration packet is reported on connecting.
// Run after `mvn -B -q compile`: java -cp target/classes examples/BoardCommands.java
import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Control.CommandFrame;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import IxreDor.Data.AppSpecificForge;
import IxreDor.constants.IxreDorEnv;
import java.io.IOException;
import javax.swing.SwingUtilities;

public class BoardCommands {
  public static void main(String[] args) {
    // The forge is installed before anything connects, so frame types it knows are built as
    // PayloadCommand or PayloadDESCConfig.
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(args, IxreDorEnv.ON_LINE, 0);
    try {
      // A failed connection is only printed below; the command frame still opens.
      cp.getCommControl().connect();
    } catch (IOException e) {
      System.out.println("Board not connected: " + e.getMessage());
    }
    // The frame is built on the Swing event dispatch thread.
    SwingUtilities.invokeLater(() -> new CommandFrame(cp));
  }
}
