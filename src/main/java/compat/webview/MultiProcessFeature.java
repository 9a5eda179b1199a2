/*
 * Runtime check for the multi-process and multi-profile WebView features, chosen by mode.
 */
package compat.webview;

import routing.FeatureFlags;

public final class MultiProcessFeature extends BaseFeature {
    public final int mode;

    public MultiProcessFeature(String str, String str2, int i) {
        super(str, str2, 2);
        this.mode = i;
    }

    @Override // compat.webview.FeatureSupport
    public final boolean isEnabledInRuntime() {
        // Mode 0 needs the inherited check and the MULTI_PROCESS flag. It then throws if the
        // multi-process query feature is off, and otherwise asks the provider's statics. Any other
        // mode needs the MULTI_PROFILE flag and the inherited check.
        switch (this.mode) {
            case 0:
                if (super.isEnabledInRuntime() && FeatureFlags.isFeatureSupported("MULTI_PROCESS")) {
                    if (!WebViewFeatures.multiProcessQuery.isEnabledInRuntime()) {
                        throw WebViewFeatures.unsupportedOperation();
                    }
                    return WebViewFactoryProvider.providerFactory.getStatics().isMultiProcessEnabled();
                }
                return false;
            default:
                return FeatureFlags.isFeatureSupported("MULTI_PROFILE") && super.isEnabledInRuntime();
        }
    }
}
