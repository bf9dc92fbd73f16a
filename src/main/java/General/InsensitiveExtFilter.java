/*
 * Lets a directory listing keep files whose extension, the text after the last dot, matches one of
 * the given extensions, case ignored.
 */
package General;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts file names with one of the extensions, ignoring case.
 */
public class InsensitiveExtFilter implements FilenameFilter
{
  private final String[] exts;

  public InsensitiveExtFilter(String ext)
  {
    this(new String[] {ext});
  }

  public InsensitiveExtFilter(String[] exts)
  {
    this.exts = exts;
  }

  @Override
  public boolean accept(File dir, String name)
  {
    // A name without a dot makes lastIndexOf give -1, so the whole name is compared; the indexOf
    // test then rejects it, for example a file named gif when gif is listed.
    return Search.scanStrIgnoreCase(exts, name.substring(name.lastIndexOf('.') + 1)) >= 0 &&
           name.indexOf('.') >= 0;
  }
}
