package core;

import android.view.KeyEvent;

/**
 * Something that can dispatch a key event the default way, past any compat handling.
 */
public interface KeyEventComponent {
    boolean superDispatchKeyEvent(KeyEvent event);
}
