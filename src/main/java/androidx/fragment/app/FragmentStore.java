package androidx.fragment.app;

import java.util.LinkedHashMap;

/**
 * The active fragments of a FragmentManager, by their who.
 */
public final class FragmentStore {
    public final LinkedHashMap<String, Fragment> active = new LinkedHashMap<>();

    /** The active fragment with this who, or null. */
    public Fragment findActiveFragment(String who) {
        return active.get(who);
    }
}
