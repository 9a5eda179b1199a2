package util;

import android.text.TextUtils;

/**
 * Argument checks that throw IllegalArgumentException with the given message.
 */
public final class Checks {
    private Checks() {
    }

    public static String checkNotEmpty(String value, Object message) {
        if (TextUtils.isEmpty(value)) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }
}
