// Stands in for the Android System WebView provider's support-library glue: the provider-side
// settings of one WebView.
package org.chromium.support_lib_glue;

/** The app only sets these; nothing reads them back, so the stand-in keeps no state. */
public final class SupportLibWebSettings {
    public void setSafeBrowsingEnabled(boolean enabled) {
    }

    public void setAlgorithmicDarkeningAllowed(boolean allow) {
    }
}
