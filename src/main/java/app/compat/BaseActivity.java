/*
 * Routes activity results and permission answers through one launcher list. registerForResult
 * hands out request codes in order, and both platform callbacks funnel into deliver, where the
 * matching launcher's contract parses the answer before its callback runs. Back presses go to
 * backDispatcher before the platform default.
 */
package app.compat;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.BackCallback;
import androidx.fragment.app.ResultContract;

import java.util.ArrayList;

/**
 * The activity base: registerForResult registers a launcher for a result, backDispatcher handles back.
 */
public class BaseActivity extends Activity {
    public final BackDispatcher backDispatcher = new BackDispatcher();
    public final ArrayList<ActivityResultLauncher> launchers = new ArrayList<>();

    /** Registers callback for the answers of contract; request codes start at 0x100. */
    public final ActivityResultLauncher registerForResult(ActivityResultCallback callback, ResultContract contract) {
        // A code is 0x100 plus the list position, so the third launcher gets 0x102. Launchers are
        // never removed, so codes stay unique.
        ActivityResultLauncher launcher = new ActivityResultLauncher(this, 0x100 + launchers.size(), contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // grantResults is null here, which a kind 3 contract never reads.
        deliver(requestCode, resultCode, data, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission answers carry no result code or data, and a kind 2 contract reads only
        // grantResults.
        deliver(requestCode, RESULT_OK, null, grantResults);
    }

    public final void deliver(int requestCode, int resultCode, Intent data, int[] grantResults) {
        // Every launcher with the code is called, not just the first; a code no launcher owns is
        // ignored.
        for (ActivityResultLauncher launcher : launchers) {
            if (launcher.requestCode == requestCode) {
                launcher.callback.onActivityResult(launcher.contract.parseResult(resultCode, data, grantResults));
            }
        }
    }

    /** The newest enabled back callback handles back; without one the activity does. */
    @Override
    public void onBackPressed() {
        if (!backDispatcher.handle()) {
            super.onBackPressed();
        }
    }

    /** Back callbacks, newest first. */
    public static final class BackDispatcher {
        public final ArrayList<BackCallback> callbacks = new ArrayList<>();

        /**
         * owner is not used, and callbacks are kept in the order they were added.
         */
        public void addCallback(Activity owner, BackCallback callback) {
            callbacks.add(callback);
        }

        public boolean handle() {
            if (callbacks.isEmpty()) {
                return false;
            }
            // Only the last added callback runs. Callbacks have no enabled flag, so once one is
            // added it always consumes back.
            callbacks.get(callbacks.size() - 1).run();
            return true;
        }
    }
}
