package preferences;

import android.app.Activity;

import lifecycle.ThemeInstaller;

/** Kind 24: the theme switch of ThemeInstaller below API 31, run before super.onCreate. */
public final class LegacyThemeInstaller {
    public final int kind;
    public final Activity activity;

    public LegacyThemeInstaller(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    public void install() {
        new ThemeInstaller(activity).install();
    }
}
