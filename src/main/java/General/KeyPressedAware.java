package General;

import java.awt.event.KeyListener;

/**
 * A component that handles the key events its window hands on to it.
 */
public interface KeyPressedAware extends KeyListener
{
}
