package General;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * File names and copies.
 */
public class FileRW
{
  /**
   * @return the name of the file without its directory
   */
  public static String getFileName(String path)
  {
    return new File(path).getName();
  }

  /**
   * @return the directory of the file, "." when the name has none
   */
  public static String getPath(String path)
  {
    String parent = new File(path).getParent();
    // "a.txt" gives "." and "/a.txt" gives "/".
    return parent == null ? "." : parent;
  }

  /**
   * Copies a file, replacing the target.
   */
  public static void fileCopy(String from, String to) throws IOException
  {
    // The target directory must exist already; an existing target file is overwritten.
    Files.copy(Paths.get(from), Paths.get(to), StandardCopyOption.REPLACE_EXISTING);
  }
}
