package app.compat;

import android.view.View;
import android.widget.PopupWindow;

import compat.view.PropertyAnimator;

/**
 * A delegate with an action-mode popup: popupWindow shown over decorView, anchored at anchorView,
 * faded in by animation when animate is set. pendingFeatures holds the panels waiting to close
 * and pending whether a close is queued.
 */
public abstract class AppCompatDelegateImpl extends AppCompatDelegateBase {
    public int pendingFeatures;
    public boolean pending;
    public PopupWindow popupWindow;
    public View decorView;
    public View anchorView;
    public PropertyAnimator animation;
    public boolean animate;

    public abstract void closePanel(int featureId);
}
