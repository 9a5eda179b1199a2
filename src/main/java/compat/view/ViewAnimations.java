package compat.view;

import android.view.View;

/**
 * Entry point for view animations.
 */
public abstract class ViewAnimations {
    public static PropertyAnimator animate(View view) {
        return new PropertyAnimator(view);
    }
}
