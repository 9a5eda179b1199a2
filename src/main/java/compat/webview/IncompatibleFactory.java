/*
 * Answers only getSupportedFeatures, with an empty array, so a feature set built from it holds
 * nothing; the other three calls throw the exception built by
 * WebViewFeatures.unsupportedOperation.
 */
package compat.webview;

import android.webkit.WebView;

import org.chromium.support_lib_boundary.StaticsBoundaryInterface;
import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Used when no compatible WebView provider is installed: it reports no features, and everything
 * else throws.
 */
public final class IncompatibleFactory implements ProviderFactory {
    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        throw WebViewFeatures.unsupportedOperation();
    }

    @Override
    public StaticsBoundaryInterface getStatics() {
        throw WebViewFeatures.unsupportedOperation();
    }

    @Override
    public String[] getSupportedFeatures() {
        // An empty array rather than null lets Arrays.asList build an empty feature set without
        // failing.
        return new String[0];
    }

    @Override
    public WebViewProviderBoundaryInterface createWebView(WebView webView) {
        throw WebViewFeatures.unsupportedOperation();
    }
}
