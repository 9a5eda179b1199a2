package androidx.fragment.app;

public abstract class Codes {
    /** The five printer type codes. */
    public static final int[] PRINTER_TYPES = {1, 2, 3, 4, 5};

    /** A stored error to throw: a RuntimeException as it is, anything else wrapped. */
    public static RuntimeException asRuntimeException(Object error) {
        return error instanceof RuntimeException ? (RuntimeException) error
                : new IllegalStateException(String.valueOf(error));
    }

    /** A 1-based code to a 0-based case. */
    public static int toIndex(int code) {
        return code - 1;
    }
}
