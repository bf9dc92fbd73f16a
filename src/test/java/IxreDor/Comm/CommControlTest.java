package IxreDor.Comm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import BRIRIRIX.Comm.PayloadCommand;

import org.junit.jupiter.api.Test;

class CommControlTest {

  @Test
  void fullQueueRefusesPayloads() {
    CommControl comm = new CommControl();
    Payload payload = new PayloadCommand(PayloadCommand.FLUSH_SST, new byte[0]);
    for (int i = 0; i < CommControl.QUEUE_CAPACITY; i++) {
      assertTrue(comm.post(payload));
    }
    assertFalse(comm.post(payload));
    assertFalse(comm.postUrgent(payload));
  }
}
