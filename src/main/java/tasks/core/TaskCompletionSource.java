package tasks.core;

import common.Preconditions;

import compat.webview.MultiTypeHolder;

import prefs.CancellationRelay;

public final class TaskCompletionSource {
    public final Task source = new Task();

    public TaskCompletionSource() {
    }

    /**
     * Chains onto the Task held in upstream.target. The listener runs on the main executor. It is
     * added before notifyIfComplete is called, so that call can already see it.
     */
    public TaskCompletionSource(MultiTypeHolder upstream) {
        CancellationRelay continuation = new CancellationRelay(9, this);
        Task upstreamTask = (Task) upstream.target;
        CancellationRelay sink = new CancellationRelay(8, continuation);
        MainThreadExecutor executor = TaskExecutors.mainExecutor;
        upstreamTask.listeners.add(new ListenerDispatcher(executor, sink));
        upstreamTask.notifyIfComplete();
    }

    /**
     * Completes the task at most once. Returns false and changes nothing if it has already
     * completed. A null exception throws before the lock is taken.
     */
    public final boolean setException(Exception exception) {
        Task task = source;
        Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (task.lock) {
            if (task.completed) {
                return false;
            }
            task.completed = true;
            task.exception = exception;
        }
        // Runs after the lock is released, and only on the call that set completed.
        task.listeners.dispatch(task);
        return true;
    }
}
