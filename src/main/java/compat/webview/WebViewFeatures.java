package compat.webview;

import java.util.Arrays;
import java.util.HashSet;

/**
 * The WebView features the app checks, and the feature names the WebView provider reports.
 */
public abstract class WebViewFeatures {
    public static final BaseFeature SAFE_BROWSING_ENABLE = new BaseFeature("SAFE_BROWSING_ENABLE", "SAFE_BROWSING_ENABLE", 0);
    public static final AlgorithmicDarkeningFeature ALGORITHMIC_DARKENING = new AlgorithmicDarkeningFeature();
    public static final BaseFeature WEB_MESSAGE_LISTENER = new BaseFeature("WEB_MESSAGE_LISTENER", "WEB_MESSAGE_LISTENER", 2);
    // The provider reports this one under a versioned name.
    public static final BaseFeature DOCUMENT_START_SCRIPT = new BaseFeature("DOCUMENT_START_SCRIPT", "DOCUMENT_START_SCRIPT:1", 2);
    // Web messages carry a typed payload, a string or an array buffer.
    public static final BaseFeature messagePayload = new BaseFeature("WEB_MESSAGE_ARRAY_BUFFER", "WEB_MESSAGE_ARRAY_BUFFER", 2);
    // The provider can tell whether it renders pages in a separate process.
    public static final BaseFeature multiProcessQuery = new BaseFeature("MULTI_PROCESS", "MULTI_PROCESS_QUERY", 2);

    /**
     * Filled once, after the entries above; reading it loads the provider factory.
     */
    public static final HashSet<String> supported = new HashSet<>(Arrays.asList(WebViewFactoryProvider.providerFactory.getSupportedFeatures()));

    public static UnsupportedOperationException unsupportedOperation() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
