package androidx.emoji2.text;

/**
 * A printer choice: the type code (1 Sunmi, 2 Bluetooth, 3 network, 4 USB, 5 none), the name or
 * label, the address or identity, the network host, the port and the paper width.
 */
public final class PrinterChoice {
    public final int type;
    public final String name;
    public final String address;
    public final String host;
    public final int port;
    public final int paperWidth;

    public PrinterChoice(int type, String name, String address, String host, int port, int paperWidth) {
        this.type = type;
        this.name = name;
        this.address = address;
        this.host = host;
        this.port = port;
        this.paperWidth = paperWidth;
    }
}
