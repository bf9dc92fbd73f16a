package General;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * Writes pictures drawn by image components to files.
 */
public class SaveImage
{
  /**
   * Picture file formats, named by their file extensions.
   */
  public static class Format
  {
    /**
     * These are lower case. isLegal ignores case, and toFile lowers the extension before asking
     * ImageIO for a writer.
     */
    private static final String[] EXTS = {"png", "gif", "jpg", "jpeg", "bmp"};

    public static final String FORMAT_LIST = String.join(", ", EXTS);

    public static boolean isLegal(String ext)
    {
      return Search.scanStrIgnoreCase(EXTS, ext) >= 0;
    }
  }

  /**
   * Paints the component, sized to size, into the image and writes the image in the format of
   * the file's extension.
   */
  public static void toFile(JComponent drawable, BufferedImage image, String fileName,
                            Dimension size) throws IOException
  {
    // The name is checked before painting, so a bad name costs no drawing and writes nothing.
    String errMsg = Util.checkPicFileExt(fileName, false);
    if (errMsg != null)
    {
      throw new IOException(errMsg);
    }
    // The component is sized before painting, so it paints at the picture's size.
    drawable.setSize(size);
    Graphics2D g = image.createGraphics();
    try
    {
      drawable.paint(g);
    }
    finally
    {
      g.dispose();
    }
    String ext = fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase();
    // ImageIO.write returns false rather than throwing when no writer exists for the format.
    if (!ImageIO.write(image, ext, new File(fileName)))
    {
      throw new IOException("no writer for " + fileName);
    }
  }
}
