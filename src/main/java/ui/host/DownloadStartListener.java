/*
 * Handles WebView download requests. blob: and data: URLs are refused with a message. URLs outside
 * the configured origins go to handleUrl. Any other URL has its cookies and a guessed file name
 * captured, and a kind 0 DownloadOrInstallTask is queued on the config executor.
 */
package ui.host;

import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import live.innovatehub.landos.pos.MainActivity;

public final class DownloadStartListener implements DownloadListener {

    public final MainActivity activity;

    public DownloadStartListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                String mimeType, long contentLength) {
        final MainActivity activity = this.activity;
        // blob: and data: URLs cannot be fetched by the HttpURLConnection-based download, so they
        // are refused up front.
        if (url == null || url.startsWith("blob:") || url.startsWith("data:")) {
            activity.showMessage("This download is not supported by this version of Android"
                    + " System WebView.");
            return;
        }
        // URLs that config.origins.matches rejects go to handleUrl instead of being downloaded.
        if (!activity.config.origins.matches(url)) {
            activity.handleUrl(url);
            return;
        }
        // Cookies and file name are read on the calling thread before the work is handed to the
        // executor.
        final String cookies = CookieManager.getInstance().getCookie(url);
        final String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        activity.config.executor.execute(
                new DownloadOrInstallTask(activity, url, cookies, fileName, mimeType));
    }
}
