package routing;

import compat.webview.FeatureSupport;
import compat.webview.WebViewFeatures;

/**
 * Answers whether a WebView feature, named as the app names it, can be used on this device.
 */
public abstract class FeatureFlags {
    /**
     * True when a feature of that name is offered by the framework or by the WebView provider.
     * An unknown name gives false.
     */
    public static boolean isFeatureSupported(String name) {
        // Reading the table creates its entries, and each entry registers itself in allFeatures.
        WebViewFeatures.supported.getClass();
        for (Object entry : FeatureSupport.allFeatures) {
            FeatureSupport feature = (FeatureSupport) entry;
            if (feature.name.equals(name) && (feature.isSupported() || feature.isEnabledInRuntime())) {
                return true;
            }
        }
        return false;
    }
}
