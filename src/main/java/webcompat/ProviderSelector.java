package webcompat;

import android.webkit.WebView;

import compat.webview.WebViewFactoryProvider;

import org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface;

/**
 * The WebView provider's side of one WebView, for the calls the framework WebView lacks.
 */
public final class ProviderSelector {
    public final WebViewProviderBoundaryInterface provider;

    public ProviderSelector(WebViewProviderBoundaryInterface provider) {
        this.provider = provider;
    }

    public static ProviderSelector forWebView(WebView webView) {
        return new ProviderSelector(WebViewFactoryProvider.providerFactory.createWebView(webView));
    }
}
