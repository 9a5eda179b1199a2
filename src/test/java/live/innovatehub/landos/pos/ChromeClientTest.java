/*
 * Robolectric tests for the WebChromeClient that MainActivity installs on its WebView. They cover
 * page dialogs, geolocation, camera permission requests and the file chooser. Page callbacks are
 * replaced by small fakes that write each outcome into one shared answers list, so each test
 * checks the order and content of what the client decided. Permission and chooser results are
 * delivered through the Robolectric shadow activity as if a system screen had returned.
 */
package live.innovatehub.landos.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import ui.host.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class ChromeClientTest {
    static final String CAMERA = "android.permission.CAMERA";
    /**
     * The web resource name that a page camera request carries; the client maps it to the CAMERA
     * runtime permission.
     */
    static final String VIDEO = PermissionRequest.RESOURCE_VIDEO_CAPTURE;
    MainActivity a;
    WebChromeClient chrome;
    /**
     * Each grant, deny, confirmed dialog result or chooser callback in the order it happened,
     * written as short strings.
     */
    final List<String> answers = new ArrayList<>();

    @Before
    public void start() {
        // Clears the shared HostConfig.instance static so each test builds its activity with fresh
        // configuration.
        HostConfig.instance = null;
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        chrome = shadowOf(a.webView).getWebChromeClient();
    }

    /**
     * A fake PermissionRequest with a fixed origin and resources. grant records "origin grant
     * resources" and deny records "origin deny".
     */
    class Request extends PermissionRequest {
        final String origin;
        final String[] resources;

        Request(String origin, String... resources) {
            this.origin = origin;
            this.resources = resources;
        }

        public Uri getOrigin() { return Uri.parse(origin); }
        public String[] getResources() { return resources; }
        public void grant(String[] r) { answers.add(origin + " grant " + String.join(",", r)); }
        public void deny() { answers.add(origin + " deny"); }
    }

    /**
     * Builds a JsPromptResult whose receiver records the name and the boolean result when the
     * result completes. Cancelled results are checked through the shadow's wasCancelled rather
     * than this list.
     */
    JsResult result(String name) {
        return new JsPromptResult(r -> answers.add(name + " " + r.getResult()));
    }

    /**
     * Clicks a button on the newest dialog, then idles the main looper so work posted by the click
     * handler runs before the next step.
     */
    void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageDialogs() {
        JsResult alert = result("alert"), yes = result("yes"), no = result("no");
        JsPromptResult prompt = (JsPromptResult) result("prompt");
        // The alert returns true, meaning the client shows its own dialog. The dialog can't be
        // dismissed by back or outside taps, only by its button.
        assertTrue(chrome.onJsAlert(a.webView, "", "Saved", alert));
        assertEquals("Saved", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).isCancelable());
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(chrome.onJsConfirm(a.webView, "", "Void?", yes));
        press(AlertDialog.BUTTON_POSITIVE);
        // A confirm dismissed with the negative button is cancelled, not confirmed, so it adds
        // nothing to answers.
        chrome.onJsConfirm(a.webView, "", "Void?", no);
        press(AlertDialog.BUTTON_NEGATIVE);
        // The prompt is handled (true) but cancelled at once; the test presses no button for it.
        assertTrue(chrome.onJsPrompt(a.webView, "", "Name?", "", prompt));
        // Geolocation is refused even for the store origin, so the callback gets allow false.
        chrome.onGeolocationPermissionsShowPrompt("https://pos.storefront.example",
                (origin, allow, retain) -> answers.add("geo " + allow));
        assertEquals(List.of("alert true", "yes true", "geo false"), answers);
        assertTrue(shadowOf(no).wasCancelled() && shadowOf(prompt).wasCancelled());
        assertFalse(shadowOf(yes).wasCancelled());
    }

    /**
     * Completes the pending runtime-permission request by returning a result for CAMERA with the
     * given grant code, as the system permission screen would.
     */
    void answer(int grant) {
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{CAMERA})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{grant}));
    }

    @Test
    public void cameraForTheStoreOnly() {
        // The second address is a subdomain of the store host, used to show that camera access is
        // tied to the exact store origin.
        String store = "https://pos.storefront.example/", other = "https://till.pos.storefront.example/";
        chrome.onPermissionRequest(new Request(store, VIDEO));
        // The first store request asks Android for CAMERA, and the page is not answered until that
        // result arrives.
        assertArrayEquals(new String[]{CAMERA}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertTrue(answers.isEmpty());
        answer(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of(store + " grant " + VIDEO), answers);

        answers.clear();
        chrome.onPermissionRequest(new Request(store, VIDEO));
        // A denied runtime permission leads to deny for the pending page request.
        answer(PackageManager.PERMISSION_DENIED);
        Request gone = new Request(store, VIDEO);
        chrome.onPermissionRequest(gone);
        // The page withdraws this request before the permission result comes back, so the later
        // grant records nothing for it.
        chrome.onPermissionRequestCanceled(gone);
        answer(PackageManager.PERMISSION_GRANTED);
        // A request that also asks for audio is denied outright, and so is any camera request from
        // the subdomain.
        chrome.onPermissionRequest(new Request(store, VIDEO, PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        chrome.onPermissionRequest(new Request(other, VIDEO));
        assertEquals(List.of(store + " deny", store + " deny", other + " deny"), answers);

        answers.clear();
        // With CAMERA already held, a store request is granted at once, without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        chrome.onPermissionRequest(new Request(store, VIDEO));
        assertEquals(List.of(store + " grant " + VIDEO), answers);
    }

    @Test
    public void fileChooserAnswersOnce() {
        // Minimal chooser parameters whose createIntent yields an image GET_CONTENT intent.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        assertTrue(chrome.onShowFileChooser(a.webView, v -> answers.add("one " + v), params));
        // A second chooser while one is pending answers the first callback with null, and the
        // second becomes the pending one.
        assertTrue(chrome.onShowFileChooser(a.webView, v -> answers.add("two " + v), params));
        assertEquals(List.of("one null"), answers);

        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // receiveResult already routes the cancel to onActivityResult. Calling onActivityResult
        // again directly shows the pending callback is answered only once.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        a.onActivityResult(picker.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("one null", "two null"), answers);

        // With checkActivities on, starting an activity that nothing can handle throws. The
        // chooser then returns false, answers its callback with null and keeps no callback.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertFalse(chrome.onShowFileChooser(a.webView, v -> answers.add("three " + v), params));
        assertEquals(List.of("one null", "two null", "three null"), answers);
        assertNull(a.filePathCallback);
    }
}
