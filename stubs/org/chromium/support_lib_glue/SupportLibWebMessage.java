// Stands in for the Android System WebView provider's support-library glue: a message a page
// posted to a web-message listener.
package org.chromium.support_lib_glue;

import java.lang.reflect.InvocationHandler;

import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;

/** A string message without ports. */
public final class SupportLibWebMessage implements WebMessageBoundaryInterface {
    public final String data;

    public SupportLibWebMessage(String data) {
        this.data = data;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public InvocationHandler getMessagePayload() {
        return SupportLibReflectionUtil.handlerFor(new SupportLibWebMessagePayload(data));
    }

    @Override
    public InvocationHandler[] getPorts() {
        return new InvocationHandler[0];
    }

    @Override
    public String[] getSupportedFeatures() {
        return SupportLibWebViewChromiumFactory.SUPPORTED_FEATURES.clone();
    }
}
