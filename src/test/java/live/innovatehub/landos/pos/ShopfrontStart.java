package live.innovatehub.landos.pos;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric (the host) and prints what the screen shows. Run it with the
 * README's start command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopfrontStart {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Shopfront POS started: " + activity.getTitle());
        System.out.println("  page:          " + shadowOf(activity.webView).getLastLoadedUrl());
        System.out.println("  native bridge: " + (activity.config.nativeBridgeEnabled ? "window.LandosNative wired" : "off"));
        System.out.println("  retry panel:   " + (activity.retryView.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        System.out.println("  printer:       " + activity.config.controller.loadPrinterConfig().type + " (type code)");
    }
}
