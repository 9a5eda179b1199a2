package safebrowsing;

import android.webkit.WebSettings;

/**
 * Safe Browsing through the framework's own settings (Android O and later).
 */
public abstract class SafeBrowsingSupport {
    public static void enable(WebSettings settings) {
        settings.setSafeBrowsingEnabled(true);
    }
}
