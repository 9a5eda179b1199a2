// Stands in for the Android System WebView provider's support-library glue: the provider-side
// settings of one WebView.
package org.chromium.support_lib_glue;

import android.webkit.WebSettings;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The provider keeps these settings itself, per framework settings object: Safe Browsing (on until
 * turned off) and algorithmic darkening (off until allowed).
 */
public final class SupportLibWebSettings {
    private static final Map<WebSettings, boolean[]> values = new WeakHashMap<>();

    public final WebSettings settings;

    public SupportLibWebSettings(WebSettings settings) {
        this.settings = settings;
    }

    // [0] Safe Browsing enabled, [1] algorithmic darkening allowed.
    private boolean[] state() {
        return values.computeIfAbsent(settings, key -> new boolean[]{true, false});
    }

    public void setSafeBrowsingEnabled(boolean enabled) {
        synchronized (values) {
            state()[0] = enabled;
        }
    }

    public boolean getSafeBrowsingEnabled() {
        synchronized (values) {
            return state()[0];
        }
    }

    public void setAlgorithmicDarkeningAllowed(boolean allow) {
        synchronized (values) {
            state()[1] = allow;
        }
    }

    public boolean isAlgorithmicDarkeningAllowed() {
        synchronized (values) {
            return state()[1];
        }
    }
}
