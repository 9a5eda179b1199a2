package app.compat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/**
 * Kind 1: the USB receiver of Printer setup; a permission answer or a device plugged in or out
 * rebuilds the page, so the printer list matches what is attached.
 */
public final class UsbReceiver extends BroadcastReceiver {
    public final int kind;
    public final PrinterSetupActivity activity;

    public UsbReceiver(int kind, PrinterSetupActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing() && !activity.isDestroyed()) {
            activity.buildPage();
        }
    }
}
