/*
 * Click handler for printer setup options. Mode 0 stores the value as the activity's printer type,
 * and any other mode stores it as the paper width. Either way the page is rebuilt to show the
 * change.
 */
package listeners;

import android.view.View;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/**
 * Sets the printer type (mode 0) or the paper width (any other mode) to value.
 */
public final class PrinterOptionClickListener
    implements View.OnClickListener {
    public final int mode;
    public final PrinterSetupActivity activity;
    public final int value;

    /**
     * The second argument is the value and the third is the mode.
     */
    public PrinterOptionClickListener(PrinterSetupActivity printerSetupActivity, int n, int n2) {
        this.mode = n2;
        this.activity = printerSetupActivity;
        this.value = n;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                PrinterSetupActivity printerSetupActivity = this.activity;
                int n = this.value;
                printerSetupActivity.printerType = n;
                // Choosing type 1 clears the paper width to 0. The Bluetooth and USB select
                // listeners treat 0 as "no width", so they fill in a default when a device is next
                // picked.
                if (n == 1) {
                    printerSetupActivity.paperWidth = 0;
                }
                printerSetupActivity.buildPage();
                break;
            }
            default: {
                PrinterSetupActivity printerSetupActivity = this.activity;
                printerSetupActivity.paperWidth = this.value;
                printerSetupActivity.buildPage();
            }
        }
    }
}
