/*
 * Runs one of three small jobs picked by kind, on whatever thread calls run(). target is cast to
 * the type its kind expects, so a mismatched kind and target pair fails with ClassCastException.
 */
package androidx.activity;

import android.content.Intent;

import java.io.IOException;
import java.net.Socket;

import app.printer.PrinterException;

import listeners.MessageRunnable;

import live.innovatehub.landos.pos.MainActivity;
import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/**
 * Small actions chosen by kind: 5 opens Printer setup from MainActivity, 6 closes a network
 * printer's socket when its deadline passes, 7 opens the cash drawer from Printer setup.
 */
public final class SmallAction implements Runnable {
    public final int kind;
    public final Object target;

    public SmallAction(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 5: {
                MainActivity activity = (MainActivity) target;
                activity.startActivity(new Intent(activity, PrinterSetupActivity.class));
                return;
            }
            // Kind 6 never throws, because an IOException from close() is dropped.
            case 6:
                try {
                    ((Socket) target).close();
                } catch (IOException ignored) {
                }
                return;
            // Any kind other than 5 or 6 lands here, not only 7, so target must then be a
            // PrinterSetupActivity.
            default: {
                PrinterSetupActivity activity = (PrinterSetupActivity) target;
                String message;
                try {
                    // Either the success text or the PrinterException's message, which may be
                    // null, is posted through runOnUiThread, since this run() may be called off
                    // the main thread.
                    activity.settings.controller.openCashDrawer(0);
                    message = "Cash drawer opened.";
                } catch (PrinterException e) {
                    message = e.getMessage();
                }
                activity.runOnUiThread(new MessageRunnable(activity, message, 0));
            }
        }
    }
}
