/*
 * Handles a click on a found Bluetooth printer. It copies the printer's name and address onto the
 * setup activity, gives a paper width if none is set yet, and rebuilds the page.
 */
package listeners;

import android.view.View;

import app.printer.PrinterCandidate;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

/**
 * Selects a Bluetooth printer from the list of found printers.
 */
public final class PrinterSelectClickListener
    implements View.OnClickListener {
    public final PrinterSetupActivity activity;
    public final PrinterCandidate candidate;

    public PrinterSelectClickListener(PrinterSetupActivity printerSetupActivity, PrinterCandidate printerCandidate) {
        this.activity = printerSetupActivity;
        this.candidate = printerCandidate;
    }

    @Override
    public final void onClick(View view) {
        PrinterSetupActivity printerSetupActivity = this.activity;
        PrinterCandidate printerCandidate = this.candidate;
        printerSetupActivity.bluetoothPrinterName = printerCandidate.name;
        printerSetupActivity.bluetoothAddress     = printerCandidate.address;
        // 0 means no width has been chosen yet. A width already picked, such as 80, is kept, and
        // only 0 becomes 58.
        if (printerSetupActivity.paperWidth == 0) {
            printerSetupActivity.paperWidth = 58;
        }
        // The rebuild runs after both fields are set, so the page shows the new selection and
        // width together.
        printerSetupActivity.buildPage();
    }
}
