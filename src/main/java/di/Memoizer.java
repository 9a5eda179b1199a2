package di;

import inject.Source;

/**
 * A Source that asks its delegate once and then keeps giving that same instance.
 */
public final class Memoizer implements Source {
    public static final Object UNSET = new Object();

    public Source delegate;
    public volatile Object instance = UNSET;

    public Memoizer(Source delegate) {
        this.delegate = delegate;
    }

    public static Source of(Source delegate) {
        return delegate instanceof Memoizer ? delegate : new Memoizer(delegate);
    }

    @Override
    public Object get() {
        Object result = instance;
        if (result == UNSET) {
            synchronized (this) {
                result = instance;
                if (result == UNSET) {
                    result = delegate.get();
                    instance = result;
                    // The delegate is no longer needed once the instance exists.
                    delegate = null;
                }
            }
        }
        return result;
    }
}
