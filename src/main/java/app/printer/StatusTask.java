package app.printer;

import androidx.emoji2.text.t_2;

import java.util.concurrent.Callable;

public final class StatusTask implements Callable {
    public final PrinterController controller;
    public final t_2 config;

    public StatusTask(PrinterController controller, t_2 config) {
        this.controller = controller;
        this.config = config;
    }

    @Override
    public Object call() throws PrinterException {
        Printer printer = this.controller.printerFactory.f(this.config);
        PrintResult connection = printer.testConnection();
        boolean success = connection.success;
        String describe = printer.describe();
        int transportType = printer.getTransportType();
        int paperWidth = this.config.c;
        if (paperWidth != 58 && paperWidth != 80) {
            if (transportType != 58 && transportType != 80) {
                transportType = this.config.a == 3 ? 80 : 58;
            }
        } else {
            transportType = paperWidth;
        }
        return new PrinterStatus(success, describe, transportType, this.config.a, printer.hasCashDrawer(), connection.message);
    }
}
