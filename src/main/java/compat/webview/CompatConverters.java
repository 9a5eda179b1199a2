/*
 * Holds one static kind-23 MultiTypeHolder that wraps the provider factory's webkit-to-compat
 * converter.
 */
package compat.webview;

public abstract class CompatConverters {
    public static final MultiTypeHolder converter = new MultiTypeHolder(23, WebViewFactoryProvider.providerFactory.getWebkitToCompatConverter());
}
