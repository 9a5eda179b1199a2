/*
 * Handles back for MainActivity by checking the WebView first and only then building a two-button
 * dialog.
 */
package androidx.fragment.app;

import android.webkit.WebView;

import app.compat.AlertBuilder;
import app.compat.AlertParams;

import live.innovatehub.landos.pos.MainActivity;

import ui.host.DialogClickHandler;

/**
 * The back callback of MainActivity: back in the page history, else asks before leaving.
 */
public final class BackCallback implements Runnable {
    public final MainActivity activity;

    public BackCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // webView may still be null; then back always asks.
        WebView webView = activity.webView;
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        // "Stay" has no listener, so clicking it only closes the dialog, and the dialog stays
        // cancelable by AlertParams' default.
        AlertBuilder builder = new AlertBuilder(activity);
        AlertParams params = builder.params;
        params.message = "Leave Shopfront POS?";
        params.positiveText = "Leave";
        params.positiveListener = new DialogClickHandler(3, activity);
        params.negativeText = "Stay";
        builder.show();
    }
}
