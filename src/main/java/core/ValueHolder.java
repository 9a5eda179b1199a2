package core;

/**
 * One holder for several roles, chosen by kind; value holds what that role wraps.
 */
public final class ValueHolder implements inject.Source, compat.webview.ProviderFactory {
    public final int kind;
    public Object value;

    public ValueHolder() {
        this.kind = 0;
    }

    public ValueHolder(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    /** Kind 6: a new event store on the database the schema source in value opens; kind 25 and others: value. */
    @Override
    public Object get() {
        switch (this.kind) {
            case 6:
                return new persistence.EventStore((persistence.DatabaseHelper) ((inject.Source) this.value).get());
            default:
                return this.value;
        }
    }

    /** The menu-callback role: passes a menu mode change on to the callback in value, if any. */
    public void onMenuModeChange(menu.MenuModel menuModel) {
        if (this.value instanceof menu.MenuCallback) {
            ((menu.MenuCallback) this.value).onMenuModeChange(menuModel);
        }
    }

    /** Kind 21, the WebView provider's factory: value is its WebViewProviderFactoryBoundaryInterface. */
    @Override
    public org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        return boundary.BoundaryReflection.castTo(org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface.class,
                ((org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface) this.value).getWebkitToCompatConverter());
    }

    @Override
    public org.chromium.support_lib_boundary.StaticsBoundaryInterface getStatics() {
        return boundary.BoundaryReflection.castTo(org.chromium.support_lib_boundary.StaticsBoundaryInterface.class,
                ((org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface) this.value).getStatics());
    }

    @Override
    public String[] getSupportedFeatures() {
        return ((org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface) this.value).getSupportedFeatures();
    }

    @Override
    public org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface createWebView(android.webkit.WebView webView) {
        return boundary.BoundaryReflection.castTo(org.chromium.support_lib_boundary.WebViewProviderBoundaryInterface.class,
                ((org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface) this.value).createWebView(webView));
    }
}
