/*
 * The three kinds chain by creating fresh UpdateCheck objects that share delegate, activity and
 * executor. Kind 1 posts a kind 2 to the main thread, and kind 2 builds a kind 3, sets its dialog
 * and hands it to executor. dialog is the only field set after construction, and it is set before
 * execute so the worker sees it. Kind 3 is the default branch, so any kind other than 1 or 2
 * downloads.
 */
package androidx.emoji2.text;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

import ui.host.DownloadOrInstallTask;

/**
 * The update check, in steps chosen by kind. 1 (worker) reads the newest build number the store
 * publishes at STORE/app/version.txt; when it is newer than this app's, 2 (main thread) shows a
 * progress dialog and 3 (worker) downloads STORE/app/shopfront.apk, then hands the file, or the
 * reason it failed, to DownloadOrInstallTask kind 2. delegate.target is a Context,
 * delegate.extra the store address.
 */
public final class UpdateCheck implements Runnable {
    public final RoleHolder delegate;
    public final Activity activity;
    public final Executor executor;
    public final int kind;
    /** Kind 3 only: the dialog shown while downloading. */
    public ProgressDialog dialog;

    public UpdateCheck(RoleHolder delegate, Activity activity, Executor executor, int kind) {
        this.delegate = delegate;
        this.activity = activity;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1: {
                String message;
                try {
                    Context context = (Context) delegate.target;
                    // Both build numbers are compared as longs, and equal or older counts as up to
                    // date.
                    long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
                    // The body is decoded as UTF-8 and trimmed, so "42\n" parses as 42 and,
                    // against an installed 41, starts the download. Text that is not a whole
                    // number throws NumberFormatException, which is caught below.
                    long newest = Long.parseLong(new String(fetch("version.txt"), StandardCharsets.UTF_8).trim());
                    if (newest > installed) {
                        // The return skips the toast, because the download flow takes over from
                        // here.
                        activity.runOnUiThread(new UpdateCheck(delegate, activity, executor, 2));
                        return;
                    }
                    message = "Shopfront is up to date.";
                } catch (Exception e) {
                    message = "Could not check for updates: " + e.getMessage();
                }
                // Copied into an effectively final local so the lambda can capture it.
                String text = message;
                activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
                return;
            }
            case 2: {
                // This step was posted from a worker, so the activity may be gone by now. In that
                // case no dialog is shown and the update is dropped.
                if (activity.isFinishing() || activity.isDestroyed()) return;
                UpdateCheck download = new UpdateCheck(delegate, activity, executor, 3);
                // The dialog is not cancelable and is handed on with the result to
                // DownloadOrInstallTask.
                download.dialog = ProgressDialog.show(activity, null, "Downloading the update...", true, false);
                executor.execute(download);
                return;
            }
            default: {
                // The path is fixed, so each download overwrites the last. The file name is what
                // RoleHolder.installIntent puts in its content URI.
                File file = new File(new File(activity.getCacheDir(), "updates"), "shopfront.apk");
                String error = null;
                try {
                    // The result of mkdirs is ignored; if the folder is missing, FileOutputStream
                    // throws and the catch below reports it.
                    file.getParentFile().mkdirs();
                    try (OutputStream out = new FileOutputStream(file)) {
                        // fetch returns the whole APK in memory before any of it is written.
                        out.write(fetch("shopfront.apk"));
                    }
                } catch (IOException e) {
                    error = "The update could not be downloaded: " + e.getMessage();
                }
                // Runs on the main thread with error null on success. file is passed either way.
                activity.runOnUiThread(new DownloadOrInstallTask(dialog, activity, error, delegate, file));
            }
        }
    }

    /** The bytes of STORE/app/NAME; any answer but 200 fails. */
    public byte[] fetch(String name) throws IOException {
        // The connect timeout is 10 seconds. The read timeout of 30 seconds limits each wait for
        // data, not the whole download.
        HttpURLConnection connection = (HttpURLConnection) new URL(delegate.extra + "/app/" + name).openConnection();
        connection.setConnectTimeout(10_000);
        connection.setReadTimeout(30_000);
        try {
            // getResponseCode sends the request. Any other code, such as 204 or an unfollowed
            // redirect, fails with the code in the message.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("the store answered " + connection.getResponseCode() + ".");
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            // The connection is released even when the status check or the read throws.
            connection.disconnect();
        }
    }
}
