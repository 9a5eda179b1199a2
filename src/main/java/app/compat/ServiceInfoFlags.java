package app.compat;

import android.content.pm.PackageManager;

/**
 * Flags for looking up LocalesMetadataService, which is declared disabled.
 */
public abstract class ServiceInfoFlags {
    public static int baseFlags() {
        return PackageManager.MATCH_DISABLED_COMPONENTS;
    }
}
