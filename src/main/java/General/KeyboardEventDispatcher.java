package General;

import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.KeyEvent;

/**
 * Hands the key events of a window's children to the window's own key
 * listeners, so that its hot keys work wherever the focus is.
 */
public class KeyboardEventDispatcher implements KeyEventDispatcher
{
  private final Window owner;
  private final boolean onlyWhenActive;

  /**
   * @param onlyWhenActive - true: only while the window is the active one
   */
  public KeyboardEventDispatcher(Window owner, boolean onlyWhenActive)
  {
    this.owner = owner;
    this.onlyWhenActive = onlyWhenActive;
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent e)
  {
    // While the window is not active, returning false leaves the event to normal dispatch, so the
    // window's listeners never see it.
    if (onlyWhenActive && !owner.isActive())
    {
      return false;
    }
    return Util.dispatchHotKeyEvent(e, KeyboardFocusManager.getCurrentKeyboardFocusManager(),
                                    owner);
  }
}
