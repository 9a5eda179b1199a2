/*
 * Holds one process-wide Store, created during class initialization, inside a static instance
 * built with the main thread's looper.
 */
package app.session;

import android.os.Looper;

import app.store.Store;

public final class MainThreadHolder {

    public static final MainThreadHolder instance;

    public final Store store;

    static {
        final Store store = new Store();
        instance = new MainThreadHolder(store, Looper.getMainLooper());
    }

    public MainThreadHolder(Store store, Looper looper) {
        this.store = store;
    }
}
