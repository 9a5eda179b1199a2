package compat.webview;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/**
 * Where bridge replies go: webView posts a message back to the page's listener object.
 */
public final class WebViewTarget {
    public final JsReplyProxyBoundaryInterface webView;

    public WebViewTarget(JsReplyProxyBoundaryInterface webView) {
        this.webView = webView;
    }
}
