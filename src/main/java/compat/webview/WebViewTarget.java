package compat.webview;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;

/**
 * Where bridge replies go: replyProxy posts a message back to the page's listener object.
 */
public final class WebViewTarget {
    public final JsReplyProxyBoundaryInterface replyProxy;

    public WebViewTarget(JsReplyProxyBoundaryInterface replyProxy) {
        this.replyProxy = replyProxy;
    }
}
