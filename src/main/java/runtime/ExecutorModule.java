package runtime;

import java.util.concurrent.Executors;

import inject.Source;

/**
 * Supplies the executor transport work runs on: a single background thread.
 */
public enum ExecutorModule implements Source {
    INSTANCE;

    @Override
    public Object get() {
        return Executors.newSingleThreadExecutor();
    }
}
