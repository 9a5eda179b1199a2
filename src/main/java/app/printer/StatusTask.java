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
        PrintResult connection = printer.testConnection();
        boolean success = connection.success;
        String describe = printer.describe();
        int transportType = printer.getTransportType();
        int paperWidth = this.config.paperWidth;
        if (paperWidth != 58 && paperWidth != 80) {
            if (transportType != 58 && transportType != 80) {
                transportType = this.config.type == 3 ? 80 : 58;
            }
        } else {
            transportType = paperWidth;
        }
        return new PrinterStatus(success, describe, transportType, this.config.type, printer.hasCashDrawer(), connection.message);
    }
}
