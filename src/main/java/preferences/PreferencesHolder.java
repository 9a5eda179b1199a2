package preferences;

import android.app.Activity;

import lifecycle.LifecycleHelper;

/** Kind 24: the theme switch of LifecycleHelper below API 31, run before super.onCreate. */
public final class PreferencesHolder {
    public final int kind;
    public final Activity activity;

    public PreferencesHolder(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void install() {
        new LifecycleHelper(activity).install();
    }
}
