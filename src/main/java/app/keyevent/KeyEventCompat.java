/*
 * Replays the pre-API-28 key dispatch order for an activity, a dialog or a plain view, and falls
 * back to the component's own super dispatch. dispatchKeyEventCompat is the entry point. On API 28
 * and later it defers straight to the component. Otherwise it tries, in order, the action bar
 * menu-key hook, the dialog's key listener, the window, the unhandled-key path and
 * KeyEvent.dispatch. Reflection lookups are cached in static fields, each paired with a resolved
 * flag, so a failed lookup is never retried. handleUnhandledKeyEvent keeps per-view state in a
 * view tag.
 */
package app.keyevent;

import core.KeyEventComponent;
import core.UnhandledKeyEventManager;
import core.UnhandledKeyEvents;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import live.innovatehub.biboyz.pos.R;

/**
 * Helper for accessing features in {@link android.view.KeyEvent}.
 */
public abstract class KeyEventCompat {

  /**
   * Cached reflective handle to Dialog's private key listener field. It stays null when the lookup
   * failed, and onKeyListenerResolved records that the lookup has already run.
   */
  public static Field onKeyListenerField;
  public static boolean onKeyListenerResolved;

  /**
   * Cached action bar onMenuKeyEvent method. It is null when the lookup failed, and
   * menuKeyResolved marks that the lookup was attempted.
   */
  public static Method onMenuKeyEventMethod;
  public static boolean menuKeyResolved;

  /** Returns a new dynamic proxy for the given interface, or {@code null} if the handler is null. */
  public static <T> T newProxy(Class<T> interfaceType, InvocationHandler handler) {
    // A null handler short-circuits to null, so no proxy is built. Otherwise the proxy uses this
    // class's loader and implements only the one requested interface.
    return handler == null ? null : interfaceType.cast(Proxy.newProxyInstance(
        KeyEventCompat.class.getClassLoader(), new Class<?>[] {interfaceType}, handler));
  }

  /**
   * Handles unhandled key in the legacy way.
   * 处理遗留系统中未处理的按键事件（KeyEvent）分发机制
   *
   * @return Whether an unhandled key event is handled.
   */
  public static boolean handleUnhandledKeyEvent(View delegate, KeyEvent event) {
    // From API 28 on, this legacy path does nothing and reports false.
    if (Build.VERSION.SDK_INT < 28) {
      // The manager lives in a tag on the delegate view, so its state is per view and is created
      // lazily on first use.
      UnhandledKeyEventManager manager =
          (UnhandledKeyEventManager) delegate.getTag(R.id.tag_unhandled_key_event_manager);
      Reference captured = null;
      if (manager == null) {
        manager = new UnhandledKeyEventManager();
        manager.listenerViews = null;
        manager.capturedKeys = null;
        manager.lastDispatchedEvent = null;
        delegate.setTag(R.id.tag_unhandled_key_event_manager, manager);
      }
      Reference lastEvent = manager.lastDispatchedEvent;
      // The identity check against the last dispatched event makes a second call with the same
      // KeyEvent fall through to false instead of processing it again. The weak reference still
      // lets the event be collected.
      if (lastEvent == null || lastEvent.get() != event) {
        manager.lastDispatchedEvent = new WeakReference<>(event);
        if (manager.capturedKeys == null) {
          manager.capturedKeys = new SparseArray<>();
        }
        SparseArray capturedKeys = manager.capturedKeys;
        // On key up, the captured entry for the key code is taken and removed, which ends the
        // capture. On other actions it is only read below and stays in place.
        if (event.getAction() == KeyEvent.ACTION_UP) {
          int index = capturedKeys.indexOfKey(event.getKeyCode());
          if (index >= 0) {
            captured = (WeakReference) capturedKeys.valueAt(index);
            capturedKeys.removeAt(index);
          }
        }
        if (captured == null) {
          captured = (WeakReference) capturedKeys.get(event.getKeyCode());
        }
        // Any captured entry makes the event count as handled, so true is returned even when its
        // view has been collected or is detached.
        if (captured != null) {
          View target = (View) captured.get();
          if (target != null && target.isAttachedToWindow()) {
            ArrayList listeners = (ArrayList) target.getTag(R.id.tag_unhandled_key_listeners);
            if (listeners != null) {
              int last = listeners.size() - 1;
              if (last >= 0) {
                // A registered entry cannot be cast to a listener type in this build.
                listeners.get(last).getClass();
                throw new ClassCastException();
              }
            }
          }
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Sends a {@link android.view.KeyEvent} to the given {@link android.app.Activity}, {@link
   * android.app.Dialog} or {@link android.view.View}.
   *
   * @return Whether the event is consumed by the view hierarchy.
   */
  @SuppressWarnings("deprecation")
  public static boolean dispatchKeyEventCompat(
      KeyEventComponent component,
      View self,
      Window.Callback callback,
      KeyEvent event) {

    // With no component there is nothing to fall back to, so the event is reported as not
    // consumed.
    if (component == null) {
      return false;
    }
    if (Build.VERSION.SDK_INT >= 28) {
      return component.superDispatchKeyEvent(event);
    }

    if (callback instanceof Activity) {
      Activity activity = (Activity) callback;
      // User interaction is reported before any handling, matching the activity's own dispatch
      // order.
      activity.onUserInteraction();
      Window window = activity.getWindow();
      if (window.hasFeature(Window.FEATURE_ACTION_BAR)) {
        ActionBar actionBar = activity.getActionBar();

        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU && actionBar != null) {
          // The lookup runs once. menuKeyResolved stays true even when the method was not found,
          // so later menu presses go straight to window dispatch.
          if (!menuKeyResolved) {
            try { // onMenuKeyEvent is looked up by reflection.
              onMenuKeyEventMethod =
                  actionBar.getClass().getMethod("onMenuKeyEvent", KeyEvent.class);
            } catch (NoSuchMethodException ignored) {
            }
            menuKeyResolved = true;
          }
          if (onMenuKeyEventMethod != null) {
            try {
              Object result = onMenuKeyEventMethod.invoke(actionBar, event);
              // A null result counts as not handled, and dispatch continues to the window.
              boolean actionBarResult = result != null && (Boolean) result;
              if (actionBarResult) {
                return true;
              }
            } catch (IllegalAccessException | InvocationTargetException ignored) {
            }
          }
        }
      }
      // Each stage runs only when the previous one returned false. The order is the window
      // hierarchy, then the unhandled-key path on the decor view, then the activity's own key
      // callbacks through KeyEvent.dispatch.
      return window.superDispatchKeyEvent(event)
          || dispatchUnhandledKeyEvent(window.getDecorView(), event)
          || event.dispatch(
          activity, window.getDecorView() != null? window.getDecorView().getKeyDispatcherState() : null, activity);
    }
    if (callback instanceof Dialog) {
      Dialog dialog = (Dialog) callback;

      // Dialog exposes no getter for its key listener, so the private field is read reflectively.
      // If the lookup fails, the field stays null and the listener step is skipped.
      if (!onKeyListenerResolved) {
        try {
          onKeyListenerField = Dialog.class.getDeclaredField("mOnKeyListener");
          onKeyListenerField.setAccessible(true);
        } catch (NoSuchFieldException ignored) {
        }
        onKeyListenerResolved = true;
      }
      DialogInterface.OnKeyListener onKeyListener = null;
      if (onKeyListenerField != null) {
        try {
          onKeyListener = (DialogInterface.OnKeyListener) onKeyListenerField.get(dialog);
        } catch (IllegalAccessException ignored) {
        }
      }
      // The dialog's listener gets the first chance, before the window sees the event.
      if (onKeyListener != null && onKeyListener.onKey(dialog, event.getKeyCode(), event)) {
        return true;
      }
      Window window = dialog.getWindow();
      return window.superDispatchKeyEvent(event)
          || dispatchUnhandledKeyEvent(window.getDecorView(), event)
          || event.dispatch(
          dialog,
          window.getDecorView() == null? null : window.getDecorView().getKeyDispatcherState(),
          dialog);
    }
    // For a plain view, only the unhandled-key path is tried before the component's super
    // dispatch.
    if (self != null) {
      if (dispatchUnhandledKeyEvent(self, event)) { //用于处理那些未被普通的事件分发机制（如视图树的常规事件传递）处理的键盘事件。
        return true;
      }
    }

    return component.superDispatchKeyEvent(event);
  }
  private static boolean dispatchUnhandledKeyEvent(View v, KeyEvent event) {
    return UnhandledKeyEvents.dispatchUnhandledKeyEvent(v, event);
  }
}
