package lifecycle;

import android.app.Activity;

/**
 * Run before super.onCreate: sets the activity's theme to DeviceDefault Light without an action
 * bar.
 */
public final class ThemeInstaller {
    public final Activity activity;

    public ThemeInstaller(Activity activity) {
        this.activity = activity;
    }

    public void install() {
        activity.setTheme(android.R.style.Theme_DeviceDefault_Light_NoActionBar);
    }
}
