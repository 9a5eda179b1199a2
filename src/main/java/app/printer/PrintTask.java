/*
 * Wraps one print job as a Callable for an executor: on call it asks the controller's factory for
 * a printer matching the stored choice and writes the bytes to it.
 */
package app.printer;

import androidx.emoji2.text.PrinterChoice;

import java.util.concurrent.Callable;

/** Sends one print job's bytes to the configured printer. */
public final class PrintTask implements Callable {
    public final PrinterController controller;
    public final PrinterChoice config;
    public final byte[] bytes;

    public PrintTask(PrinterController controller, PrinterChoice config, byte[] bytes) {
        this.controller = controller;
        this.config = config;
        this.bytes = bytes;
    }

    @Override
    public Object call() throws PrinterException {
        Printer printer = this.controller.printerFactory.createPrinter(this.config);
        printer.write(this.bytes);
        // The result is always null; a failure shows up only as a thrown exception.
        return null;
    }
}
