package tasks.core;

/**
 * A result that arrives later: completes once, with a result, an exception or a cancellation, and
 * then hands itself to the listeners queued in listeners.
 */
public class Task {
    public final Object lock = new Object();
    public boolean completed;
    public boolean canceled;
    public Exception exception;
    public Object result;
    public final ListenerQueue listeners = new ListenerQueue();

    public Task() {
    }

    /**
     * Completes with result unless already complete; returns whether this call completed it.
     */
    public final boolean succeed(Object result) {
        return complete(result, null, false);
    }

    public final boolean fail(Exception exception) {
        common.Preconditions.checkNotNull(exception, "Exception must not be null");
        return complete(null, exception, false);
    }

    public final boolean cancel() {
        return complete(null, null, true);
    }

    /** Sets the one outcome, then hands the task to the listeners; false when already complete. */
    public final boolean complete(Object result, Exception exception, boolean canceled) {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.result = result;
            this.exception = exception;
            this.canceled = canceled;
        }
        listeners.dispatch(this);
        return true;
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            return completed && !canceled && exception == null;
        }
    }

    /**
     * Hands the task to the queued listeners if it has already completed; used after adding a
     * listener.
     */
    public final void notifyIfComplete() {
        synchronized (lock) {
            if (!completed) {
                return;
            }
        }
        listeners.dispatch(this);
    }
}
