package compat.webview;

/**
 * A WebView feature that this device may or may not offer.
 */
public interface Feature {
    boolean isSupported();
}
