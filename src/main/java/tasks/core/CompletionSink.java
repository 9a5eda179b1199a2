package tasks.core;

/**
 * Called when a Task is cancelled.
 */
public interface CompletionSink {
    void onCancelled();
}
