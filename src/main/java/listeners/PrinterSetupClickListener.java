/*
 * Dispatches the printer setup screen's buttons by a fixed action code. 0 opens the system
 * Bluetooth settings, 1 requests the Bluetooth connect permission, 2 rebuilds the page and 3 saves
 * the printer. 4 and 5 save first, then queue background work. 6 opens the store setup screen, 7
 * starts an update check, and any other code closes the activity. Background work goes through
 * executors reached from the activity's settings, so the click handler returns at once.
 */
package listeners;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.emoji2.text.UpdateCheck;
import androidx.emoji2.text.RoleHolder;
import androidx.emoji2.text.PrinterChoice;

import app.compat.ActionRunnable;

import java.util.concurrent.Executor;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;
import live.innovatehub.landos.pos.setup.StoreSetupActivity;

/**
 * Handles the buttons of the printer setup screen; action tells which button was pressed.
 */
public final class PrinterSetupClickListener
    implements View.OnClickListener {
    public final int action;
    public final PrinterSetupActivity activity;

    public PrinterSetupClickListener(PrinterSetupActivity printerSetupActivity, int n) {
        this.action = n;
        this.activity = printerSetupActivity;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        PrinterSetupActivity printerSetupActivity = this.activity;
        switch (n) {
            case 0: {
                printerSetupActivity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
                break;
            }
            case 1: {
                // The user's answer is delivered to the callback the activity registered for this
                // launcher, not to this listener.
                printerSetupActivity.permissionLauncher.launch("android.permission.BLUETOOTH_CONNECT");
                break;
            }
            case 2: {
                printerSetupActivity.buildPage();
                break;
            }
            case 3: {
                printerSetupActivity.savePrinter(true);
                break;
            }
            case 4: {
                // Cases 4 and 5 go on only when savePrinter(false) returns true; otherwise the
                // click does nothing more.
                if (printerSetupActivity.savePrinter(false)) {
                    // The printer config is read back after saving, so the test uses the values
                    // just stored.
                    PrinterChoice printerChoice = printerSetupActivity.settings.controller.loadPrinterConfig();
                    // Type 5 gets a prompt to choose a printer instead of a test page.
                    if (printerChoice.type == 5) {
                        printerSetupActivity.showToast("Choose a printer first.");
                    } else {
                        // The short toast appears right away, before the queued job starts on the
                        // executor.
                        Toast.makeText(printerSetupActivity, "Sending the test page...", 0).show();
                        printerSetupActivity.settings.executor.execute(new ActionRunnable(printerSetupActivity, 7, printerChoice));
                    }
                    break;
                }
                break;
            }
            case 5: {
                if (printerSetupActivity.savePrinter(false)) {
                    printerSetupActivity.settings.executor.execute(new androidx.activity.SmallAction(7, printerSetupActivity));
                    break;
                }
                break;
            }
            case 6: {
                printerSetupActivity.startActivity(new Intent(printerSetupActivity, StoreSetupActivity.class));
                break;
            }
            case 7: {
                RoleHolder updateChecker = printerSetupActivity.settings.updater;
                Toast.makeText(printerSetupActivity, "Checking for updates...", 0).show();
                // The update checker's extra and target fields are cast to an executor and a
                // delegate. The same executor both runs the check and is handed into it.
                Executor executor = (Executor) updateChecker.extra;
                RoleHolder delegate = (RoleHolder) updateChecker.target;
                executor.execute(new UpdateCheck(delegate, printerSetupActivity, executor, 1));
                break;
            }
            default: {
                printerSetupActivity.finish();
            }
        }
    }
}
