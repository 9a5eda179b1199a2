// Stands in for the Android System WebView provider's support-library glue: the reply proxy
// through which the app answers the page's listener object.
package org.chromium.support_lib_glue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.Callable;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;

/**
 * Messages posted here are what the page's onmessage would receive; they are kept in order in
 * replies. The app's peer object is created once and then returned again.
 */
public final class SupportLibJsReplyProxy implements JsReplyProxyBoundaryInterface {
    public final List<String> replies;
    private Object peer;

    public SupportLibJsReplyProxy(List<String> replies) {
        this.replies = replies;
    }

    @Override
    public void postMessage(String message) {
        replies.add(message);
    }

    /** Only string payloads can be read back by the stand-in page. */
    @Override
    public void postMessageWithPayload(InvocationHandler payload) {
        WebMessagePayloadBoundaryInterface message = (WebMessagePayloadBoundaryInterface) Proxy.newProxyInstance(
                SupportLibJsReplyProxy.class.getClassLoader(), new Class<?>[]{WebMessagePayloadBoundaryInterface.class}, payload);
        if (message.getType() != 0) {
            throw new UnsupportedOperationException("The stand-in page reads string replies only");
        }
        replies.add(message.getAsString());
    }

    @Override
    public synchronized Object getOrCreatePeer(Callable<Object> creator) {
        if (peer == null) {
            try {
                peer = creator.call();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return peer;
    }
}
