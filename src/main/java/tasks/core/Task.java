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
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.result = result;
        }
        listeners.dispatch(this);
        return true;
    }

    public final boolean fail(Exception exception) {
        common.Preconditions.checkNotNull(exception, "Exception must not be null");
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            this.exception = exception;
        }
        listeners.dispatch(this);
        return true;
    }

    public final boolean cancel() {
        synchronized (lock) {
            if (completed) {
                return false;
            }
            completed = true;
            canceled = true;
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
