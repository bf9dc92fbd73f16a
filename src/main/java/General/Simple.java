package General;

import java.io.File;

/**
 * Choosing input files by their extensions.
 */
public class Simple
{
  /**
   * @param useExtFilter - whether the extensions choose at all
   * @param include - true: only files with one of the extensions are taken;
   * false: files with one of them are left out
   * @param exts - extensions without the dot, case ignored
   */
  public static boolean isAccepted(String fileName, boolean useExtFilter, boolean include,
                                   String[] exts)
  {
    // With the filter on, a name passes when the filter's answer equals include, so include=false
    // keeps exactly the names the filter rejects.
    return !useExtFilter ||
           new InsensitiveExtFilter(exts).accept(null, new File(fileName).getName()) == include;
  }

  /**
   * @return the number of files of the directory that isAccepted takes, with
   * those of its subdirectories when recursive
   */
  public static int countFiles(String dir, boolean useExtFilter, boolean include, String[] exts,
                               boolean recursive)
  {
    int count = 0;
    File[] files = new File(dir).listFiles();
    // listFiles gives null for a path that is not a readable directory, and that counts as no
    // files.
    if (files == null)
    {
      return 0;
    }
    for (File file : files)
    {
      // Directories are never counted themselves. They are only descended into when recursive.
      if (file.isDirectory())
      {
        if (recursive)
        {
          count += countFiles(file.getPath(), useExtFilter, include, exts, recursive);
        }
      }
      else if (isAccepted(file.getPath(), useExtFilter, include, exts))
      {
        count++;
      }
    }
    return count;
  }
}
