package loader;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * Finds the WebView package this process has loaded, for platforms without
 * WebView.getCurrentWebViewPackage().
 */
public abstract class WebViewPackages {
    public static PackageInfo getCurrentPackage() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // WebViewFactory is hidden, so it is reached through reflection.
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        return (PackageInfo) factory.getMethod("getLoadedPackageInfo").invoke(null);
    }
}
