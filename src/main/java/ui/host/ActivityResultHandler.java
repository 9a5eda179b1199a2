/*
 * Receives activity results and passes them back to the pending WebView request stored on
 * MainActivity. Kind 1 handles a file-chooser result. Any other kind treats the value as a Boolean
 * permission grant. In both paths the stored fields are cleared before use, so each pending
 * request is answered at most once.
 */
package ui.host;

import live.innovatehub.landos.pos.MainActivity;

import android.app.Activity;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

public final class ActivityResultHandler implements androidx.activity.result.ActivityResultCallback {
    public final int kind;
    public final MainActivity mainActivity;

    public ActivityResultHandler(MainActivity activity, int kind) {
        this.kind = kind;
        mainActivity = activity;
    }

    @Override
    public void onActivityResult(Object o) {
        switch (kind) {
            case 1:
                androidx.activity.result.ActivityResult result = (androidx.activity.result.ActivityResult) o;
                MainActivity activity = mainActivity;
                ValueCallback<Uri[]> callback = activity.filePathCallback;
                // Cleared before the null check so a later chooser never picks up this stale
                // callback.
                activity.filePathCallback = null;
                if (callback == null) {
                    return;
                }
                // Any result code other than RESULT_OK passes null, which tells the WebView the
                // pick was cancelled.
                callback.onReceiveValue(result.resultCode == Activity.RESULT_OK
                        ? WebChromeClient.FileChooserParams.parseResult(result.resultCode, result.data)
                        : null);
                break;
            default:
                Boolean granted = (Boolean) o;
                PermissionRequest request = mainActivity.permissionRequest;
                String[] resources = mainActivity.pendingPermissions;
                mainActivity.permissionRequest = null;
                mainActivity.pendingPermissions = null;
                if (request == null) {
                    return;
                }
                // Boolean.TRUE.equals treats a null result as a denial. On a grant, only the
                // resources saved in pendingPermissions are passed.
                if (Boolean.TRUE.equals(granted)) {
                    request.grant(resources);
                } else {
                    request.deny();
                }
                break;
        }
    }
}
