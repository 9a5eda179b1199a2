package androidx.fragment.app;

/**
 * A fragment host, with its fragment manager.
 */
public final class FragmentHost {
    public final FragmentManager fragmentManager = new FragmentManager();
}
