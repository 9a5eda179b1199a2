package androidx.fragment.app;

/**
 * An activity launched for a fragment's result: a the fragment's who, b its request code.
 */
public final class z_2 {
    public final String a;
    public final int b;

    public z_2(String a, int b) {
        this.a = a;
        this.b = b;
    }
}
