package util;

/**
 * Null check that throws NullPointerException.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static Object checkNotNull(Object obj) {
        if (obj == null) {
            throw new NullPointerException("null reference");
        }
        return obj;
    }
}
