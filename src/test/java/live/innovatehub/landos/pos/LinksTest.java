/*
 * Robolectric tests for how MainActivity handles link navigation. Each click calls the
 * WebViewClient's shouldOverrideUrlLoading or handleUrl directly. A false result means the WebView
 * loads the page itself; true means the app took over, either by starting another app or by
 * dropping the link. The started intent, or none, is then checked through the shadow activity.
 */
package live.innovatehub.landos.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebResourceRequest;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ui.host.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class LinksTest {
    MainActivity a;

    @Before
    public void start() {
        HostConfig.instance = null;
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * A dynamic proxy as the request: getUrl returns the parsed URL and every other method returns
     * mainFrame, which serves isForMainFrame and the other boolean getters.
     */
    static WebResourceRequest request(String url, boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class},
                (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : mainFrame);
    }

    boolean click(String url) {
        return shadowOf(a.webView).getWebViewClient().shouldOverrideUrlLoading(a.webView, request(url, true));
    }

    Intent started() {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Registers a fake app with a MAIN activity in the given category, so intent resolution has
     * real candidates to pick from.
     */
    void app(String name, String category) throws Exception {
        ComponentName main = new ComponentName(name, name + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(category);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(a.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(a.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void linksInThePage() throws Exception {
        // The store host and its till subdomain both stay inside the WebView, and no intent is
        // started.
        assertFalse(click("https://pos.storefront.example/orders"));
        assertFalse(click("https://till.pos.storefront.example/a"));
        assertNull(started());

        assertTrue(click("https://elsewhere.example/help"));
        Intent browser = started();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://elsewhere.example/help", browser.getDataString());
        app("notes", Intent.CATEGORY_LAUNCHER);
        app("browser", Intent.CATEGORY_APP_BROWSER);
        // The outside link's selector must resolve to the app in the browser category, not to the
        // launcher-only app.
        assertEquals("browser", a.getPackageManager().resolveActivity(browser.getSelector(), 0).activityInfo.packageName);

        // tel:, mailto: and sms: links become dial, send-to and view intents for other apps.
        assertTrue(click("tel:5551234"));
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        assertTrue(click("mailto:owner@shop.example"));
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
        assertTrue(click("sms:5551234"));
        assertEquals("sms:5551234", started().getDataString());

        // A blank URL is taken over but starts nothing.
        assertTrue(click(" "));
        assertNull(started());

        // Once no app can handle an intent, the click is still taken over and a toast reports that
        // nothing can open the link.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(click("tel:5551234"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No app on this device can open that link.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkRules() {
        // Scheme and host are compared ignoring case, so both of these load in the WebView.
        assertFalse(a.handleUrl("ABOUT:BLANK"));
        assertFalse(a.handleUrl("HTTPS://POS.STOREFRONT.EXAMPLE/x"));
        assertNull(started());

        // Plain http, a look-alike host, a host with the store name as a prefix, user info, and a
        // store-looking user-info part before another host all count as outside. Each is opened
        // elsewhere with its exact text.
        String[] outside = {"http://pos.storefront.example/", "https://evilpos.storefront.example/",
                "https://pos.storefront.example.evil.test/", "https://user@pos.storefront.example/",
                "https://pos.storefront.example@evil.test/"};
        for (String url : outside) {
            assertTrue(url, a.handleUrl(url));
            assertEquals(url, started().getDataString());
        }

        // These are taken over and silently dropped: null, empty, javascript:, intent:, a host
        // with a space, a relative path and file:.
        String[] swallowed = {null, "", "javascript:alert(1)", "intent://scan#Intent;end",
                "https://bad host/", "/relative/path", "file:///sdcard/x"};
        for (String url : swallowed) {
            assertTrue(url, a.handleUrl(url));
            assertNull(url, started());
        }

        // The SMSTO scheme is recognised in upper case too and becomes a send-to intent.
        assertTrue(a.handleUrl("SMSTO:555"));
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
    }
}
