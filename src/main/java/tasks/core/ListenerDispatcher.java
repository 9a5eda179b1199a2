/*
 * Pairs one listener target with an executor and, when a task finishes, uses the task's state to
 * decide whether to queue a callback runnable on that executor. The constructor chosen fixes kind
 * and target. dispatch switches on kind. The three listener callbacks forward a result, error or
 * cancellation into a target Task.
 */
package tasks.core;

import prefs.CancellationRelay;

import runners.ListenerRunnable;

import java.util.concurrent.Executor;

public final class ListenerDispatcher implements ResultListener, ErrorListener, CompletionSink {
    /**
     * For kind 4 this is the relay passed in. Every other constructor gives the instance its own
     * new Object.
     */
    public final Object lock;
    public final Object target;
    public final Executor executor;
    /**
     * Constructor-chosen tag: 0 sink, 1 completion listener, 2 error listener, 3 result listener,
     * 4 relay with Task.
     */
    public final int kind;

    public ListenerDispatcher(Executor executor, CancellationRelay completer, Task task) {
        kind = 4;
        this.executor = executor;
        lock = completer;
        target = task;
    }

    public ListenerDispatcher(Executor executor, CompletionListener listener) {
        kind = 1;
        this.executor = executor;
        lock = new Object();
        target = listener;
    }

    public ListenerDispatcher(Executor executor, ErrorListener listener) {
        kind = 2;
        this.executor = executor;
        lock = new Object();
        target = listener;
    }

    public ListenerDispatcher(Executor executor, ResultListener listener) {
        kind = 3;
        this.executor = executor;
        lock = new Object();
        target = listener;
    }

    public ListenerDispatcher(Executor executor, CompletionSink sink) {
        kind = 0;
        lock = new Object();
        this.executor = executor;
        target = sink;
    }

    /**
     * These three callbacks cast target to Task, so they work only on a dispatcher built with the
     * Task constructor; for any other kind the cast throws ClassCastException.
     */
    @Override
    public void onResult(Object result) {
        ((Task) target).succeed(result);
    }

    @Override
    public void onError(Exception exception) {
        ((Task) target).fail(exception);
    }

    @Override
    public void onCancelled() {
        ((Task) target).cancel();
    }

    public final void dispatch(Task task) {
        switch (kind) {
            case 2:
                // Queues only for a task that is neither successful nor cancelled.
                if (!task.isSuccessful() && !task.canceled) {
                    // Entering the empty synchronized block waits until no other thread holds lock
                    // before the runnable is queued.
                    synchronized (lock) {
                    }
                    executor.execute(new ListenerRunnable(this, task, 2, false));
                }
                break;
            case 1:
                synchronized (lock) {
                }
                executor.execute(new ListenerRunnable(this, task, 1, false));
                break;
            case 0:
                // The sink branch fires only when the task was cancelled, and it queues a
                // DispatchRunnable with code 5 instead of a ListenerRunnable.
                if (task.canceled) {
                    synchronized (lock) {
                    }
                    executor.execute(new androidx.activity.DispatchRunnable(5, this));
                }
                break;
            case 3:
                if (task.isSuccessful()) {
                    synchronized (lock) {
                    }
                    executor.execute(new ListenerRunnable(this, task, 3, false));
                }
                break;
            // Covers kind 4, which queues unconditionally and skips the lock wait.
            default:
                executor.execute(new ListenerRunnable(this, task, 4, false));
                break;
        }


    }
}
