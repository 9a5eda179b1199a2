package androidx.activity;

import tasks.core.CompletionSink;
import tasks.core.ListenerDispatcher;

/**
 * Small Runnable chosen by kind. Kind 5 tells a ListenerDispatcher's CompletionSink target that the
 * task was cancelled; kind 14 runs the Runnable it wraps.
 */
public final class f_2 implements Runnable {
    public final int a;
    public final Object b;

    public f_2(int kind, Object obj) {
        a = kind;
        b = obj;
    }

    @Override
    public final void run() {
        switch (a) {
            case 5: {
                ListenerDispatcher dispatcher = (ListenerDispatcher) b;
                synchronized (dispatcher.lock) {
                    ((CompletionSink) dispatcher.target).onCancelled();
                }
                return;
            }
            default:
                ((Runnable) b).run();
                return;
        }
    }
}
