package androidx.fragment.app;

/**
 * An activity launched for a fragment's result: the fragment's who and its request code.
 */
public final class LaunchedFragmentInfo {
    public final String who;
    public final int requestCode;

    public LaunchedFragmentInfo(String who, int requestCode) {
        this.who = who;
        this.requestCode = requestCode;
    }
}
