// Stands in for the Android System WebView provider's support-library glue: its provider factory.
package org.chromium.support_lib_glue;

import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;

/**
 * Reports the features this stand-in implements and hands out per-WebView providers and the
 * settings converter. Methods of WebViewProviderFactoryBoundaryInterface not written here are not
 * offered (MULTI_PROCESS_QUERY is not reported, so getStatics is never needed).
 */
public final class SupportLibWebViewChromiumFactory {
    public static final String[] SUPPORTED_FEATURES = {
            "WEB_MESSAGE_LISTENER",
            "DOCUMENT_START_SCRIPT:1",
            "WEB_MESSAGE_ARRAY_BUFFER",
            "SAFE_BROWSING_ENABLE",
            "ALGORITHMIC_DARKENING",
    };

    public String[] getSupportedFeatures() {
        return SUPPORTED_FEATURES.clone();
    }

    /** Every call for the same WebView reaches the same provider and its recorded state. */
    public InvocationHandler createWebView(WebView webView) {
        return SupportLibReflectionUtil.handlerFor(SupportLibWebViewChromium.forWebView(webView));
    }

    public InvocationHandler getWebkitToCompatConverter() {
        return SupportLibReflectionUtil.handlerFor(new SupportLibWebkitToCompatConverter());
    }
}
