/*
 * WebChromeClient that keeps page-started UI under native control. It refuses new windows,
 * geolocation and JavaScript prompts. It shows alert and confirm through an AlertBuilder dialog
 * whose buttons resolve the JsResult. File-chooser and camera permission requests go through
 * launchers on MainActivity. Requests that are still waiting sit in the activity's
 * filePathCallback, permissionRequest and pendingPermissions fields; ActivityResultHandler reads
 * and clears those fields.
 */
package ui.host;

import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Message;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.emoji2.text.OriginRules;

import app.compat.AlertBuilder;
import app.compat.AlertParams;

import live.innovatehub.landos.pos.MainActivity;

import util.PermissionChecker;

public final class ChromeClientImpl extends WebChromeClient {

    public final MainActivity activity;

    public ChromeClientImpl(MainActivity mainActivity) {
        activity = mainActivity;
    }

    /**
     * Returning false declines every request to open a new window.
     */
    @Override
    public final boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        return false;
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Denies geolocation for every origin and asks WebView not to retain the decision.
        callback.invoke(origin, false, false);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        AlertBuilder builder = new AlertBuilder(activity);
        AlertParams params = builder.params;
        params.message = message;
        // Not cancelable, so only the OK button closes the dialog, and DialogClickHandler kind 0
        // confirms the JsResult. Returning true tells WebView this client resolves the result.
        params.cancelable = false;
        DialogClickHandler confirm = new DialogClickHandler(0, result);
        params.positiveText = params.context.getText(android.R.string.ok);
        params.positiveListener = confirm;
        builder.show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        AlertBuilder builder = new AlertBuilder(activity);
        AlertParams params = builder.params;
        params.message = message;
        params.cancelable = false;
        // Kind 1 confirms on OK, and kind 2 below cancels on Cancel, so the page's confirm() gets
        // true or false.
        DialogClickHandler confirm = new DialogClickHandler(1, result);
        params.positiveText = params.context.getText(android.R.string.ok);
        params.positiveListener = confirm;
        DialogClickHandler cancel = new DialogClickHandler(2, result);
        params.negativeText = params.context.getText(android.R.string.cancel);
        params.negativeListener = cancel;
        builder.show();
        return true;
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                              JsPromptResult result) {
        // Every prompt is cancelled at once. Returning true stops WebView from showing its own
        // dialog.
        result.cancel();
        return true;
    }

    @Override
    public final void onPermissionRequest(PermissionRequest request) {
        // getOrigin() can be null.
        Uri origin = request.getOrigin();
        String originUrl = origin == null ? null : origin
                .toString();
        MainActivity mainActivity = this.activity;
        HostConfig config = mainActivity.config;
        // Stays null, which means deny, unless config, the allow list, the origin and the
        // requested resources are all present and the origin matches.
        String[] grantable = null;
        if (config != null) {
            OriginRules allowList = config.origins;
            String[] requested = request.getResources();
            if (allowList != null && originUrl != null && requested != null
                    && requested.length != 0 && allowList
                    .matches(originUrl)) {
                // Only requests asking for the camera alone are granted.
                boolean onlyCamera = true;
                // Example: [VIDEO_CAPTURE] gives grantable = [VIDEO_CAPTURE], while
                // [VIDEO_CAPTURE, AUDIO_CAPTURE] leaves it null and the request is denied.
                for (String resource : requested) {
                    if (!PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                        onlyCamera = false;
                        break;
                    }
                }
                if (onlyCamera) {
                    grantable = new String[]{PermissionRequest.RESOURCE_VIDEO_CAPTURE};
                }
            }
        }

        if (grantable == null) {
            request.deny();
        } else if (PermissionChecker.checkSelfPermission(mainActivity, "android.permission.CAMERA")
                == PackageManager.PERMISSION_GRANTED) {
            // The app already holds CAMERA, so the web request is granted at once without a
            // prompt.
            request.grant(grantable);
        } else {
            // Only one request may wait for the runtime prompt. An older one is denied first so it
            // is not left unanswered.
            final PermissionRequest supersededRequest = mainActivity.permissionRequest;
            if (supersededRequest != null) {
                supersededRequest.deny();
            }
            mainActivity.permissionRequest = request;
            mainActivity.pendingPermissions = grantable;
            // The request stays pending in permissionRequest and pendingPermissions.
            // ActivityResultHandler's non-file branch reads both, clears them, and grants or
            // denies.
            mainActivity.permissionLauncher.launch("android.permission.CAMERA");
        }
    }

    @Override
    public final void onPermissionRequestCanceled(PermissionRequest request) {
        // State is cleared only if the cancelled request is the one still pending, so a newer
        // pending request is kept.
        if (request == activity.permissionRequest) {
            activity.permissionRequest = null;
            activity.pendingPermissions = null;
        }
    }

    @Override
    public final boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // Only one picker at a time.
        final ValueCallback<Uri[]> previous = activity.filePathCallback;
        // An earlier picker still waiting is answered with null before it is replaced.
        if (previous != null) {
            previous.onReceiveValue(null);
        }
        activity.filePathCallback = filePathCallback;
        try {
            // Returning true tells WebView that filePathCallback will be called later with the
            // picked files.
            activity.fileChooserLauncher.launch(fileChooserParams.createIntent());
            return true;
        } catch (ActivityNotFoundException e) {
            // Clears the stored callback and answers it with null so the page is not left waiting.
            activity.filePathCallback = null;
            filePathCallback.onReceiveValue(null);
            activity.showMessage("No file picker is available on this device.");
            return false;
        }
    }
}
