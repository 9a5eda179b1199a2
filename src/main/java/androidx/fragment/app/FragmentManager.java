package androidx.fragment.app;

import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * Manages fragments: the active ones, the activities launched for a fragment's result (oldest
 * first), pendingActions the transactions waiting to run.
 */
public class FragmentManager {
    public final FragmentStore fragmentStore = new FragmentStore();
    public final ArrayDeque<LaunchedFragmentInfo> launchedFragments = new ArrayDeque<>();
    public final ArrayList<Runnable> pendingActions = new ArrayList<>();

    /** Offers the selected options item to the active fragments; true once one handles it. */
    public boolean dispatchOptionsItemSelected() {
        for (Fragment fragment : fragmentStore.active.values()) {
            if (fragment.onOptionsItemSelected()) {
                return true;
            }
        }
        return false;
    }

    /** Runs the pending transactions in order; true if there were any. */
    public boolean execPendingActions() {
        boolean ran = false;
        while (!pendingActions.isEmpty()) {
            pendingActions.remove(0).run();
            ran = true;
        }
        return ran;
    }
}
