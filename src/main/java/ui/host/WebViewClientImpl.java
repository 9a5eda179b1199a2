package ui.host;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import live.innovatehub.landos.pos.MainActivity;

/**
 * Links go through MainActivity.handleUrl; a main-frame load failure shows the retry panel.
 */
public final class WebViewClientImpl extends WebViewClient {
    public final MainActivity activity;

    public WebViewClientImpl(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return activity.handleUrl(request.getUrl().toString());
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.pageLoaded = false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.pageLoaded = true;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (request.isForMainFrame()) {
            MainActivity.showRetry(activity, "The store could not be opened: " + error.getDescription()
                    + "\nCheck the internet connection, then try again.");
        }
    }
}
