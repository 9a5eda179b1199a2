package tasks.core;

/**
 * Called with the result of a Task that succeeded.
 */
public interface ResultListener {
    void onResult(Object result);
}
