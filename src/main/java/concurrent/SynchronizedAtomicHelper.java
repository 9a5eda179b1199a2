/*
 * Implements the future's atomic operations by locking on the future object itself. Each
 * compare-and-set reads the field, compares it by identity with the expected reference and writes
 * the update, all inside one synchronized block on that future. The waiter node's next and thread
 * fields are written plainly, without a lock. closeListeners swaps in the CLOSED sentinel only if
 * the listener list is still the expected one.
 */
package concurrent;

import common.FutureAtomics;

public final class SynchronizedAtomicHelper extends FutureAtomics {
    @Override
    public final boolean casValue(FutureState future, Object expect, Object update) {
        synchronized (future) {
            if (future.value != expect) {
                return false;
            }
            future.value = update;
            return true;
        }
    }

    @Override
    public final boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update) {
        synchronized (future) {
            if (future.waiters != expect) {
                return false;
            }
            future.waiters = update;
            return true;
        }
    }

    @Override
    public final void setNext(WaiterNode node, WaiterNode newValue) {
        node.next = newValue;
    }

    @Override
    public final void setThread(WaiterNode node, Thread thread) {
        node.thread = thread;
    }

    @Override
    public final boolean closeListeners(FutureState future, ListenerNode expect) {
        synchronized (future) {
            if (future.listeners != expect) {
                return false;
            }
            future.listeners = ListenerNode.CLOSED;
            return true;
        }
    }
}
