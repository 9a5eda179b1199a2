package shared;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Loads the WebView provider's support-library glue and asks it for its provider factory.
 */
public abstract class GlueLoader {
    public static final String FACTORY_FETCHER_CLASS = "org.chromium.support_lib_glue.SupportLibReflectionUtil";
    public static final String FACTORY_FETCHER_METHOD = "createWebViewProviderFactory";

    /**
     * Throws ClassNotFoundException when the provider has no glue, as older WebView packages do.
     */
    public static InvocationHandler loadFactory() throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        Class<?> fetcher = Class.forName(FACTORY_FETCHER_CLASS, false, providerClassLoader());
        Method create = fetcher.getDeclaredMethod(FACTORY_FETCHER_METHOD);
        return (InvocationHandler) create.invoke(null);
    }

    /**
     * The glue lives in the WebView package's class loader. Without one the app's own loader is
     * searched.
     */
    public static ClassLoader providerClassLoader() {
        ClassLoader loader = Build.VERSION.SDK_INT >= 28 ? WebView.getWebViewClassLoader() : null;
        return loader != null ? loader : GlueLoader.class.getClassLoader();
    }
}
