package androidx.emoji2.text;

/**
 * One holder for several small roles, chosen by kind: 0 the link policy (b_2 the allow list, c
 * the store host), 1 the updater (b_2 its delegate, c its executor), 2 the updater's delegate
 * (b_2 a Context), 3 the printer factory (b_2 a Context), 4 a USB printer interface (b_2 the
 * UsbInterface, c its bulk-out UsbEndpoint), 5 the bridge handler (b_2 the config, c the
 * activity), 22 the transport registry source.
 */
public final class q_2 implements inject.Source {
    public final Object b_2;
    public final int kind;
    public final Object c;

    public q_2(Object b_2, int kind, Object c) {
        this.b_2 = b_2;
        this.kind = kind;
        this.c = c;
    }

    /** Kind 22 is the transport registry (b_2 the context holder, c the creation-context factory); as a source it gives itself. */
    @Override
    public Object get() {
        return this;
    }

    /** Kind 2: the installer intent for a downloaded update in cache/updates (see update.ApkProvider). */
    public android.content.Intent w(java.io.File file) {
        android.content.Context context = (android.content.Context) this.b_2;
        android.net.Uri uri = android.net.Uri.parse("content://" + context.getPackageName() + ".updates/" + file.getName());
        return new android.content.Intent(android.content.Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    /** Kind 3: the printer for a choice. */
    public app.printer.Printer f(t_2 choice) {
        android.content.Context context = (android.content.Context) this.b_2;
        switch (choice.a) {
            case 1:
                return new app.printer.SunmiPrinter(context);
            case 2:
                return new app.printer.BluetoothPrinter(context, (String) choice.d, (String) choice.e);
            case 3:
                return new app.printer.NetworkPrinter(choice.b, (String) choice.f);
            case 4:
                return new app.printer.UsbPrinter(context, (String) choice.d, (String) choice.e);
            default:
                throw new app.printer.PrinterException("No printer is set up on this device. Open Printer setup and choose one.");
        }
    }
}
