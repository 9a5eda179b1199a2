// Stands in for the Android System WebView provider's support-library glue: the reply proxy
// through which the app answers the page's listener object.
package org.chromium.support_lib_glue;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Messages posted here are what the page's onmessage would receive; they are kept in order in
 * replies. The app's peer object is created once and then returned again.
 */
public final class SupportLibJsReplyProxy {
    public final List<String> replies;
    private Object peer;

    public SupportLibJsReplyProxy(List<String> replies) {
        this.replies = replies;
    }

    public void postMessage(String message) {
        replies.add(message);
    }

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
