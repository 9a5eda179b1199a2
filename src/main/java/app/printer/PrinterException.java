package app.printer;

/**
 * A printing failure whose message is meant for the owner.
 *
 * <p>Unchecked, so it passes through callables and executors unchanged.
 */
public class PrinterException extends RuntimeException {
    public PrinterException(String message) {
        super(message);
    }

    public PrinterException(String message, Throwable cause) {
        super(message, cause);
    }
}
