/*
 * Writes a single BufferedImage as GIF to an output stream that the caller opens and closes.
 */
package General;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/**
 * Writes one picture as a GIF.
 */
public class GIFEncoder
{
  private final BufferedImage image;
  private final OutputStream os;

  public GIFEncoder(BufferedImage image, OutputStream os)
  {
    this.image = image;
    this.os = os;
  }

  public void encode() throws IOException
  {
    // ImageIO.write returns false instead of throwing when no writer takes the image, so that case
    // is raised as an IOException.
    if (!ImageIO.write(image, "gif", os))
    {
      throw new IOException("no GIF writer");
    }
  }
}
