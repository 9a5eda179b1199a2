package androidx.emoji2.text;

/**
 * The work initializer: a the executor, b the event store, c the work scheduler, d the guard.
 */
public final class x_2 {
    public final Object a;
    public final Object b;
    public final Object c;
    public final Object d;

    public x_2(Object a, Object b, Object c, Object d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
