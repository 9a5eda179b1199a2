package androidx.fragment.app;

/**
 * A menu provider that hands a selected item to the fragments of its fragment manager.
 */
public final class FragmentMenuProvider {
    public final FragmentManager fragmentManager;

    public FragmentMenuProvider(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }
}
