package common;

/**
 * Argument checks that throw NullPointerException with the given message.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static Object checkNotNull(Object obj, Object message) {
        if (obj == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return obj;
    }
}
