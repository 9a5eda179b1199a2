/*
 * MultiTypeHolder variant whose darkening and safe-browsing setters do nothing, so target is never
 * cast to a settings interface.
 */
package compat.webview;

public final class NoOpSettingsHolder extends MultiTypeHolder {
    @Override // compat.webview.MultiTypeHolder
    public final void disableAlgorithmicDarkening() {
    }

    @Override // compat.webview.MultiTypeHolder
    public final void enableSafeBrowsing() {
    }

    public NoOpSettingsHolder(int i, Object obj) {
        super(i, obj);
    }
}
