package tasks;

import tasks.core.TaskCompletionSource;

/**
 * The TaskCompletionSource a client call completes.
 */
public final class TaskSource extends TaskCompletionSource {
}
