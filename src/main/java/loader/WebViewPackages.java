package loader;

import android.content.pm.PackageInfo;

import java.lang.reflect.InvocationTargetException;

/**
 * Finds the WebView package this process has loaded, for platforms without
 * WebView.getCurrentWebViewPackage().
 */
public abstract class WebViewPackages {
    /**
     * True once getCurrentPackage has found a loaded WebView package.
     */
    public static boolean loaded;

    public static PackageInfo getCurrentPackage() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // WebViewFactory is hidden, so it is reached through reflection.
        Class<?> factory = Class.forName("android.webkit.WebViewFactory");
        PackageInfo info = (PackageInfo) factory.getMethod("getLoadedPackageInfo").invoke(null);
        loaded = info != null;
        return info;
    }
}
