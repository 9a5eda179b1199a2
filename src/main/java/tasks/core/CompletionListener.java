/*
 * Single-method callback interface that receives a Task.
 */
package tasks.core;

public interface CompletionListener {
    void onComplete(Task task);
}
