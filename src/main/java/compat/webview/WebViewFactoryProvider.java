/*
 * Resolves the WebView provider factory once, during class initialization. The glue loader's
 * handler is wrapped in a kind-21 ValueHolder. A missing class falls back to IncompatibleFactory,
 * and other reflection errors stop initialization.
 */
package compat.webview;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

import shared.GlueLoader;

public abstract class WebViewFactoryProvider {
    public static final ProviderFactory providerFactory;

    static {
        ProviderFactory factory;
        try {
            InvocationHandler handler = GlueLoader.loadFactory();
            factory = new core.ValueHolder(21, boundary.BoundaryReflection.castTo(WebViewProviderFactoryBoundaryInterface.class, handler));
        } catch (ClassNotFoundException e) {
            // No compatible WebView provider is installed.
            factory = new IncompatibleFactory();
        } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            // Thrown from a static initializer, this surfaces as ExceptionInInitializerError, and
            // later uses of the class get NoClassDefFoundError.
            throw new RuntimeException(e);
        }
        providerFactory = factory;
    }
}
