package Graph;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes an animated GIF frame by frame: start, then addFrame for each frame,
 * then finish. Each frame is shown for the delay set before it was added.
 */
public class AnimatedGifEncoder
{
  private static final String GIF_FORMAT = "javax_imageio_gif_image_1.0";

  private int width;
  private int height;
  private int delay_ms;
  /**
   * -1 leaves the loop extension out, so viewers play the animation once.
   */
  private int repeat = -1;

  private ImageWriter writer;
  private ImageOutputStream out;
  private boolean firstFrame;

  /**
   * Starts a new file, replacing an old one.
   */
  public void start(String fileName) throws IOException
  {
    File file = new File(fileName);
    // The old file is deleted first, so a longer old file leaves no stale bytes after the new end.
    file.delete();
    out = ImageIO.createImageOutputStream(file);
    // next() throws when the runtime has no GIF writer.
    writer = ImageIO.getImageWritersByFormatName("gif").next();
    writer.setOutput(out);
    writer.prepareWriteSequence(null);
    firstFrame = true;
  }

  /**
   * Frames of another size are scaled to this one.
   */
  public void setSize(int width, int height)
  {
    this.width = width;
    this.height = height;
  }

  public void setDelay(int delay_ms)
  {
    this.delay_ms = delay_ms;
  }

  /**
   * @param repeat - how many times the animation plays again, 0 for ever,
   * -1 (default) plays it once
   */
  public void setRepeat(int repeat)
  {
    this.repeat = repeat;
  }

  public void addFrame(BufferedImage image) throws IOException
  {
    // Frames are scaled only when a size is set, and the scaled copy is RGB with no alpha. With no
    // size set, each frame keeps its own size.
    if (width > 0 && height > 0 && (image.getWidth() != width || image.getHeight() != height))
    {
      BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = scaled.createGraphics();
      g.drawImage(image, 0, 0, width, height, null);
      g.dispose();
      image = scaled;
    }
    IIOMetadata meta = writer.getDefaultImageMetadata(
      ImageTypeSpecifier.createFromRenderedImage(image), null);
    IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(GIF_FORMAT);
    IIOMetadataNode control = child(root, "GraphicControlExtension");
    control.setAttribute("disposalMethod", "none");
    control.setAttribute("userInputFlag", "FALSE");
    control.setAttribute("transparentColorFlag", "FALSE");
    // GIF delays count hundredths of a second, so 250 ms gives 25 and anything under 10 ms gives
    // 0.
    control.setAttribute("delayTime", String.valueOf(delay_ms / 10));
    control.setAttribute("transparentColorIndex", "0");
    // The loop extension belongs on the first frame only.
    if (firstFrame && repeat >= 0)
    {
      IIOMetadataNode loop = child(child(root, "ApplicationExtensions"), "ApplicationExtension");
      loop.setAttribute("applicationID", "NETSCAPE");
      loop.setAttribute("authenticationCode", "2.0");
      // The block is sub-block 1, then the count as two bytes, low byte first. For example, repeat
      // 300 gives 1, 44, 1.
      loop.setUserObject(new byte[] {1, (byte) repeat, (byte) (repeat >> 8)});
    }
    // getAsTree returns a copy, so the edited tree must be set back to take effect.
    meta.setFromTree(GIF_FORMAT, root);
    writer.writeToSequence(new IIOImage(image, null, meta), null);
    firstFrame = false;
  }

  /**
   * @return the child of the metadata node with that name, added when missing
   */
  private static IIOMetadataNode child(IIOMetadataNode node, String name)
  {
    for (int i = 0; i < node.getLength(); i++)
    {
      if (node.item(i).getNodeName().equals(name))
      {
        return (IIOMetadataNode) node.item(i);
      }
    }
    IIOMetadataNode child = new IIOMetadataNode(name);
    node.appendChild(child);
    return child;
  }

  /**
   * Ends the file; does nothing when no file is started.
   */
  public void finish() throws IOException
  {
    if (writer == null)
    {
      return;
    }
    // The writer is disposed and the stream closed even when ending the sequence fails.
    try
    {
      writer.endWriteSequence();
    }
    finally
    {
      writer.dispose();
      writer = null;
      out.close();
    }
  }
}
