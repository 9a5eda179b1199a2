package androidx.fragment.app;

import android.content.Intent;

/**
 * A fragment. Its hooks do nothing by default; a fragment that uses them overrides them.
 */
public class Fragment {
    /** Receives the result of an activity this fragment started. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when this fragment handled the selected options item. */
    public boolean onOptionsItemSelected() {
        return false;
    }
}
