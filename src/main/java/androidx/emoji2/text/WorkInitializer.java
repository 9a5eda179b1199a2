package androidx.emoji2.text;

/**
 * The work initializer: the executor, the event store, the work scheduler and the guard.
 */
public final class WorkInitializer {
    public final Object executor;
    public final Object store;
    public final Object scheduler;
    public final Object guard;

    public WorkInitializer(Object executor, Object store, Object scheduler, Object guard) {
        this.executor = executor;
        this.store = store;
        this.scheduler = scheduler;
        this.guard = guard;
    }
}
