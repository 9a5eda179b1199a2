/*
 * Executor with two modes. In mode 0, from the no-argument constructor, it posts runnables to a
 * handler on the main looper. In mode 1 it wraps each runnable and passes it to a supplied
 * ExecutorService.
 */
package tasks.core;

import android.os.Looper;

import handler.MainHandler;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public final class MainThreadExecutor implements Executor {

    public final int mode;
    public final Object handler;

    public MainThreadExecutor() {
        mode = 0;
        handler = new MainHandler(Looper.getMainLooper());
    }

    public MainThreadExecutor(ExecutorService executor) {
        mode = 1;
        handler = executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        // Any mode other than 0 casts handler to Executor.
        switch (mode) {
            case 0:
                ((MainHandler) handler).post(runnable);
                break;
            default:
                ((Executor) handler).execute(new androidx.activity.DispatchRunnable(14, runnable));
                break;
        }
    }
}
