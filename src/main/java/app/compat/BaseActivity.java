package app.compat;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.d_2;
import androidx.fragment.app.u_2;
import androidx.fragment.app.y_2;

import java.util.ArrayList;

/**
 * The activity base: j registers a launcher for a result, g is the back dispatcher.
 */
public class BaseActivity extends Activity {
    public final BackDispatcher g = new BackDispatcher();
    public final ArrayList<d_2> launchers = new ArrayList<>();

    /** Registers callback for the answers of contract; request codes start at 0x100. */
    public final d_2 j(ActivityResultCallback callback, y_2 contract) {
        d_2 launcher = new d_2(this, 0x100 + launchers.size(), contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        deliver(requestCode, resultCode, data, null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        deliver(requestCode, RESULT_OK, null, grantResults);
    }

    public final void deliver(int requestCode, int resultCode, Intent data, int[] grantResults) {
        for (d_2 launcher : launchers) {
            if (launcher.requestCode == requestCode) {
                launcher.callback.onActivityResult(launcher.contract.b(resultCode, data, grantResults));
            }
        }
    }

    /** The newest enabled back callback handles back; without one the activity does. */
    @Override
    public void onBackPressed() {
        if (!g.handle()) {
            super.onBackPressed();
        }
    }

    /** Back callbacks, newest first. */
    public static final class BackDispatcher {
        public final ArrayList<u_2> callbacks = new ArrayList<>();

        public void a(Activity owner, u_2 callback) {
            callbacks.add(callback);
        }

        public boolean handle() {
            if (callbacks.isEmpty()) {
                return false;
            }
            callbacks.get(callbacks.size() - 1).run();
            return true;
        }
    }
}
