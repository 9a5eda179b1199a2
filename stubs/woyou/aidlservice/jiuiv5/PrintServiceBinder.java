// Stands in for binding to Sunmi's built-in print service through Android. On this host no such
// service exists: a test or the runner installs one (for example a WoyouPrintService), and with
// nothing installed the device has no Sunmi print service.
package woyou.aidlservice.jiuiv5;

import android.content.Context;

/** Reaches the print service installed on this device. */
public final class PrintServiceBinder {
    private static volatile IWoyouService installed;

    private PrintServiceBinder() {
    }

    /** Installs the device's print service; null removes it. */
    public static void install(IWoyouService service) {
        installed = service;
    }

    /** @return the print service, or null when this device has none */
    public static IWoyouService bind(Context context) {
        return installed;
    }
}
