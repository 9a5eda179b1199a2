package lifecycle;

import android.app.Activity;

/**
 * Run before super.onCreate: sets the activity's theme to DeviceDefault Light without an action
 * bar.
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
