// Stands in for the Android System WebView provider's support-library glue: the class that
// androidx.webkit-style code loads by name to get the provider's factory.
package org.chromium.support_lib_glue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** The entry point the app looks up by reflection. */
public final class SupportLibReflectionUtil {
    private SupportLibReflectionUtil() {
    }

    /** Called through reflection: the provider factory, as an InvocationHandler. */
    public static InvocationHandler createWebViewProviderFactory() {
        return handlerFor(new SupportLibWebViewChromiumFactory());
    }

    /**
     * An InvocationHandler that runs each boundary call on the delegate's public method of the
     * same name and parameter types. A method the delegate lacks is not offered by this stand-in.
     */
    public static InvocationHandler handlerFor(Object delegate) {
        return (proxy, method, args) -> {
            Method target;
            try {
                target = delegate.getClass().getMethod(method.getName(), method.getParameterTypes());
            } catch (NoSuchMethodException e) {
                throw new UnsupportedOperationException(method.getName() + " is not offered by the stand-in WebView provider");
            }
            try {
                return target.invoke(delegate, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        };
    }
}
