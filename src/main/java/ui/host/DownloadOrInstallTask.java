/*
 * Runnable with three jobs, chosen by the constructor's kind. Kind 2 dismisses a progress dialog,
 * then reports an error, asks for the install-unknown-apps permission, or starts the installer
 * intent. Kind 1 calls a bridge method with JSON arguments and posts a JSON reply to a WebView
 * target on the main handler. Kind 0 downloads a URL with cookies, caps it at 50 MB and saves it
 * through FileSaver. The generic fields hold different values for each kind, so run casts them
 * according to kind.
 */
package ui.host;

import support.SharedHolder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Build;

import androidx.emoji2.text.RoleHolder;

import app.compat.ActionRunnable;
import app.compat.AlertBuilder;
import app.compat.AlertParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import live.innovatehub.landos.pos.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import compat.webview.WebViewTarget;

import update.SettingsOpener;

import util.FileSaver;

public final class DownloadOrInstallTask implements Runnable {
    /**
     * Kind 0 holds the download URL, kind 1 the bridge method name, and kind 2 an error message or
     * null.
     */
    public final String url;
    public final Object owner;
    public final Object payload;
    public final Object extra;
    public final Object data;

    public final int kind;

    /**
     * Kind 2: extra is a RoleHolder whose target is used as a Context, and data is the file handed
     * to installIntent.
     */
    public DownloadOrInstallTask(ProgressDialog progressDialog, Activity activity, String errorMessage, RoleHolder helper, File file) {
        kind = 2;
        owner = progressDialog;
        payload = activity;
        url = errorMessage;
        extra = helper;
        data = file;
    }

    public DownloadOrInstallTask(MainActivity activity, String url, String cookie, String fileName, String mimeType) {
        kind = 0;
        this.owner = activity;
        this.url = url;
        this.payload = cookie;
        this.extra = fileName;
        this.data = mimeType;
    }

    /**
     * Kind 1: the LatchResultListener is used as a pair, with its latch field holding the
     * WebViewTarget and its result field the MainActivity.
     */
    public DownloadOrInstallTask(SharedHolder bridge, LatchResultListener sink, Object id, String method, JSONArray args) {
        kind = 1;
        this.owner = bridge;
        this.payload = sink;
        this.extra = id;
        this.url = method;
        this.data = args;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                ProgressDialog dialog = (ProgressDialog) owner;
                Activity activity = (Activity) payload;
                // The dialog is dismissed first, even if the activity is already going away.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // No dialog or intent is started on a finishing or destroyed activity.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }

                RoleHolder helper = (RoleHolder) extra;
                File file = (File) data;

                // A non-null url is shown as the error message, and the method stops there.
                if (url != null) {
                    AlertBuilder builder = new AlertBuilder(activity);
                    AlertParams params = builder.params;
                    params.title = "Update not installed";
                    params.message = url;
                    params.positiveText = "OK";
                    params.positiveListener = null;
                    builder.show();
                    return;
                }
                // From API 26 installing packages needs the per-app install-unknown-apps
                // permission. Without it the user is offered SettingsOpener instead of the
                // installer.
                if (Build.VERSION.SDK_INT >= 26 && !((Context) helper.target).getPackageManager()
                        .canRequestPackageInstalls()) {
                    AlertBuilder builder = new AlertBuilder(activity);
                    AlertParams params = builder.params;
                    params.title = "Allow installs from this app";
                    params.message = "Android needs your permission once before Example Register can "
                            + "install its own updates. Turn on \"Allow from this "
                            + "source\", press back, then check for updates again.";
                    SettingsOpener opener = new SettingsOpener(activity, helper);
                    params.positiveText = "Open settings";
                    params.positiveListener = opener;
                    params.negativeText = "Cancel";
                    params.negativeListener = null;
                    builder.show();
                    return;
                }
                // If installIntent or startActivity throws ActivityNotFoundException or
                // IllegalArgumentException, the user sees a no-installer dialog.
                try {
                    activity.startActivity(helper.installIntent(file));
                } catch (ActivityNotFoundException | IllegalArgumentException error) {
                    AlertBuilder builder = new AlertBuilder(activity);
                    AlertParams params = builder.params;
                    params.title = "Update not installed";
                    params.message = "This device has no app installer available.";
                    params.positiveText = "OK";
                    params.positiveListener = null;
                    builder.show();
                }
                break;
            case 1:
                SharedHolder bridge = (SharedHolder) owner;
                LatchResultListener listener = (LatchResultListener) payload;
                WebViewTarget webViewTarget = (WebViewTarget) listener.latch;
                MainActivity mainActivity = (MainActivity) listener.result;
                JSONArray args = (JSONArray) data;
                try {
                    // The bridge call runs on whichever thread runs this task. Each reply is
                    // posted to mainHandler so ActionRunnable code 2 runs on the main thread.
                    Object value = bridge.invoke(url, args);
                    String response;
                    // Reply shape example: {"id":7,"ok":true,"result":"abc"}. A null value is
                    // turned into JSONObject.NULL so the result key is still written.
                    try {
                        response = new JSONObject()
                                .put("id", extra)
                                .put("ok", true)
                                .put("result", value == null ? JSONObject.NULL : value)
                                .toString();
                    } catch (JSONException error) {
                        // Rethrown unchecked, so the outer catch turns a JSON failure into an
                        // error reply too.
                        throw new IllegalStateException(error);
                    }
                    mainActivity.mainHandler.post(new ActionRunnable(webViewTarget, 2, response));
                } catch (Exception error) {
                    // Any exception from invoke or from building the reply becomes an error reply.
                    // A null or empty message falls back to a generic text.
                    String message = error.getMessage();
                    if (message == null || message.isEmpty()) {
                        message = "Something went wrong on this device.";
                    }
                    String response = SharedHolder.errorResponse(extra, message);
                    mainActivity.mainHandler.post(new ActionRunnable(webViewTarget, 2, response));
                }
                break;
            default:
                MainActivity ownerActivity = (MainActivity) this.owner;
                String cookie = (String) this.payload;
                String fileName = (String) this.extra;
                String mimeType = (String) this.data;
                try {
                    HttpURLConnection connection = (HttpURLConnection)
                            new URL(url).openConnection();
                    connection.setConnectTimeout(10_000);
                    connection.setReadTimeout(30_000);
                    // Redirects are not followed, so a 302 answer fails the status check below as
                    // "The server answered 302."
                    connection.setInstanceFollowRedirects(false);
                    // Sends the cookie string captured for this URL, when there is one.
                    if (cookie != null) {
                        connection.setRequestProperty("Cookie", cookie);
                    }
                    try {
                        // Only 200 is accepted, so even 204 or 206 is reported as an error.
                        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                            throw new IOException("The server answered "
                                    + connection.getResponseCode() + ".");
                        }
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        try (InputStream stream = connection.getInputStream()) {
                            byte[] chunk = new byte[16 * 1024];
                            int read;
                            while ((read = stream.read(chunk)) != -1) {
                                // Checked before each write against 52,428,800 bytes. Example:
                                // with 52,420,000 bytes stored, a 16,384-byte chunk would make
                                // 52,436,384, over the limit, so the download stops without
                                // writing that chunk.
                                if (bytes.size() + read > 50 * 1024 * 1024) {
                                    throw new IOException("The file is too large.");
                                }
                                bytes.write(chunk, 0, read);
                            }
                        }
                        // The whole file is held in memory before saving. The returned destination
                        // is shown to the user.
                        String destination = FileSaver.save(ownerActivity, fileName, mimeType, bytes.toByteArray());
                        ownerActivity.showMessage("Saved to " + destination);
                    } finally {
                        // disconnect runs whether the read succeeded or threw.
                        connection.disconnect();
                    }
                } catch (IOException error) {
                    // An IOException from any step above ends here as a message, including a
                    // malformed URL, a bad status, the size limit and the failure text from
                    // FileSaver.
                    ownerActivity.showMessage("Could not download the file: " + error.getMessage());
                }
                break;
        }
    }
}
