package app.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Kind 0: the popup's fade-in. The popup is shown when the fade starts and left fully opaque when
 * it ends.
 */
public final class PopupAnimationListener extends AnimatorListenerAdapter {
    public final int kind;
    public final PopupRunnable runnable;

    public PopupAnimationListener(int kind, PopupRunnable runnable) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        runnable.popup.decorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        AppCompatDelegateImpl popup = runnable.popup;
        popup.decorView.setAlpha(1.0f);
        if (popup.animation != null) {
            popup.animation.setListener(null);
        }
        popup.animation = null;
    }
}
