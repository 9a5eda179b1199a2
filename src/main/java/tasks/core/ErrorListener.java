package tasks.core;

/**
 * Called with the exception of a Task that failed.
 */
public interface ErrorListener {
    void onError(Exception exception);
}
