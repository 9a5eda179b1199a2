/*
 * Declares the calls the app makes on the WebView provider's factory: a converter, statics, the
 * supported feature names, and a provider for a given WebView.
 */
package compat.webview;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * The WebView provider's factory as the app sees it.
 */
public interface ProviderFactory {
    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();

    StaticsBoundaryInterface getStatics();

    String[] getSupportedFeatures();

    WebViewProviderBoundaryInterface createWebView(WebView webView);
}
