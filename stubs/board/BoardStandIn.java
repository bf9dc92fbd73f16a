// Stand-in for the sounder's board (ESC), a device this project cannot have; see the README.
package board;

import BRIRIRIX.Comm.PayloadCommand;
import BRIRIRIX.Comm.PayloadDESCConfig;
import BRIRIRIX.Data.BRIRIRIXSpecificForge;
import BRIRIRIX.Data.HkData.DESCConfig;

import IxreDor.Comm.CommControl;
import IxreDor.Comm.Payload;
import IxreDor.Data.AppSpecificForge;
import IxreDor.IxreDor_Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the sounder's board (ESC), a device this project cannot have.
 * It listens on a loopback TCP port (setting board.port), sends its
 * configuration packet to each client that connects, prints every frame it
 * receives, keeps its state (board state, restricted frequency list) and
 * answers state commands; a reboot clears the list, goes through the boot
 * state and sends the configuration again.
 * Start: java -cp target/classes board.BoardStandIn
 */
public class BoardStandIn
{
  private final ServerSocket server;
  private final DESCConfig config = new DESCConfig();
  private int state = IxreDor_Util.ESC_STATE_DIAG;
  private String rfl = "none";
  private volatile Socket client;

  /**
   * Names of the frames received, oldest first.
   */
  public final List<String> received = new CopyOnWriteArrayList<>();

  /**
   * @param port - port to listen on, 0 for any free one
   */
  public BoardStandIn(int port) throws IOException
  {
    server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
    config.setESCVersion("2.1");
    config.setDESCwithDMA(true);
    config.setCard("PP", "PP-3.0");
    config.setCard("TX", "TX-1.2");
    config.setCard("RX", "RX-1.4");
    config.setCard("TRK1", "TRK-1.0");
    config.setCard("TRK2", "TRK-1.0");
    config.setCard("ASW", "ASW-2.0");
  }

  public static void main(String[] args) throws IOException
  {
    AppSpecificForge.setApplicationSpecificForge(new BRIRIRIXSpecificForge());
    BoardStandIn board = new BoardStandIn(Integer.getInteger("board.port", CommControl.DEFAULT_PORT));
    System.out.println("board: listening on " + board.server.getLocalSocketAddress());
    board.serve();
  }

  public int getPort()
  {
    return server.getLocalPort();
  }

  /**
   * Serves one client after the other until closed.
   */
  public void serve()
  {
    while (!server.isClosed())
    {
      try (Socket client = this.client = server.accept())
      {
        System.out.println("board: client " + client.getRemoteSocketAddress() + " connected");
        DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(client.getOutputStream()));
        send(out, new PayloadDESCConfig(config));
        while (true)
        {
          Payload payload = CommControl.readFrame(in);
          if (payload != null)
          {
            System.out.println("board: received " + payload);
            received.add(payload.getName());
            handle(payload, out);
          }
        }
      }
      catch (IOException e)
      {
        System.out.println("board: client gone (" + e + ")");
      }
    }
  }

  public void close() throws IOException
  {
    server.close();
    if (client != null)
    {
      client.close();
    }
  }

  private void handle(Payload payload, DataOutputStream out) throws IOException
  {
    byte[] data = payload.getData();
    switch (payload.getType())
    {
      case PayloadCommand.ESC_STATE:
        if (data[0] == IxreDor_Util.ESC_STATE_STANDBY || data[0] == IxreDor_Util.ESC_STATE_DIAG)
        {
          state = data[0];
        }
        send(out, AppSpecificForge.getPayloadState(state));
        break;
      case PayloadCommand.LOAD_RFL:
        ByteBuffer bands = ByteBuffer.wrap(data);
        StringBuilder list = new StringBuilder();
        for (int i = bands.getShort(); i > 0; i--)
        {
          list.append(String.format(" %.3f-%.3f MHz", bands.getInt() / 1e3, bands.getInt() / 1e3));
        }
        rfl = list.toString().trim();
        break;
      case PayloadCommand.CLEAN_RFL:
        rfl = "none";
        break;
      case PayloadCommand.REBOOT:
        send(out, AppSpecificForge.getPayloadState(IxreDor_Util.ESC_STATE_BOOT));
        rfl = "none";
        send(out, new PayloadDESCConfig(config));
        state = IxreDor_Util.ESC_STATE_DIAG;
        send(out, AppSpecificForge.getPayloadState(state));
        break;
      default: // FLUSH_SST: the stand-in's SST queue holds nothing to flush
    }
    System.out.println("board: state " + state + ", restricted frequencies: " + rfl);
  }

  private static void send(DataOutputStream out, Payload payload) throws IOException
  {
    CommControl.writeFrame(out, payload);
    System.out.println("board: sent " + payload);
  }
}
