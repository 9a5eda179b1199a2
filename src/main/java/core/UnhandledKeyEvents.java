package core;

import android.view.KeyEvent;
import android.view.View;

import app.keyevent.KeyEventCompat;

/**
 * Gives a key event that the view hierarchy did not consume to the unhandled-key listeners.
 */
public abstract class UnhandledKeyEvents {
    public static boolean dispatchUnhandledKeyEvent(View view, KeyEvent event) {
        return view != null && KeyEventCompat.handleUnhandledKeyEvent(view, event);
    }
}
