package androidx.fragment.app;

/**
 * A menu provider that hands a selected item to the fragments of a.
 */
public final class v_2 {
    public final FragmentManager a;

    public v_2(FragmentManager a) {
        this.a = a;
    }
}
