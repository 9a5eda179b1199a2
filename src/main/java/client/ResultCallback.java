package client;

import android.os.Binder;

/**
 * The binder the remote service answers through; source is the task source the answer is for.
 */
public final class ResultCallback extends Binder {
    public final tasks.core.TaskCompletionSource source;
    public final int kind;

    public ResultCallback(tasks.core.TaskCompletionSource source, int kind) {
        this.source = source;
        this.kind = kind;
    }
}
