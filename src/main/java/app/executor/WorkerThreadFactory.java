/*
 * Gives each thread it creates a sequential worker name.
 */
package app.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes numbered worker threads.
 */
public final class WorkerThreadFactory implements ThreadFactory {
    public final AtomicInteger count = new AtomicInteger();

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet is atomic, so concurrent calls never share a number; the first thread is
        // worker-1.
        return new Thread(runnable, "worker-" + count.incrementAndGet());
    }
}
