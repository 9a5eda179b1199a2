package app.compat;

import java.util.concurrent.Executor;

/**
 * Kind 0 runs each task on a new thread; kind 1 runs it at once on the calling thread.
 */
public final class BackgroundExecutor implements Executor {
    public final int kind;

    public BackgroundExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public void execute(Runnable runnable) {
        switch (kind) {
            case 0:
                new Thread(runnable).start();
                return;
            default:
                runnable.run();
                return;
        }
    }
}
