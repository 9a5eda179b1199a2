/*
 * Robolectric tests for MainActivity's screen behaviour. They cover the retry panel shown when a
 * main-frame load fails, the back key, and the keep-screen-on setting chosen on the printer setup
 * screen. Errors are injected through the WebView's WebViewClient with LinksTest's fake request.
 * Button clicks and key events are followed by idling the main looper so posted work runs before
 * the assertions.
 */
package live.innovatehub.landos.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.widget.TextView;

import java.util.ArrayList;

import live.innovatehub.biboyz.pos.R;
import live.innovatehub.landos.pos.setup.PrinterSetupActivity;
import live.innovatehub.landos.pos.setup.StoreSetupActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ui.host.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class ScreenTest {
    /**
     * The controller is kept so the test can pause and resume the activity around a setting
     * change.
     */
    ActivityController<MainActivity> c;
    MainActivity a;

    @Before
    public void start() {
        HostConfig.instance = null;
        c = Robolectric.buildActivity(MainActivity.class).setup();
        a = c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reports a load failure for a main-frame request to url; the description text is what the
     * retry panel must show.
     */
    void fail(String url) {
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        shadowOf(a.webView).getWebViewClient().onReceivedError(a.webView, LinksTest.request(url, true), error);
    }

    /**
     * Sends a full down/up back-key pair, then idles so any posted handling runs.
     */
    void back() {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void retryPanel() {
        // A failed subresource (not main-frame), even with a null error, must leave the retry
        // panel hidden.
        shadowOf(a.webView).getWebViewClient().onReceivedError(a.webView,
                LinksTest.request("https://pos.storefront.example/logo.png", false), null);
        assertEquals(View.GONE, a.retryView.getVisibility());

        fail("https://pos.storefront.example/");
        assertEquals(View.VISIBLE, a.retryView.getVisibility());
        // The WebView is made INVISIBLE, not GONE, while the panel is shown.
        assertEquals(View.INVISIBLE, a.webView.getVisibility());
        assertTrue(((TextView) a.findViewById(R.id.retry_detail)).getText().toString()
                .contains("net::ERR_NAME_NOT_RESOLVED"));

        a.findViewById(R.id.retry_button).performClick();
        assertEquals(View.GONE, a.retryView.getVisibility());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        // Retry hides the panel, shows the WebView and reloads exactly once.
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());

        a.findViewById(R.id.retry_setup).performClick();
        // The setup button's handling is posted, so the looper is idled before checking the
        // started activity.
        idle();
        assertEquals(PrinterSetupActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.retry_store).performClick();
        assertEquals(StoreSetupActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // After a failure on an off-store page, Retry loads the store home instead of reloading,
        // so the reload count stays at 1.
        a.webView.loadUrl("https://elsewhere.example/");
        fail("https://elsewhere.example/");
        a.findViewById(R.id.retry_button).performClick();
        assertEquals("https://pos.storefront.example", shadowOf(a.webView).getLastLoadedUrl());
        assertEquals(1, shadowOf(a.webView).getReloadInvocations());
    }

    @Test
    public void backKey() {
        shadowOf(a.webView).pushEntryToHistory("https://pos.storefront.example");
        shadowOf(a.webView).pushEntryToHistory("https://pos.storefront.example/orders");
        // With two history entries the first back press navigates back once and leaves the
        // activity running.
        back();
        assertEquals(1, shadowOf(a.webView).getGoBackInvocations());
        assertFalse(a.isFinishing());

        // With no history left, back asks for confirmation, and the activity finishes only after
        // the positive button.
        back();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(leave.isShowing());
        assertFalse(a.isFinishing());
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.isFinishing());
    }

    @Test
    public void keepScreenOnFromPrinterSetup() {
        // The keep-screen-on flag starts cleared on the main window.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pausing and resuming around the change means the flag is checked after onResume has run
        // again.
        c.pause();
        PrinterSetupActivity setup = Robolectric.buildActivity(PrinterSetupActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        setup.getWindow().getDecorView().findViewsWithText(found, "Keep the screen on", View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first view whose text contains "Keep the screen on" on the setup screen.
        found.get(0).performClick();
        c.resume();
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }
}
