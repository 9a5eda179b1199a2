package lifecycle;

import android.app.Activity;

/**
 * Run before super.onCreate: replaces the launch theme with the app's theme once the splash
 * screen is done.
 */
public final class LifecycleHelper {
    public final Activity activity;

    public LifecycleHelper(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        activity.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }
}
