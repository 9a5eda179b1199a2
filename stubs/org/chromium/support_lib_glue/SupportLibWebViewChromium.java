// Stands in for the Android System WebView provider's support-library glue: the provider side of
// one WebView, which keeps the web-message listeners and document-start scripts the app adds.
// Its static methods are what a test uses in place of a page.
package org.chromium.support_lib_glue;

import android.net.Uri;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;

/**
 * One per WebView. Methods of WebViewProviderBoundaryInterface not written here are not offered.
 */
public final class SupportLibWebViewChromium {
    private static final Map<WebView, SupportLibWebViewChromium> providers = new WeakHashMap<>();

    /** A listener object the app exposes to pages whose origin matches one of origins. */
    public static final class Listener {
        public final String[] origins;
        public final InvocationHandler handler;
        public final SupportLibJsReplyProxy replyProxy;

        Listener(String[] origins, InvocationHandler handler, SupportLibJsReplyProxy replyProxy) {
            this.origins = origins;
            this.handler = handler;
            this.replyProxy = replyProxy;
        }
    }

    /** A script run at document start on pages whose origin matches one of origins. */
    public static final class Script {
        public final String source;
        public final String[] origins;

        Script(String source, String[] origins) {
            this.source = source;
            this.origins = origins;
        }
    }

    public final WebView webView;
    private final List<Listener> listeners = new ArrayList<>();
    private final List<Script> scripts = new ArrayList<>();
    /** What the page received through its listener objects, in order. */
    public final List<String> replies = new CopyOnWriteArrayList<>();

    private SupportLibWebViewChromium(WebView webView) {
        this.webView = webView;
    }

    public static SupportLibWebViewChromium forWebView(WebView webView) {
        synchronized (providers) {
            return providers.computeIfAbsent(webView, SupportLibWebViewChromium::new);
        }
    }

    private static SupportLibWebViewChromium existing(WebView webView) {
        synchronized (providers) {
            return providers.get(webView);
        }
    }

    // WebViewProviderBoundaryInterface

    public synchronized void addWebMessageListener(String name, String[] allowedOriginRules, InvocationHandler handler) {
        listeners.add(new Listener(allowedOriginRules.clone(), handler, new SupportLibJsReplyProxy(replies)));
    }

    /** The returned script handle offers no methods: nothing removes a script. */
    public synchronized InvocationHandler addDocumentStartJavaScript(String script, String[] allowedOriginRules) {
        Script added = new Script(script, allowedOriginRules.clone());
        scripts.add(added);
        return SupportLibReflectionUtil.handlerFor(added);
    }

    private synchronized Listener lastListener() {
        return listeners.isEmpty() ? null : listeners.get(listeners.size() - 1);
    }

    private synchronized Script lastScript() {
        return scripts.isEmpty() ? null : scripts.get(scripts.size() - 1);
    }

    private synchronized Listener listenerFor(Uri origin) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            Listener listener = listeners.get(i);
            if (matchesAny(listener.origins, origin)) {
                return listener;
            }
        }
        return null;
    }

    /** An origin rule is scheme://host[:port]; a missing port is the scheme's default. */
    static boolean matchesAny(String[] rules, Uri origin) {
        for (String rule : rules) {
            Uri allowed = Uri.parse(rule);
            if (allowed.getHost() != null && allowed.getHost().equalsIgnoreCase(origin.getHost())
                    && allowed.getScheme() != null && allowed.getScheme().equalsIgnoreCase(origin.getScheme())
                    && port(allowed) == port(origin)) {
                return true;
            }
        }
        return false;
    }

    private static int port(Uri uri) {
        if (uri.getPort() != -1) {
            return uri.getPort();
        }
        return "https".equalsIgnoreCase(uri.getScheme()) ? 443 : "http".equalsIgnoreCase(uri.getScheme()) ? 80 : -1;
    }

    // Test-facing API, in place of a page.

    /**
     * Posts data as a page of sourceOrigin would through the listener object the app exposed to it
     * (the last added whose origin rules match). Returns false, delivering nothing, when no
     * listener is exposed to that origin. The listener runs on the calling thread.
     */
    public static boolean postMessage(WebView webView, String data, Uri sourceOrigin, boolean isMainFrame) {
        SupportLibWebViewChromium provider = existing(webView);
        Listener listener = provider == null ? null : provider.listenerFor(sourceOrigin);
        if (listener == null) {
            return false;
        }
        WebMessageListenerBoundaryInterface app = (WebMessageListenerBoundaryInterface) Proxy.newProxyInstance(
                SupportLibWebViewChromium.class.getClassLoader(), new Class<?>[]{WebMessageListenerBoundaryInterface.class}, listener.handler);
        app.onPostMessage(webView, SupportLibReflectionUtil.handlerFor(new SupportLibWebMessage(data)), sourceOrigin, isMainFrame,
                SupportLibReflectionUtil.handlerFor(listener.replyProxy));
        return true;
    }

    /** The messages the app posted back to the page so far, oldest first. */
    public static List<String> replies(WebView webView) {
        SupportLibWebViewChromium provider = existing(webView);
        return provider == null ? new ArrayList<>() : new ArrayList<>(provider.replies);
    }

    /** The origin rules of the last listener object added, or null. */
    public static String[] listenerOrigins(WebView webView) {
        SupportLibWebViewChromium provider = existing(webView);
        Listener listener = provider == null ? null : provider.lastListener();
        return listener == null ? null : listener.origins.clone();
    }

    /** The source of the last document-start script added, or null. */
    public static String documentStartScript(WebView webView) {
        SupportLibWebViewChromium provider = existing(webView);
        Script script = provider == null ? null : provider.lastScript();
        return script == null ? null : script.source;
    }

    /** The origin rules of that script, or null. */
    public static String[] documentStartScriptOrigins(WebView webView) {
        SupportLibWebViewChromium provider = existing(webView);
        Script script = provider == null ? null : provider.lastScript();
        return script == null ? null : script.origins.clone();
    }
}
