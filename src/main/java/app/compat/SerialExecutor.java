/*
 * Runs submitted tasks one at a time, in submission order, on a BackgroundExecutor. execute queues
 * each task wrapped in a kind 0 ActionRunnable whose finally block calls runNext, so each finished
 * task starts the next one.
 */
package app.compat;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public final Object lock = new Object();
    public final ArrayDeque queue = new ArrayDeque();
    public final BackgroundExecutor executor;
    /**
     * Null when no task is running; execute starts the queue only in that state.
     */
    public Runnable current;

    public SerialExecutor(BackgroundExecutor backgroundExecutor) {
        this.executor = backgroundExecutor;
    }

    public final void runNext() {
        Object obj = this.lock;
        synchronized (obj) {
            Runnable runnable;
            // An empty queue leaves current null, so the next execute call restarts the chain.
            this.current = runnable = (Runnable) this.queue.poll();
            if (runnable != null) {
                this.executor.execute(runnable);
            }
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.queue.add(new ActionRunnable(this, 0, runnable));
            // If a task is already running, the new one waits; runNext in the running task's
            // wrapper will start it.
            if (this.current == null) {
                runNext();
            }
        }
    }
}
