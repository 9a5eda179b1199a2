package viewsupport;

import android.view.View;

/** Window insets helpers. */
public abstract class ViewHelper {
    public static void setInsetsListener(View view, IntCallback listener) {
        view.setOnApplyWindowInsetsListener(listener);
        view.requestApplyInsets();
    }
}
