package General;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Messages, the log, files and keys: helpers every program shares. An
 * instance belongs to the control parameters of a program.
 */
public class Util
{
  /**
   * A log file over this size is set aside when the program starts.
   */
  private static final long MAX_LOG_FILE_SIZE = 1024 * 1024;

  /**
   * These are kept as they were before any redirection, so redirected output can still reach the
   * real console.
   */
  private static final PrintStream CONSOLE_OUT = System.out;
  private static final PrintStream CONSOLE_ERR = System.err;

  protected ControlPar controlPar;

  public Util()
  {
  }

  /**
   * User name and password for the database: the known password (ini file or
   * command line) without asking, else asked for in a dialog or, in console
   * mode, at the console.
   * @return {user, password}, or null when cancelled
   */
  public String[] getNamePassword(String prompt) throws IOException
  {
    // A password given beforehand wins without asking. An empty one counts as not given.
    if (controlPar.password != null && controlPar.password.length() > 0)
    {
      return new String[] {controlPar.user, controlPar.password};
    }
    if (controlPar.isConsoleMode())
    {
      BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
      System.out.println(prompt);
      System.out.print("user [" + controlPar.user + "]: ");
      System.out.flush();
      String user = in.readLine();
      // A null line is the end of console input, and it is taken as cancel.
      if (user == null)
      {
        return null;
      }
      System.out.print("password: ");
      System.out.flush();
      String password = in.readLine();
      if (password == null)
      {
        return null;
      }
      // An empty answer keeps the preset user.
      return new String[] {user.length() == 0 ? controlPar.user : user, password};
    }
    JTextField tfUser = new JTextField(controlPar.user, 15);
    JPasswordField pfPassword = new JPasswordField(15);
    JPanel panel = new JPanel(new GridLayout(2, 2));
    panel.add(new JLabel("User:"));
    panel.add(tfUser);
    panel.add(new JLabel("Password:"));
    panel.add(pfPassword);
    if (JOptionPane.showConfirmDialog(controlPar.mainFrame, panel, prompt,
          JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
    {
      return null;
    }
    return new String[] {tfUser.getText(), new String(pfPassword.getPassword())};
  }

  /**
   * All messages go to System.out, so redirectToFile or redirectToLog decides where they end up.
   */
  public static void showMsg(String msg)
  {
    System.out.println(msg);
  }

  public static void showWarn(String msg)
  {
    System.out.println("WARNING: " + msg);
  }

  public static void showError(String msg)
  {
    System.out.println("ERROR: " + msg);
  }

  public static void printThreadStackTrace(Throwable t)
  {
    // Stack traces also go to System.out, so after redirection they land in the log with the
    // messages.
    System.out.println("in thread " + Thread.currentThread().getName() + ":");
    t.printStackTrace(System.out);
  }

  /**
   * Sets an old log aside as name.bak when it has grown over 1 MB, so that the
   * log appended to does not grow without end.
   */
  public static void prepareLogFile(String fileName)
  {
    File file = new File(fileName);
    // length is 0 for a missing file, so a first start renames nothing.
    if (file.length() > MAX_LOG_FILE_SIZE)
    {
      File old = new File(fileName + ".bak");
      // Only one backup is kept. The older one is deleted first, because renameTo may not replace
      // an existing target.
      old.delete();
      file.renameTo(old);
    }
  }

  /**
   * Sends System.out and System.err to the file and, when alsoConsole, to the
   * console as well.
   */
  public static void redirectToFile(String fileName, boolean append, boolean alsoConsole)
  {
    try
    {
      final OutputStream file = new FileOutputStream(fileName, append);
      // Auto-flush sends each println to the file at once.
      System.setOut(new PrintStream(alsoConsole ? new Tee(CONSOLE_OUT, file) : file, true));
      System.setErr(new PrintStream(alsoConsole ? new Tee(CONSOLE_ERR, file) : file, true));
    }
    catch (IOException e)
    {
      showError("cannot open log file " + fileName + ": " + e);
    }
  }

  /**
   * Sends System.out and System.err to the log file of the control parameters
   * (logOutput) and to their window's log area (taLogOutput), or to the console
   * while there is no log area.
   */
  public static void redirectToLog(final ControlPar cp)
  {
    OutputStream log = new OutputStream()
    {
      @Override
      public void write(int b)
      {
        // Single bytes take the array path, so both the log file and the window see every byte.
        write(new byte[] {(byte) b}, 0, 1);
      }

      @Override
      public void write(byte[] b, int off, int len)
      {
        String text = new String(b, off, len);
        // The log file gets the text whether or not a window shows it.
        if (cp.logOutput != null)
        {
          cp.logOutput.print(text);
          cp.logOutput.flush();
        }
        // Without a log area, the text goes to the console stream saved at startup. System.out now
        // points at this stream, and writing there would come straight back here.
        if (cp.taLogOutput == null)
        {
          CONSOLE_OUT.print(text);
          return;
        }
        // Writers on several threads append one at a time, locked on the main frame.
        synchronized (cp.mainFrame)
        {
          cp.taLogOutput.append(text);
        }
      }
    };
    System.setOut(new PrintStream(log, true));
    System.setErr(new PrintStream(log, true));
  }

  /**
   * Writes to two streams.
   */
  private static class Tee extends OutputStream
  {
    private final OutputStream one, two;

    Tee(OutputStream one, OutputStream two)
    {
      this.one = one;
      this.two = two;
    }

    @Override
    public void write(int b) throws IOException
    {
      // Each byte goes to the console first, then to the file.
      one.write(b);
      two.write(b);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException
    {
      one.write(b, off, len);
      two.write(b, off, len);
    }

    @Override
    public void flush() throws IOException
    {
      one.flush();
      two.flush();
    }
  }

  /**
   * Whether the file can be opened for reading now. A file that cannot is
   * reported once, and cannotReadSent keeps the time of that report until the
   * file can be read.
   * @param out - where the report goes, null for the standard output
   */
  public static boolean canRead(File file, Map<File, Long> cannotReadSent, PrintStream out)
  {
    try
    {
      // Opening and closing at once tests readability without reading anything.
      new FileInputStream(file).close();
      // A readable file is forgotten, so it is reported again if it fails later.
      cannotReadSent.remove(file);
      return true;
    }
    catch (IOException e)
    {
      // Only the first failure is reported. Later ones stay quiet while the entry remains.
      if (!cannotReadSent.containsKey(file))
      {
        cannotReadSent.put(file, System.currentTimeMillis());
        (out == null ? System.out : out).println("WARNING: cannot read " + file);
      }
      return false;
    }
  }

  /**
   * @param endLists - lists of file name endings
   * @return the file name without the first ending of the lists that it has,
   * or null when it has none of them
   */
  public static String getNameWithoutSuffix(String fileName, String[]... endLists)
  {
    // Lists and endings are tried in order and the first match wins, so an ending listed earlier
    // beats a longer one listed later.
    for (String[] ends : endLists)
    {
      for (String end : ends)
      {
        // The name must be longer than the ending, so a name that is only the ending gives no
        // match. Case is ignored, so data.TXT with .txt gives data.
        if (fileName.length() > end.length() &&
            fileName.regionMatches(true, fileName.length() - end.length(), end, 0, end.length()))
        {
          return fileName.substring(0, fileName.length() - end.length());
        }
      }
    }
    return null;
  }

  /**
   * Whether another task holds the file locked, so that it must not be taken
   * now. A file that cannot be opened for writing is not counted as locked.
   */
  public static boolean isExclusivelyOwned(String fileName)
  {
    // Mode rw creates the file when it is missing.
    try (RandomAccessFile file = new RandomAccessFile(fileName, "rw"))
    {
      // tryLock gives null when another process holds a lock on the file.
      FileLock lock = file.getChannel().tryLock();
      if (lock == null)
      {
        return true;
      }
      lock.release();
      return false;
    }
    catch (OverlappingFileLockException e)
    {
      // This JVM already holds a lock on the file, which also counts as owned.
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }

  /**
   * Hands a key event of a window's child to the window's own key listeners,
   * so that the window's hot keys work wherever the focus is.
   * @return true when the window consumed the event, so that it goes no further
   */
  public static boolean dispatchHotKeyEvent(KeyEvent e, KeyboardFocusManager manager,
                                            Component window)
  {
    // Events aimed at the window itself are left to normal dispatch. Redispatching them would
    // deliver them twice.
    if (e.getComponent() == window)
    {
      return false;
    }
    // redispatchEvent delivers the event without passing through the dispatchers again, so it does
    // not loop back here.
    manager.redispatchEvent(window, e);
    return e.isConsumed();
  }

  /**
   * Turns on antialiasing and quality rendering.
   */
  public static void setQualityRendering(Graphics g)
  {
    // The cast holds for the Graphics that Swing passes to paint.
    Graphics2D g2 = (Graphics2D) g;
    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                        RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
  }

  /**
   * Checks the extension of a picture file name.
   * @param noExtIsLegal - whether a name without extension passes
   * @return error message, or null when the extension is one SaveImage writes
   */
  public static String checkPicFileExt(String fileName, boolean noExtIsLegal)
  {
    String name = new File(fileName).getName();
    // The last dot of the file name itself is used, so a dot in a directory name is not taken as
    // the extension.
    int dot = name.lastIndexOf('.');
    if (dot < 0)
    {
      return noExtIsLegal ? null : "no extension in graphic file name " + fileName;
    }
    if (SaveImage.Format.isLegal(name.substring(dot + 1)))
    {
      return null;
    }
    return "illegal extension, " + name.substring(dot + 1) + ", for graphic file " + fileName +
           "\nthe following extensions are legal, " + SaveImage.Format.FORMAT_LIST;
  }
}
