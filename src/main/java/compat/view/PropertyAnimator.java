/*
 * Forwards alpha, cancel and listener calls to the view's ViewPropertyAnimator, fetching it from
 * the view on every call rather than keeping it.
 */
package compat.view;

import android.animation.Animator;
import android.view.View;

/**
 * Animates properties of one view through its ViewPropertyAnimator.
 */
public final class PropertyAnimator {
    public final View view;

    public PropertyAnimator(View view) {
        this.view = view;
    }

    public void alpha(float value) {
        view.animate().alpha(value);
    }

    public void cancel() {
        view.animate().cancel();
    }

    public void setListener(Animator.AnimatorListener listener) {
        view.animate().setListener(listener);
    }
}
