package androidx.fragment.app;

import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

/**
 * A result contract. Kind 3 starts an activity for a result and answers an ActivityResult; kind 2
 * asks for one runtime permission and answers a Boolean.
 */
public final class ResultContract {
    public final int kind;

    public ResultContract(int kind) {
        this.kind = kind;
    }

    public void launch(ActivityResultLauncher launcher, Object input) {
        if (kind == 2) {
            String permission = (String) input;
            // An already granted permission is answered at once, without asking again.
            if (launcher.activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                launcher.callback.onActivityResult(Boolean.TRUE);
            } else {
                launcher.activity.requestPermissions(new String[]{permission}, launcher.requestCode);
            }
        } else {
            launcher.activity.startActivityForResult((Intent) input, launcher.requestCode);
        }
    }

    /** The answer for an activity result (kind 3) or a permission answer (kind 2). */
    public Object parseResult(int resultCode, Intent data, int[] grantResults) {
        if (kind == 2) {
            return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        }
        return new ActivityResult(resultCode, data);
    }
}
