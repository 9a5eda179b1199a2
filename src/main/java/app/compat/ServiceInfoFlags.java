package app.compat;

import android.content.pm.PackageManager;

/**
 * Flags for looking up LocalesMetadataService: disabled components are matched too.
 */
public abstract class ServiceInfoFlags {
    public static int baseFlags() {
        return PackageManager.MATCH_DISABLED_COMPONENTS;
    }
}
