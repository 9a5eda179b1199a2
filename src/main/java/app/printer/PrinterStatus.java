package app.printer;

/**
 * What a status check found: whether the printer is ready, its description, the paper width in
 * mm, the printer type code, whether it has a cash drawer, and a message when there is one.
 */
public final class PrinterStatus {
    public final boolean ready;
    public final String model;
    public final int paperWidth;
    public final int printerType;
    public final boolean cashDrawer;
    public final String message;

    public PrinterStatus(boolean ready, String model, int paperWidth, int printerType, boolean cashDrawer, String message) {
        this.ready = ready;
        this.model = model;
        this.paperWidth = paperWidth;
        this.printerType = printerType;
        this.cashDrawer = cashDrawer;
        this.message = message;
    }
}
