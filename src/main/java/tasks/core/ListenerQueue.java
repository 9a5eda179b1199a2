package tasks.core;

import java.util.ArrayDeque;

/**
 * The listeners of one Task. Each queued dispatcher is handed the task once, on the first dispatch
 * after it was added.
 */
public final class ListenerQueue {
    public final Object lock = new Object();
    public ArrayDeque<ListenerDispatcher> queue;
    public boolean flushing;

    public final void add(ListenerDispatcher dispatcher) {
        synchronized (lock) {
            if (queue == null) {
                queue = new ArrayDeque<>();
            }
            queue.add(dispatcher);
        }
    }

    public final void dispatch(Task task) {
        synchronized (lock) {
            if (queue == null || flushing) {
                return;
            }
            flushing = true;
        }
        while (true) {
            ListenerDispatcher dispatcher;
            synchronized (lock) {
                dispatcher = queue.poll();
                if (dispatcher == null) {
                    flushing = false;
                    return;
                }
            }
            dispatcher.dispatch(task);
        }
    }
}
