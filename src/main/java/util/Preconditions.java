package util;

/**
 * Null check that throws NullPointerException.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static Object checkNotNull(Object reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
