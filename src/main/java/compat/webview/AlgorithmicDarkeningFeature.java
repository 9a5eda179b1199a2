/*
 * Decides whether WebView algorithmic darkening can be used. isSupported needs platform API 33.
 * isEnabledInRuntime starts from the inherited feature-list check and, only below API 29, also
 * needs the installed WebView package's leading version number to be at least 105.
 */
package compat.webview;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AlgorithmicDarkeningFeature extends FeatureSupport {
    /**
     * Matches the run of digits at the very start of the input, so a versionName of "105.0.1"
     * yields "105", and a name with no leading digits makes the check fail.
     */
    public final Pattern VERSION_PATTERN;

    public AlgorithmicDarkeningFeature() {
        super("ALGORITHMIC_DARKENING", "ALGORITHMIC_DARKENING");
        this.VERSION_PATTERN = Pattern.compile("\\A\\d+");
    }

    @Override // compat.webview.FeatureSupport
    public final boolean isSupported() {
        return Build.VERSION.SDK_INT >= 33;
    }

    @Override // compat.webview.FeatureSupport
    public final boolean isEnabledInRuntime() {
        boolean enabled = super.isEnabledInRuntime();
        // On API 29 and above, or when the feature list already rules the feature out, the
        // inherited answer is returned unchanged.
        if (!enabled || Build.VERSION.SDK_INT >= 29) {
            return enabled;
        }
        PackageInfo webViewPackage;
        if (Build.VERSION.SDK_INT >= 26) {
            webViewPackage = WebView.getCurrentWebViewPackage();
        } else {
            webViewPackage = null;
            // Any of these reflective failures leaves the package null, which makes the method
            // return false below.
            try {
                webViewPackage = loader.WebViewPackages.getCurrentPackage();
            } catch (ClassNotFoundException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            }
        }
        if (webViewPackage == null) {
            return false;
        }
        // Only WebView major versions 105 and later support it on older platforms.
        Matcher matcher = this.VERSION_PATTERN.matcher(webViewPackage.versionName);
        return matcher.find() && Integer.parseInt(webViewPackage.versionName.substring(matcher.start(), matcher.end())) >= 105;
    }
}
