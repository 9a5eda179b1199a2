package sync;

/**
 * Work run inside a critical section, such as a database transaction.
 */
public interface GuardedWork {
    Object execute();
}
