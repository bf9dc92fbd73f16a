/*
 * Gives a string combo box and a button that each set one shared small plain dialog font when
 * built.
 */
package IxreDor.Display;

import java.awt.Font;

import javax.swing.JButton;
import javax.swing.JComboBox;

/**
 * Controls with a small font, for dense control bars.
 */
public class FineControls
{
  private static final Font FONT = new Font(Font.DIALOG, Font.PLAIN, 11);

  public static class ComboBox extends JComboBox<String>
  {
    public ComboBox()
    {
      setFont(FONT);
    }
  }

  public static class Button extends JButton
  {
    public Button()
    {
      setFont(FONT);
    }
  }
}
