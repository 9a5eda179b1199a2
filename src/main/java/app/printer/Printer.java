package app.printer;

/// A printer we can send bytes to, whatever the transport.
public interface Printer {
    String describe();

    int getPaperWidth();

    boolean hasCashDrawer();

    void openCashDrawer(int connector) throws PrinterException;

    void write(byte[] data) throws PrinterException;

    PrintResult testConnection();
}
