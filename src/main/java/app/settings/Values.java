package app.settings;

import java.util.Objects;

/**
 * Value comparisons.
 */
public abstract class Values {
    /** True when both are null or first equals second. */
    public static boolean equal(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
