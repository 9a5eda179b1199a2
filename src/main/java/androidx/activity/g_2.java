package androidx.activity;

/** Small string helpers. */
public abstract class g_2 {
    /** The name of a printer type code, as saved under "transport" and printed as "Via:". */
    public static String a(int type) {
        switch (type) {
            case 1: return "SUNMI";
            case 2: return "BLUETOOTH";
            case 3: return "NETWORK";
            case 4: return "USB";
            default: return "NONE";
        }
    }

    public static String b(int value, String prefix) {
        return prefix + value;
    }

    public static String c(String first, String second, String third) {
        return first + second + third;
    }

    public static String d(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
