package ui;

import android.content.Context;

/** The app's own signature permission that keeps a receiver private below API 33. */
public abstract class ReceiverPermission {
    public static String get(Context context) {
        return context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
    }
}
