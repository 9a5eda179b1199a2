package common;

/**
 * The atomic operations a future needs on its own fields, and the state they act on. Subclasses
 * choose how the operations are made atomic.
 */
public abstract class FutureAtomics {

    /** A future's mutable state: its result, its waiting threads and its listeners. */
    public static class FutureState {
        public volatile Object value;
        public volatile WaiterNode waiters;
        public volatile ListenerNode listeners;
    }

    /** One thread waiting for a future, linked to the next waiter. */
    public static final class WaiterNode {
        public volatile Thread thread;
        public volatile WaiterNode next;
    }

    /** A node of a future's listener list; CLOSED marks a list that takes no more listeners. */
    public static final class ListenerNode {
        public static final ListenerNode CLOSED = new ListenerNode();
    }

    public abstract boolean casValue(FutureState future, Object expect, Object update);

    public abstract boolean casWaiters(FutureState future, WaiterNode expect, WaiterNode update);

    public abstract void setNext(WaiterNode node, WaiterNode newValue);

    public abstract void setThread(WaiterNode node, Thread thread);

    public abstract boolean closeListeners(FutureState future, ListenerNode expect);
}
