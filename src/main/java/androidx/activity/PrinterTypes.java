package androidx.activity;

/** The names of the printer types. */
public abstract class PrinterTypes {
    /** The name of a printer type code, as saved under "transport" and printed as "Via:". */
    public static String nameOf(int type) {
        switch (type) {
            case 1: return "SUNMI";
            case 2: return "BLUETOOTH";
            case 3: return "NETWORK";
            case 4: return "USB";
            default: return "NONE";
        }
    }
}
