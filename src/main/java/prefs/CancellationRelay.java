package prefs;

import tasks.core.CompletionSink;
import tasks.core.TaskCompletionSource;

/**
 * Cancellation relay for TaskCompletionSource, chosen by kind. Kind 8 is the sink on the upstream
 * Task and passes the cancellation to target (a kind 9 holder); kind 9 cancels the Task of the
 * TaskCompletionSource in target.
 */
public final class CancellationRelay implements CompletionSink {
    public final int kind;
    public final Object target;

    public CancellationRelay(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onCancelled() {
        switch (kind) {
            case 8:
                ((CompletionSink) target).onCancelled();
                return;
            default:
                ((TaskCompletionSource) target).source.cancel();
                return;
        }
    }
}
