package boundary;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Turns the WebView provider's InvocationHandlers into the boundary interfaces the app calls.
 */
public abstract class BoundaryReflection {
    /**
     * A dynamic proxy of iface that sends every call to handler; a null handler gives null.
     */
    public static <T> T castTo(Class<T> iface, InvocationHandler handler) {
        if (handler == null) {
            return null;
        }
        return iface.cast(Proxy.newProxyInstance(BoundaryReflection.class.getClassLoader(), new Class<?>[]{iface}, handler));
    }
}
