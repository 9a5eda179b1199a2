package compat.webview;

import android.os.Build;

/**
 * A feature whose framework support is fixed by kind: kind 0 is in the framework from Android O
 * (API 26); any other kind (2 for provider-only features) has no framework API at all.
 */
public class BaseFeature extends FeatureSupport {
    public final int kind;

    public BaseFeature(String name, String internalName, int kind) {
        super(name, internalName);
        this.kind = kind;
    }

    @Override // compat.webview.FeatureSupport
    public boolean isSupported() {
        switch (this.kind) {
            case 0:
                return Build.VERSION.SDK_INT >= 26;
            default:
                return false;
        }
    }
}
