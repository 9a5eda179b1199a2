/*
 * A Callable that PrinterController runs under its timeout to open a cash drawer. It builds a
 * printer for the saved config through the controller's factory, rejects printers without a
 * drawer, sends the pulse on the chosen connector and returns null.
 */
package app.printer;

import androidx.emoji2.text.PrinterChoice;

import java.util.concurrent.Callable;

public final class DrawerTask implements Callable {
    public final PrinterController controller;
    public final PrinterChoice config;
    public final int drawerConnector;

    public DrawerTask(PrinterController controller, PrinterChoice config, int drawerConnector) {
        this.controller = controller;
        this.config = config;
        this.drawerConnector = drawerConnector;
    }

    @Override
    public Object call() throws PrinterException {
        Printer printer = this.controller.printerFactory.createPrinter(this.config);
        if (!printer.hasCashDrawer()) {
            throw new PrinterException("This device has no cash drawer connection.");
        }
        printer.openCashDrawer(this.drawerConnector);
        return null;
    }
}
