/*
 * Ties an activity, a request code and a contract to the callback that gets the parsed answer.
 * BaseActivity.registerForResult creates it, and BaseActivity.deliver matches later answers to it
 * by requestCode.
 */
package androidx.activity.result;

import android.app.Activity;

import androidx.fragment.app.ResultContract;

/** A registered launcher: launch(input) launches the contract under this launcher's request code. */
public final class ActivityResultLauncher {
    public final Activity activity;
    public final int requestCode;
    public final ResultContract contract;
    public final ActivityResultCallback callback;

    public ActivityResultLauncher(Activity activity, int requestCode, ResultContract contract, ActivityResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    /**
     * An already granted permission calls callback at once; otherwise the answer arrives later
     * through the activity.
     */
    public void launch(Object input) {
        contract.launch(this, input);
    }
}
