package IxreDor.Comm;

import General.Util;

import IxreDor.Data.AppSpecificForge;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * The link to the sounder's board over TCP, to the host and port of the
 * settings board.host and board.port (loopback by default). Posted payloads
 * go on a bounded queue that a sender writes as frames (type byte, length
 * short, payload); received frames become payloads by type, which are checked
 * and processed.
 */
public class CommControl
{
  public static final int DEFAULT_PORT = 4750;
  private static final int QUEUE_CAPACITY = 32;

  /**
   * The queue is bounded, so post and postUrgent return false instead of blocking when the sender
   * falls behind.
   */
  private final LinkedBlockingDeque<Payload> queue = new LinkedBlockingDeque<>(QUEUE_CAPACITY);
  private Socket socket;
  private Thread sender;

  public void connect() throws IOException
  {
    // The system properties choose the host and port at launch, falling back to loopback and
    // DEFAULT_PORT.
    socket = new Socket(System.getProperty("board.host", "localhost"),
                        Integer.getInteger("board.port", DEFAULT_PORT));
    final DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
    final DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
    sender = new Thread(new Runnable()
    {
      public void run()
      {
        send(out);
      }
    }, "board sender");
    // Daemon threads do not keep the program alive when the rest of it ends.
    sender.setDaemon(true);
    sender.start();
    Thread receiver = new Thread(new Runnable()
    {
      public void run()
      {
        receive(in);
      }
    }, "board receiver");
    receiver.setDaemon(true);
    receiver.start();
  }

  public boolean isConnected()
  {
    return socket != null && !socket.isClosed();
  }

  /**
   * @return false when the queue is full
   */
  public boolean post(Payload payload)
  {
    return queue.offerLast(payload);
  }

  /**
   * Puts the payload before all others waiting.
   * @return false when the queue is full
   */
  public boolean postUrgent(Payload payload)
  {
    // Urgent payloads jump the queue but still wait for the frame being written.
    return queue.offerFirst(payload);
  }

  private void send(DataOutputStream out)
  {
    try
    {
      while (true)
      {
        // This blocks until a payload is posted. The interrupt from close ends the loop.
        Payload payload = queue.takeFirst();
        // process runs on the sender thread, before the payload's frame is written.
        payload.process();
        writeFrame(out, payload);
      }
    }
    catch (IOException | InterruptedException e)
    {
      close(e);
    }
  }

  private void receive(DataInputStream in)
  {
    try
    {
      while (true)
      {
        Payload payload = readFrame(in);
        // A frame of unknown type is skipped and reading goes on, because its length and data were
        // already consumed.
        if (payload != null)
        {
          payload.check();
          payload.process();
        }
      }
    }
    catch (IOException e)
    {
      close(e);
    }
  }

  /**
   * Both threads can fail at about the same time. Only one close runs at a time, and only the
   * first to find the socket open warns.
   */
  private synchronized void close(Exception e)
  {
    if (!socket.isClosed())
    {
      Util.showWarn("board link closed: " + e);
    }
    try
    {
      socket.close();
    }
    catch (IOException ignored)
    {
    }
    // The interrupt wakes the sender from takeFirst, which closing the socket alone would not.
    sender.interrupt();
  }

  public static void writeFrame(DataOutputStream out, Payload payload) throws IOException
  {
    out.writeByte(payload.type);
    // writeShort keeps 16 bits and readFrame reads them unsigned, so a frame carries up to 65535
    // bytes.
    out.writeShort(payload.data.length);
    out.write(payload.data);
    out.flush();
  }

  /**
   * @return the received payload, or null for a frame of unknown type
   */
  public static Payload readFrame(DataInputStream in) throws IOException
  {
    // Type and length are read unsigned, matching what writeFrame writes.
    int type = in.readUnsignedByte();
    byte[] data = new byte[in.readUnsignedShort()];
    in.readFully(data);
    Payload payload = AppSpecificForge.getPayload(type, data);
    if (payload == null)
    {
      Util.showError("frame of unknown type " + type + " skipped");
      return null;
    }
    // A payload built from a received frame is marked with out false.
    payload.out = false;
    return payload;
  }
}
