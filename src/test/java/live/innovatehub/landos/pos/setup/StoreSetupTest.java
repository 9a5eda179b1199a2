/*
 * Robolectric tests for StoreSetupActivity and HostSettings: they switch between the usual and a
 * new store address, type into addressInput, and check whether the activity finishes, restarts
 * MainActivity or shows a message. HostSettings.saveAddress is also called directly to see which
 * inputs it normalizes and which it rejects with AddressException. HostConfig.instance is cleared
 * around each test so MainActivity reads the newly saved address.
 */
package live.innovatehub.landos.pos.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import live.innovatehub.landos.pos.MainActivity;
import ui.host.HostConfig;
import ui.host.HostSettings;
import validation.AddressException;

@RunWith(RobolectricTestRunner.class)
public class StoreSetupTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<StoreSetupActivity> controller;

    @Before
    public void setUp() {
        HostConfig.instance = null;
        // Built once per test; helpers always look through controller.get(), which returns a new
        // instance after recreate.
        controller = Robolectric.buildActivity(StoreSetupActivity.class).setup();
    }

    @After
    public void tearDown() {
        HostConfig.instance = null;
    }

    /**
     * Clicks a Button itself, otherwise the label's parent row.
     */
    private void click(String label) {
        View view = find(controller.get().container, label);
        (view instanceof Button ? view : (View) view.getParent()).performClick();
    }

    private static View find(View view, String label) {
        // endsWith lets a label with extra leading text still match; the first depth-first match
        // wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(label)) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void savesANewAddressAndRestartsMain() {
        click("New address");
        StoreSetupActivity activity = controller.get();
        activity.addressInput.setText("https://pos.company.example/");
        // Done on the keyboard saves like the button: MainActivity restarts with NEW_TASK and
        // CLEAR_TASK and loads the address without its trailing slash.
        activity.addressInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(activity.isFinishing());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        MainActivity started = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("https://pos.company.example", shadowOf(started.webView).getLastLoadedUrl());
    }

    @Test
    public void refusedAddressShowsItsMessage() {
        click("New address");
        StoreSetupActivity activity = controller.get();
        activity.addressInput.setText("shop.example");
        click("Use this address");
        // A refused address keeps the screen, the typed text and a message, and the stored address
        // stays the usual one.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(View.VISIBLE, activity.messageView.getVisibility());
        assertEquals("This app does not open shop.example. Type it exactly as given, for example pos.company.example.",
                activity.messageView.getText().toString());
        assertEquals("shop.example", activity.addressInput.getText().toString());
        assertEquals(HostSettings.USUAL_ADDRESS, HostSettings.getStoreAddress(context));
    }

    @Test
    public void switchingKeepsTypedTextAndCancelCloses() {
        click("New address");
        controller.get().addressInput.setText("pos.company");
        // The input becomes null on Usual address, yet the typed text returns on switching back
        // and survives recreate together with useCustomAddress.
        click("Usual address");
        assertNull(controller.get().addressInput);
        click("New address");
        assertEquals("pos.company", controller.get().addressInput.getText().toString());
        controller.recreate();
        StoreSetupActivity activity = controller.get();
        assertTrue(activity.useCustomAddress);
        assertEquals("pos.company", activity.addressInput.getText().toString());
        click("Cancel");
        assertTrue(activity.isFinishing());
        assertEquals(HostSettings.USUAL_ADDRESS, HostSettings.getStoreAddress(context));
    }

    @Test
    public void validationTakesOnlyTheListedHostsAsTyped() throws AddressException {
        String[][] accepted = {
                {"pos.company.example", "https://pos.company.example"},
                {"https://pos.company.example/", "https://pos.company.example"},
                {" pos.storefront.example/ ", "https://pos.storefront.example"},
        };
        for (String[] pair : accepted) {
            HostSettings.saveAddress(context, pair[0]);
            assertEquals(pair[0], pair[1], HostSettings.getStoreAddress(context));
        }
        // Empty, http, an extra subdomain, a longer host, a port, a path, the host only in a path,
        // a partial host, a double slash and ftp each throw with a non-empty message.
        String[] refused = {"", "http://pos.company.example", "www.pos.company.example", "pos.company.example.evil.example",
                "pos.company.example:8443", "pos.company.example/till", "https://evil.example/pos.company.example",
                "pos.company", "https://pos.company.example//", "ftp://pos.company.example"};
        for (String address : refused) {
            try {
                HostSettings.saveAddress(context, address);
                fail(address);
            } catch (AddressException e) {
                assertTrue(address, e.getMessage().length() > 0);
            }
        }
        // Refusals keep the last accepted address.
        assertEquals("https://pos.storefront.example", HostSettings.getStoreAddress(context));
    }
}
