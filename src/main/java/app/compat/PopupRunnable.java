/*
 * Runs one of two deferred steps on an AppCompatDelegateImpl, picked by mode. Mode 0 closes the
 * panels whose bits are set in pendingFeatures, then clears the pending flag and the bits. Any
 * other mode shows the popup window over the decor view and cancels any running animation. It then
 * either fades the decor view in from transparent or shows it fully opaque at once.
 */
package app.compat;

import android.view.View;

import compat.view.PropertyAnimator;
import compat.view.ViewAnimations;

public final class PopupRunnable implements Runnable {
    public final int mode;
    public final AppCompatDelegateImpl popup;

    public PopupRunnable(AppCompatDelegateImpl popup, int mode) {
        this.mode = mode;
        this.popup = popup;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                AppCompatDelegateImpl appCompatDelegateImpl = this.popup;
                // Bit 1 maps to panel 0 and bit 4096 to panel 108; any other bits are cleared
                // below without closing a panel.
                if ((appCompatDelegateImpl.pendingFeatures & 1) != 0) {
                    appCompatDelegateImpl.closePanel(0);
                }
                if ((appCompatDelegateImpl.pendingFeatures & 4096) != 0) {
                    appCompatDelegateImpl.closePanel(108);
                }
                // Reset after closing, so a later request starts with no pending features.
                appCompatDelegateImpl.pending = false;
                appCompatDelegateImpl.pendingFeatures = 0;
                return;
            }
            default: {
                AppCompatDelegateImpl appCompatDelegateImpl = this.popup;
                appCompatDelegateImpl.popupWindow.showAtLocation(appCompatDelegateImpl.decorView, 55, 0, 0);
                PropertyAnimator running = appCompatDelegateImpl.animation;
                if (running != null) {
                    // Cancelled first so an earlier animation cannot keep changing the decor
                    // view's alpha once this one starts.
                    running.cancel();
                }
                if (appCompatDelegateImpl.animate) {
                    View anchorView = appCompatDelegateImpl.anchorView;
                    // The fade runs only when animation is on and the anchor view exists and has
                    // been laid out; otherwise the popup appears at once.
                    if (anchorView != null && anchorView.isLaidOut()) {
                        // Fade the popup in from fully transparent
                        appCompatDelegateImpl.decorView.setAlpha(0.0f);
                        PropertyAnimator fadeIn = ViewAnimations.animate(appCompatDelegateImpl.decorView);
                        fadeIn.alpha(1.0f);
                        // Stored so a later run can cancel it.
                        appCompatDelegateImpl.animation = fadeIn;
                        fadeIn.setListener(new PopupAnimationListener(0, this));
                        return;
                    }
                }
                appCompatDelegateImpl.decorView.setAlpha(1.0f);
                // Zero is View.VISIBLE.
                appCompatDelegateImpl.decorView.setVisibility(0);
                return;
            }
        }
    }
}
