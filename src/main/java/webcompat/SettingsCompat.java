package webcompat;

import android.webkit.WebSettings;

import compat.webview.CompatConverters;
import compat.webview.IncompatibleFactory;
import compat.webview.MultiTypeHolder;
import compat.webview.NoOpSettingsHolder;
import compat.webview.WebViewFactoryProvider;

import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * WebView settings that only the WebView provider offers, reached through its settings adapter.
 */
public final class SettingsCompat {
    public final MultiTypeHolder holder;

    public SettingsCompat(MultiTypeHolder holder) {
        this.holder = holder;
    }

    public static SettingsCompat of(WebSettings settings) {
        // Without a compatible provider there is nothing to convert the settings with.
        if (WebViewFactoryProvider.providerFactory instanceof IncompatibleFactory) {
            return new SettingsCompat(new NoOpSettingsHolder(22, settings));
        }
        WebkitToCompatConverterBoundaryInterface converter = (WebkitToCompatConverterBoundaryInterface) CompatConverters.converter.target;
        return new SettingsCompat(new MultiTypeHolder(22, boundary.BoundaryReflection.castTo(WebSettingsBoundaryInterface.class, converter.convertSettings(settings))));
    }

    public void enableSafeBrowsing() {
        this.holder.enableSafeBrowsing();
    }

    /**
     * The till keeps its own colours, so the page is never darkened by the WebView.
     */
    public void applyAlgorithmicDarkening() {
        this.holder.disableAlgorithmicDarkening();
    }
}
