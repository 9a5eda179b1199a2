/*
 * IllegalStateException subtype carrying a message and cause, plus a constant code of 0.
 */
package tasks.core;

public final class TaskRuntimeException extends IllegalStateException {
    public final static int code = 0;

    public TaskRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }
}
