package runtime;

/**
 * Null checks for parameters declared non-null.
 */
public abstract class Checks {
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }
}
