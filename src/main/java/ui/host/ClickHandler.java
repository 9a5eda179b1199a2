/*
 * Click listener whose mode picks the action. Mode 0 retries loading the page, mode 1 posts a
 * SmallAction with code 5 to the activity's main handler, and any other mode opens
 * StoreSetupActivity.
 */
package ui.host;

import android.content.Intent;
import android.view.View;

import live.innovatehub.landos.pos.MainActivity;
import live.innovatehub.landos.pos.setup.StoreSetupActivity;

public final class ClickHandler implements View.OnClickListener {

    public final MainActivity activity;
    public final int mode;

    public ClickHandler(MainActivity mainActivity, int mode) {
        this.mode = mode;
        activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MainActivity activity;
        switch (mode) {
            case 0: // retry navigation
                activity = this.activity;
                // Resets pageLoaded and hides the retry view before loading again.
                activity.pageLoaded = false;
                activity.retryView.setVisibility(View.GONE);
                // Builds the WebView through configureWebView if it is still null, because the
                // lines below dereference it.
                if (activity.webView == null) {
                    activity.configureWebView();
                }
                activity.webView.setVisibility(View.VISIBLE);
                final String current = activity.webView.getUrl();
                // Reloads the current page only when config.origins.matches accepts it. Otherwise it
                // starts over from config.homeUrl.
                if (current != null
                        && activity.config.origins.matches(current)) {
                    activity.webView.reload();
                } else {
                    activity.webView.loadUrl(activity.config.homeUrl);
                }
                break;
            case 1:
                activity = this.activity;
                activity.mainHandler.post(new androidx.activity.SmallAction(5, activity));
                break;
            default:
                activity = this.activity;
                activity.startActivity(new Intent(activity, StoreSetupActivity.class));
                break;
        }
    }
}
