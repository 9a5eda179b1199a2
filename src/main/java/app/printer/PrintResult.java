/*
 * Holds a success flag and an optional message; both constructors set the same two fields and
 * differ only in parameter order.
 */
package app.printer;

/**
 * The outcome of a connection test.
 */
public final class PrintResult {
    public final String message;
    public final boolean success;

    public PrintResult(String message, boolean success) {
        this.message = message;
        this.success = success;
    }

    public PrintResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }
}
