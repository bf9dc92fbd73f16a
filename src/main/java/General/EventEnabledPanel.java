package General;

import java.awt.AWTEvent;

import javax.swing.JPanel;

/**
 * A panel that receives the key events of its own.
 */
public class EventEnabledPanel extends JPanel
{
  public EventEnabledPanel()
  {
    // Key events reach processKeyEvent of this panel even when no key listener is added.
    enableEvents(AWTEvent.KEY_EVENT_MASK);
  }
}
