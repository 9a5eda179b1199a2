package runners;

import tasks.core.CompletionListener;
import tasks.core.ErrorListener;
import tasks.core.ListenerDispatcher;
import tasks.core.ResultListener;
import tasks.core.Task;

/**
 * Runs one ListenerDispatcher callback for a completed Task on the dispatcher's executor. kind is
 * the dispatcher's kind: 1 completion, 2 error, 3 result, 4 forward into the target Task.
 */
public final class ListenerRunnable implements Runnable {
    public final ListenerDispatcher dispatcher;
    public final Task task;
    public final int kind;
    public final boolean flag;

    public ListenerRunnable(ListenerDispatcher dispatcher, Task task, int kind, boolean flag) {
        this.dispatcher = dispatcher;
        this.task = task;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                synchronized (dispatcher.lock) {
                    ((CompletionListener) dispatcher.target).onComplete(task);
                }
                return;
            case 2:
                synchronized (dispatcher.lock) {
                    ((ErrorListener) dispatcher.target).onError(task.exception);
                }
                return;
            case 3:
                synchronized (dispatcher.lock) {
                    ((ResultListener) dispatcher.target).onResult(task.result);
                }
                return;
            default:
                // Kind 4: the dispatcher forwards the outcome into the Task it holds.
                if (task.canceled) {
                    dispatcher.onCancelled();
                } else if (task.isSuccessful()) {
                    dispatcher.onResult(task.result);
                } else {
                    dispatcher.onError(task.exception);
                }
                return;
        }
    }
}
