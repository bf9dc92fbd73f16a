/*
 * Lets a directory listing keep only files whose whole name equals one of the given names, case
 * ignored; the directory is not looked at.
 */
package General;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the listed file names, ignoring case.
 */
public class InsensitiveFilenameFilter implements FilenameFilter
{
  private final String[] names;

  public InsensitiveFilenameFilter(String[] names)
  {
    this.names = names;
  }

  @Override
  public boolean accept(File dir, String name)
  {
    // scanStrIgnoreCase gives the index of the match or -1.
    return Search.scanStrIgnoreCase(names, name) >= 0;
  }
}
