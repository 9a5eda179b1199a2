package scanning;

import android.app.Activity;
import android.content.Intent;

import app.error.TaskException;

import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;

import scan.ScanResult;

import tasks.core.Task;
import tasks.core.TaskCompletionSource;

/**
 * Holds the one pending code scan: start opens the scanner and returns its Task, deliver completes
 * that Task from the scanner's result.
 */
public final class ScanCallbacks {
    public static TaskCompletionSource pending;

    private ScanCallbacks() {
    }

    /**
     * Starts a scan from activity (on its UI thread) and returns the Task that completes with a
     * ScanResult or fails with a TaskException. A scan still pending is failed as cancelled.
     */
    public static Task start(Activity activity) {
        TaskCompletionSource scan = new TaskCompletionSource();
        TaskCompletionSource previous;
        synchronized (ScanCallbacks.class) {
            previous = pending;
            pending = scan;
        }
        if (previous != null) {
            previous.setException(new TaskException(201, messageFor(201)));
        }
        Intent intent = new Intent(activity, GmsBarcodeScanningDelegateActivity.class);
        activity.runOnUiThread(() -> activity.startActivity(intent));
        return scan.source;
    }

    /**
     * errorCode 0 completes the pending scan with result; any other code fails it with a
     * TaskException carrying that code. Does nothing when no scan is pending.
     */
    public static void deliver(ScanResult result, int errorCode) {
        TaskCompletionSource scan;
        synchronized (ScanCallbacks.class) {
            scan = pending;
            pending = null;
        }
        if (scan == null) {
            return;
        }
        if (errorCode == 0) {
            scan.source.succeed(result);
        } else {
            scan.setException(new TaskException(errorCode, messageFor(errorCode)));
        }
    }

    private static String messageFor(int errorCode) {
        switch (errorCode) {
            case 201:
                return "Scanning was cancelled by the user.";
            case 13:
                return "The code scanner had an internal error.";
            default:
                return "The code scanner failed with error " + errorCode + ".";
        }
    }
}
