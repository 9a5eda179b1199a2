package handler;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the given Looper.
 */
public final class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
