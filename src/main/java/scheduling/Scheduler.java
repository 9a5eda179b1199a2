package scheduling;

import inject.Source;
import support.SharedHolder;

/**
 * Schedules sending of events, from the sources of its executor, backend registry, work
 * scheduler, event store and guard.
 */
public final class Scheduler {
    public final Source executor;
    public final Source registry;
    public final SharedHolder workScheduler;
    public final Source store;
    public final Source guard;

    public Scheduler(Source executor, Source registry, SharedHolder workScheduler, Source store, Source guard) {
        this.executor = executor;
        this.registry = registry;
        this.workScheduler = workScheduler;
        this.store = store;
        this.guard = guard;
    }
}
