/*
 * Keeps a text field to digits by putting a document filter on its document, through which every
 * insertion passes as a replace; text holding any other character is dropped whole.
 */
package General;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * A text field that takes digits only, for a positive integer.
 */
public class PosIntegerField extends JTextField
{
  public PosIntegerField()
  {
    ((AbstractDocument) getDocument()).setDocumentFilter(new DocumentFilter()
    {
      @Override
      public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr)
          throws BadLocationException
      {
        // An insertion is a replace of nothing, so both go through one check.
        replace(fb, offset, 0, text, attr);
      }

      @Override
      public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attr)
          throws BadLocationException
      {
        // Empty or null text passes so that deletions still work; pasting "12a" inserts nothing.
        if (text == null || text.isEmpty() || StrUtil.isOnlyDigits(text))
        {
          super.replace(fb, offset, length, text, attr);
        }
      }
    });
  }
}
