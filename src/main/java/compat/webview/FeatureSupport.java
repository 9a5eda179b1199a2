/*
 * Base for named WebView features. Each constructor call adds the instance to the shared
 * allFeatures set, and the default runtime check looks the internal name up in
 * WebViewFeatures.supported.
 */
package compat.webview;

import android.os.Build;

import java.util.HashSet;

public abstract class FeatureSupport implements Feature {
    /**
     * Raw set of every constructed feature; it gains one entry per constructor call.
     */
    public static final HashSet allFeatures = new HashSet();
    public final String internalName;
    public final String name;

    public FeatureSupport(String name, String internalName) {
        this.name = name;
        this.internalName = internalName;
        allFeatures.add(this);
    }

    public boolean isEnabledInRuntime() {
        HashSet hashSet = WebViewFeatures.supported;
        String str = this.internalName;
        // Debug builds also accept the ":dev" variant of a feature.
        return hashSet.contains(str) || (("eng".equals(Build.TYPE) || "userdebug".equals(Build.TYPE)) && hashSet.contains(str + ":dev"));
    }

    public abstract boolean isSupported();
}
