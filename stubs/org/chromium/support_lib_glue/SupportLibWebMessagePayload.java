// Stands in for the Android System WebView provider's support-library glue: the typed payload
// of a web message.
package org.chromium.support_lib_glue;

import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;

/** A string payload (type 0); asking it for an array buffer fails as the provider's does. */
public final class SupportLibWebMessagePayload implements WebMessagePayloadBoundaryInterface {
    public final String data;

    public SupportLibWebMessagePayload(String data) {
        this.data = data;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getAsString() {
        return data;
    }

    @Override
    public byte[] getAsArrayBuffer() {
        throw new IllegalStateException("Wrong data accessor type detected. ArrayBuffer expected, but got String");
    }

    @Override
    public String[] getSupportedFeatures() {
        return SupportLibWebViewChromiumFactory.SUPPORTED_FEATURES.clone();
    }
}
