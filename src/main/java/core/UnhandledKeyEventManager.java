package core;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Per-view record of unhandled-key dispatch: the views with listeners, the keys captured by a view
 * (by key code) and the event last dispatched.
 */
public final class UnhandledKeyEventManager {
    public WeakHashMap<View, Boolean> listenerViews;
    public SparseArray<WeakReference<View>> capturedKeys;
    public WeakReference<KeyEvent> lastDispatchedEvent;
}
