/*
 * A Runnable that shows the given text as a long toast on the setup activity. For any mode other
 * than 0, it then asks the activity to refresh its status.
 */
package listeners;

import android.widget.Toast;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/**
 * Shows a message; in any mode but 0 the status is refreshed afterwards.
 */
public final class MessageRunnable
    implements Runnable {
    public final int mode;
    public final PrinterSetupActivity activity;
    public final String message;

    /**
     * The mode only decides whether the refresh runs. Only 0 skips it, so every other value
     * behaves alike, negative ones included.
     */
    public MessageRunnable(PrinterSetupActivity printerSetupActivity, String string2, int n) {
        this.mode = n;
        this.activity = printerSetupActivity;
        this.message = string2;
    }

    @Override
    public final void run() {
        int n = this.mode;
        String string2 = this.message;
        PrinterSetupActivity activity = this.activity;
        switch (n) {
            case 0: {
                Toast.makeText(activity, string2, 1).show();
                return;
            }
            default: {
                Toast.makeText(activity, string2, 1).show();
                // The refresh comes after the toast is queued, so the message is shown in both
                // branches.
                activity.refreshStatus();
                return;
            }
        }
    }
}
