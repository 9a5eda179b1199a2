/*
 * Robolectric tests that launch MainActivity and check which page its WebView loads and whether a
 * link is handed to another activity, plus direct checks of UrlRouter.route and
 * OriginRules.matches against one store origin. The loaded page is read back as the WebView
 * shadow's last loaded URL.
 */
package live.innovatehub.landos.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.emoji2.text.OriginRules;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import routing.UrlRouter;
import ui.host.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Store origin loaded when no other address has been saved; page assertions compare against it
     * or a path below it.
     */
    static final String HOME = "https://pos.storefront.example";

    @Before
    public void reset() {
        // HostConfig.instance is static and outlives a test, so it is cleared to stop an earlier
        // test's settings leaking in.
        HostConfig.instance = null;
    }

    static Intent view(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    }

    static String page(MainActivity a) {
        return shadowOf(a.webView).getLastLoadedUrl();
    }

    @Test
    public void opensTheUsualStoreAddress() {
        assertEquals(HOME, page(Robolectric.buildActivity(MainActivity.class).setup().get()));
    }

    @Test
    public void routesViewLinksOnLaunchAndLater() {
        // A view link on the store origin is loaded directly and nothing else is started.
        MainActivity a = Robolectric.buildActivity(MainActivity.class, view(HOME + "/orders/7")).setup().get();
        assertEquals(HOME + "/orders/7", page(a));
        assertNull(shadowOf(a).getNextStartedActivity());

        // A link to another host leaves the page at HOME and goes out as an intent carrying that
        // link and a selector.
        a = Robolectric.buildActivity(MainActivity.class, view("https://elsewhere.example/x")).setup().get();
        assertEquals(HOME, page(a));
        Intent browser = shadowOf(a).getNextStartedActivity();
        assertEquals("https://elsewhere.example/x", browser.getDataString());
        assertNotNull(browser.getSelector());

        // A tel: link is neither loaded nor forwarded.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, view("tel:555")).setup();
        a = c.get();
        assertEquals(HOME, page(a));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Later intents follow the same split: a store link replaces the page, an outside link
        // leaves it at /later and starts another activity.
        c.newIntent(view(HOME + "/later"));
        assertEquals(HOME + "/later", page(a));
        c.newIntent(view("https://elsewhere.example/y"));
        assertEquals(HOME + "/later", page(a));
        assertEquals("https://elsewhere.example/y", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void routerAndOriginRules() {
        OriginRules o = new OriginRules(HOME);
        // Null, blank, scheme-less, ftp and unparsable hosts give 3; exact-host https in any case,
        // even with surrounding spaces, gives 1; http or an https subdomain gives 2.
        assertEquals(3, UrlRouter.route(o, null));
        assertEquals(3, UrlRouter.route(o, "  "));
        assertEquals(3, UrlRouter.route(o, "pos.storefront.example/x"));
        assertEquals(3, UrlRouter.route(o, "ftp://pos.storefront.example/"));
        assertEquals(3, UrlRouter.route(o, "https://bad host/"));
        assertEquals(1, UrlRouter.route(o, "HTTPS://POS.Storefront.example/a?b=c"));
        assertEquals(1, UrlRouter.route(o, " https://pos.storefront.example "));
        assertEquals(2, UrlRouter.route(o, "http://pos.storefront.example/"));
        assertEquals(2, UrlRouter.route(o, "https://till.pos.storefront.example/"));

        // Explicit port 443 matches; another port, a longer host, userinfo on either side, a
        // scheme-relative URL and null do not.
        assertEquals(true, o.matches(HOME + ":443/x"));
        assertEquals(false, o.matches(HOME + ":8443/"));
        assertEquals(false, o.matches("https://pos.storefront.example.evil.test/"));
        assertEquals(false, o.matches("https://pos.storefront.example@evil.test/"));
        assertEquals(false, o.matches("https://user@pos.storefront.example/"));
        assertEquals(false, o.matches("//pos.storefront.example/"));
        assertEquals(false, o.matches(null));
    }
}
