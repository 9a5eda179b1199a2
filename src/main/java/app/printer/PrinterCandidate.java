package app.printer;

import androidx.annotation.Nullable;

public final class PrinterCandidate {
    /// Never null
    public final String name;
    public final String address;
    public final int deviceClass;

    /**
     * @param name If null, an empty String is used
     */
    public PrinterCandidate(@Nullable String name, String address, int deviceClass) {
        this.name = name == null ? "" : name;
        this.address = address;
        this.deviceClass = deviceClass;
    }
}
