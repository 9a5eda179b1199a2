// Stands in for the Android System WebView provider's support-library glue: its converter from
// framework objects to boundary objects.
package org.chromium.support_lib_glue;

import android.webkit.WebSettings;

import java.lang.reflect.InvocationHandler;

/** Only settings are converted; the other conversions are not offered. */
public final class SupportLibWebkitToCompatConverter {
    public InvocationHandler convertSettings(WebSettings settings) {
        return SupportLibReflectionUtil.handlerFor(new SupportLibWebSettings());
    }
}
