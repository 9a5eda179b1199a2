package app.keyevent;

import compat.webview.MultiTypeHolder;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Hands the WebView provider a web-message listener: each call the provider makes through its
 * WebMessageListenerBoundaryInterface (onPostMessage, getSupportedFeatures) runs on the listener.
 */
public final class MessageListenerAdapter implements InvocationHandler {
    public final MultiTypeHolder listener;

    public MessageListenerAdapter(MultiTypeHolder listener) {
        this.listener = listener;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The provider may hold its own copy of the interface, so the method is found again by
        // name and parameter types.
        Method target = this.listener.getClass().getMethod(method.getName(), method.getParameterTypes());
        try {
            return target.invoke(this.listener, args);
        } catch (InvocationTargetException e) {
            // The listener's own exception reaches the provider unwrapped.
            throw e.getCause();
        }
    }
}
