package androidx.emoji2.text;

/**
 * A printer choice: a the type code (1 Sunmi, 2 Bluetooth, 3 network, 4 USB, 5 none), d the
 * name or label, e the address or identity, f the network host, b the port, c the paper width.
 */
public final class t_2 {
    public final int a;
    public final Object d;
    public final Object e;
    public final Object f;
    public final int b;
    public final int c;

    public t_2(int a, Object d, Object e, Object f, int b, int c) {
        this.a = a;
        this.d = d;
        this.e = e;
        this.f = f;
        this.b = b;
        this.c = c;
    }
}
