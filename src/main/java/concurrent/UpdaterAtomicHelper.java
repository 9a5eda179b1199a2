/*
 * Performs the future's atomic operations through AtomicReferenceFieldUpdater instances supplied
 * by the caller, one for each field: value, waiters and listeners on the future, and next and
 * thread on a waiter node. The three compare-and-set methods share one retry loop. The two setters
 * use lazySet, an ordered write whose visibility to other threads may be delayed rather than
 * immediate.
 */
package concurrent;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import common.FutureAtomics;

public final class UpdaterAtomicHelper extends FutureAtomics {
    public final AtomicReferenceFieldUpdater listenersUpdater;
    public final AtomicReferenceFieldUpdater nextUpdater;
    public final AtomicReferenceFieldUpdater threadUpdater;
    public final AtomicReferenceFieldUpdater valueUpdater;
    public final AtomicReferenceFieldUpdater waitersUpdater;

    /**
     * Parameters come in a different order from the field declarations, so callers must pass them
     * positionally as thread, next, waiters, listeners, value.
     */
    public UpdaterAtomicHelper(AtomicReferenceFieldUpdater threadUpdater, AtomicReferenceFieldUpdater nextUpdater, AtomicReferenceFieldUpdater waitersUpdater, AtomicReferenceFieldUpdater listenersUpdater, AtomicReferenceFieldUpdater valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.waitersUpdater = waitersUpdater;
        this.listenersUpdater = listenersUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final boolean casValue(FutureState future, Object expect, Object update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        // Retries while the field still holds expect, so false comes back only once the field has
        // been seen holding some other reference; a successful swap returns true at once.
        do {
            atomicReferenceFieldUpdater = this.valueUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final boolean closeListeners(FutureState future, ListenerNode expect) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.listenersUpdater;
            // Same loop as casValue, with the CLOSED sentinel always as the new value.
            if (atomicReferenceFieldUpdater.compareAndSet(future, expect, ListenerNode.CLOSED)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update) {
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater;
        do {
            atomicReferenceFieldUpdater = this.waitersUpdater;
            if (atomicReferenceFieldUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (atomicReferenceFieldUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final void setNext(WaiterNode node, WaiterNode newValue) {
        this.nextUpdater.lazySet(node, newValue);
    }

    @Override
    public final void setThread(WaiterNode node, Thread thread) {
        this.threadUpdater.lazySet(node, thread);
    }
}
