package BRIRIRIX.Control;

import static org.junit.jupiter.api.Assertions.assertEquals;

import BRIRIRIX.BRIRIRIX_ControlPar;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;

import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_Util;
import IxreDor.constants.IxreDorEnv;

import board.BoardStandIn;

import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class CommandPanelTest {

  @Test
  void flushSSTQueueReachesTheBoardBetweenStandbyAndDiag() throws Exception {
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    BoardStandIn board = new BoardStandIn(0);
    // A daemon thread, so a serve loop that never ends does not keep the JVM alive.
    Thread serving = new Thread(board::serve);
    serving.setDaemon(true);
    serving.start();
    // The port is set before the control parameters are made and connected.
    System.setProperty("board.port", String.valueOf(board.getPort()));
    BRIRIRIX_ControlPar cp = new BRIRIRIX_ControlPar(new String[0], IxreDorEnv.ON_LINE, 0);
    cp.getCommControl().connect();

    CommandPanel panel = new CommandPanel(cp); // "Flush SST Queue" is selected
    ((JButton) panel.getComponent(2)).doClick();

    // The board sees the ESC state asked for before and after the flush, and nothing else.
    assertEquals(List.of("ESC_STATE", "FLUSH_SST", "ESC_STATE"), board.received);
    assertEquals(IxreDor_Util.ESC_STATE_DIAG, cp.getESCState());
    board.close();
  }
}
