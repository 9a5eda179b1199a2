package androidx.fragment.app;

public abstract class m0_2 {
    /** The five printer type codes. */
    public static final int[] a = {1, 2, 3, 4, 5};

    /** A stored error to throw: a RuntimeException as it is, anything else wrapped. */
    public static RuntimeException a(Object error) {
        return error instanceof RuntimeException ? (RuntimeException) error
                : new IllegalStateException(String.valueOf(error));
    }

    /** A 1-based code to a 0-based case. */
    public static int b(int code) {
        return code - 1;
    }
}
