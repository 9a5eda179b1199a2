package tasks;

import tasks.core.Task;

/**
 * The Task a cancellation holder keeps (MultiTypeHolder's default kind); cancelling it cancels the
 * TaskCompletionSources chained onto the holder.
 */
public final class PendingTask extends Task {
}
