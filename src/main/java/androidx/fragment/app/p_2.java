package androidx.fragment.app;

/**
 * A fragment host; d is its fragment manager.
 */
public final class p_2 {
    public final FragmentManager d = new FragmentManager();
}
