/*
 * A Callable run by PrinterController.queryStatus. It builds a printer for the config, runs its
 * connection test and packs the result, description, paper width, type and drawer support into a
 * PrinterStatus.
 */
package app.printer;

import androidx.emoji2.text.PrinterChoice;

import java.util.concurrent.Callable;

public final class StatusTask implements Callable {
    public final PrinterController controller;
    public final PrinterChoice config;

    public StatusTask(PrinterController controller, PrinterChoice config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public Object call() throws PrinterException {
        Printer printer = this.controller.printerFactory.createPrinter(this.config);
        PrintResult result = printer.testConnection();
        boolean success = result.success;
        String description = printer.describe();
        int paperWidth = printer.getPaperWidth();
        int savedWidth = this.config.paperWidth;
        // Width precedence is a saved 58 or 80, then the printer's own 58 or 80, then 80 for type
        // 3 and 58 otherwise. For example, saved 0 with a BluetoothPrinter, which reports 0, and
        // type 1 gives 58.
        if (savedWidth != 58 && savedWidth != 80) {
            if (paperWidth != 58 && paperWidth != 80) {
                paperWidth = this.config.type == 3 ? 80 : 58;
            }
        } else {
            paperWidth = savedWidth;
        }
        return new PrinterStatus(success, description, paperWidth, this.config.type, printer.hasCashDrawer(), result.message);
    }
}
