package androidx.activity;

import tasks.core.CompletionSink;
import tasks.core.ListenerDispatcher;

/**
 * Small Runnable chosen by kind. Kind 5 tells a ListenerDispatcher's CompletionSink target that the
 * task was cancelled; kind 14 runs the Runnable it wraps.
 */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 5: {
                ListenerDispatcher dispatcher = (ListenerDispatcher) target;
                synchronized (dispatcher.lock) {
                    ((CompletionSink) dispatcher.target).onCancelled();
                }
                return;
            }
            default:
                ((Runnable) target).run();
                return;
        }
    }
}
