package androidx.emoji2.text;

/**
 * One holder for several small roles, chosen by kind: 0 the link policy (target the allow list,
 * extra the store host), 1 the updater (target its delegate, extra its executor), 2 the updater's
 * delegate (target a Context), 3 the printer factory (target a Context), 4 a USB printer interface
 * (target the UsbInterface, extra its bulk-out UsbEndpoint), 5 the bridge handler (target the
 * config, extra the activity), 22 the transport registry source.
 */
public final class RoleHolder implements inject.Source {
    public final Object target;
    public final int kind;
    public final Object extra;

    public RoleHolder(Object target, int kind, Object extra) {
        this.target = target;
        this.kind = kind;
        this.extra = extra;
    }

    /** Kind 22 is the transport registry (target the context holder, extra the creation-context factory); as a source it gives itself. */
    @Override
    public Object get() {
        return this;
    }

    /** Kind 2: the installer intent for a downloaded update in cache/updates (see update.ApkProvider). */
    public android.content.Intent installIntent(java.io.File file) {
        android.content.Context context = (android.content.Context) this.target;
        android.net.Uri uri = android.net.Uri.parse("content://" + context.getPackageName() + ".updates/" + file.getName());
        return new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Kind 3: the printer for a choice. */
    public app.printer.Printer createPrinter(PrinterChoice choice) {
        android.content.Context context = (android.content.Context) this.target;
        switch (choice.type) {
            case 1:
                return new app.printer.SunmiPrinter(context);
            case 2:
                return new app.printer.BluetoothPrinter(context, choice.name, choice.address);
            case 3:
                return new app.printer.NetworkPrinter(choice.port, choice.host);
            case 4:
                return new app.printer.UsbPrinter(context, choice.name, choice.address);
            default:
                throw new app.printer.PrinterException("No printer is set up on this device. Open Printer setup and choose one.");
        }
    }
}
