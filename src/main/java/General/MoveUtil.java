package General;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Moves files, also between file systems.
 */
public class MoveUtil
{
  /**
   * Moves the file, replacing the target.
   * @return true when moved
   */
  public boolean move(File from, File to)
  {
    try
    {
      // Any failure, including a target that cannot be replaced, becomes a warning and false
      // rather than an exception.
      Files.move(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return true;
    }
    catch (IOException e)
    {
      Util.showWarn("cannot move " + from + " to " + to + ": " + e);
      return false;
    }
  }
}
