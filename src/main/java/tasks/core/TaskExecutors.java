/*
 * Shared static executors: one main-thread executor and one BackgroundExecutor built with argument
 * 1.
 */
package tasks.core;

import app.compat.BackgroundExecutor;

public abstract class TaskExecutors {
    public final static MainThreadExecutor mainExecutor = new MainThreadExecutor();
    public final static BackgroundExecutor backgroundExecutor = new BackgroundExecutor(1);
}
