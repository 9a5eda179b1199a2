package androidx.activity.result;

import android.app.Activity;

import androidx.fragment.app.y_2;

/** A registered launcher: a(input) launches the contract under this launcher's request code. */
public final class d_2 {
    public final Activity activity;
    public final int requestCode;
    public final y_2 contract;
    public final ActivityResultCallback callback;

    public d_2(Activity activity, int requestCode, y_2 contract, ActivityResultCallback callback) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.contract = contract;
        this.callback = callback;
    }

    public void a(Object input) {
        contract.a(this, input);
    }
}
