/*
 * Robolectric tests for MainActivity's page-to-app message bridge. Each test posts a JSON request
 * of the form {id, method, args} through the SupportLibWebViewChromium test double, then reads the
 * JSON reply that the double records. A loopback ServerSocket stands in for a network printer, and
 * its saved PrinterChoice is what getStatus, printRaw and openDrawer act on. The polling helpers
 * idle the main looper between checks, so replies that are built on other threads and posted back
 * are still seen. The tests cover status, raw printing and its refusals, drawer pulses, printer
 * setup, origin and message-shape filtering, and the barcode scanner round trip.
 */
package live.innovatehub.landos.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.emoji2.text.PrinterChoice;

import com.google.android.gms.codescanner.ScannerUiActivity;
import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

import org.chromium.support_lib_glue.SupportLibWebViewChromium;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import shared.BarcodeParcel;
import ui.host.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    /**
     * The store origin used as the page's origin when posting messages that are expected to be
     * answered.
     */
    static final Uri STORE = Uri.parse("https://pos.storefront.example");
    MainActivity activity;
    ServerSocket printer;
    /**
     * The accept thread adds each connection's payload while the test thread reads the list, so
     * the list has to be safe across threads.
     */
    final List<byte[]> printed = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        // Clears the shared HostConfig.instance static before building the activity, so no
        // configuration from an earlier test is reused.
        HostConfig.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        // Closing the socket makes the blocked accept() throw, which ends the listener thread
        // started in savePrinter.
        if (printer != null) printer.close();
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 10 ms each round, which gives the
     * condition roughly 4 seconds before the final assertion fails the test.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static List<String> replies(MainActivity activity) {
        return SupportLibWebViewChromium.replies(activity.webView);
    }

    /**
     * Counts the replies before posting, waits for at least one more, and returns the reply at the
     * old count. That is the first one sent after this request, and its echoed id must equal the
     * id that was sent.
     */
    static JSONObject call(MainActivity activity, Object id, String method, Object... args) throws Exception {
        int before = replies(activity).size();
        String message = new JSONObject().put("id", id).put("method", method).put("args", new JSONArray(Arrays.asList(args))).toString();
        // The last argument is true for every call made here; the filtering test shows that a
        // message posted with false gets no reply.
        assertTrue(SupportLibWebViewChromium.postMessage(activity.webView, message, Uri.parse(activity.config.homeUrl), true));
        await(() -> replies(activity).size() > before);
        JSONObject reply = new JSONObject(replies(activity).get(before));
        assertEquals(id, reply.get("id"));
        return reply;
    }

    JSONObject call(String method, Object... args) throws Exception {
        return call(activity, 1, method, args);
    }

    void savePrinter() throws IOException {
        // Port 0 asks for a free ephemeral port on the loopback address; the chosen port is then
        // read back with getLocalPort for the saved config.
        printer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try (Socket socket = printer.accept()) {
                    // readAllBytes returns only when the app closes its side, so each list entry
                    // is one whole job as sent on one connection.
                    byte[] bytes = socket.getInputStream().readAllBytes();
                    // Connections that send nothing are not recorded, so the checks only see real
                    // payloads.
                    if (bytes.length > 0) printed.add(bytes);
                } catch (IOException e) {
                    // Once tearDown closes the server socket, accept fails and the thread returns
                    // instead of looping.
                    return;
                }
            }
        }).start();
        // Saves the printer the bridge will use; the final 80 is the value getStatus later reports
        // as paperWidth.
        new settings.PreferencesHolder(RuntimeEnvironment.getApplication())
                .saveConfig(new PrinterChoice(3, null, null, "127.0.0.1", printer.getLocalPort(), 80));
    }

    @Test
    public void getStatusReportsThePrinter() throws Exception {
        // No printer is saved yet, so neither configured nor ready may be true and a setup hint is
        // expected.
        JSONObject none = call("getStatus").getJSONObject("result");
        assertFalse(none.getBoolean("configured") || none.getBoolean("ready"));
        assertEquals("No printer is set up on this device. Open Printer setup to choose one.", none.get("message"));
        savePrinter();
        JSONObject status = call("getStatus").getJSONObject("result");
        assertTrue(status.getBoolean("configured"));
        assertTrue(status.getBoolean("ready"));
        assertEquals("Network printer 127.0.0.1:" + printer.getLocalPort(), status.get("model"));
        assertEquals(80, status.getInt("paperWidth"));
        assertTrue(status.getBoolean("drawer"));
        assertTrue(status.isNull("message"));
    }

    @Test
    public void printRawSendsTheDecodedBytes() throws Exception {
        savePrinter();
        // The reply only confirms that the job was accepted (ok true, null result); the bytes
        // reach the socket later, so the test then waits for them.
        JSONObject reply = call("printRaw", Base64.getEncoder().encodeToString("Hello\n".getBytes()));
        assertTrue(reply.getBoolean("ok"));
        assertTrue(reply.isNull("result"));
        await(() -> !printed.isEmpty());
        assertEquals("Hello\n", new String(printed.get(0)));
    }

    @Test
    public void printRawRefusals() throws Exception {
        // A well-formed payload is still refused because no printer is saved. This hint wording
        // differs from the one getStatus returns.
        assertEquals("No printer is set up on this device. Open Printer setup and choose one.", call("printRaw", "SGk=").get("error"));
        savePrinter();
        assertEquals("There was nothing to print.", call("printRaw", "").get("error"));
        // The three-character input is not a multiple of four, so it fails base64 decoding.
        assertEquals("The print data is not valid base64.", call("printRaw", "SGk").get("error"));
        // 1048577 is 1,048,576 + 1, one byte over 1 MB; the request is refused before anything is
        // sent.
        assertEquals("That print job is too large (the limit is 1 MB).",
                call("printRaw", Base64.getEncoder().encodeToString(new byte[1048577])).get("error"));
        // None of the refused jobs opened a connection that carried data.
        assertTrue(printed.isEmpty());
    }

    @Test
    public void openDrawerPulsesTheChosenPin() throws Exception {
        savePrinter();
        assertTrue(call("openDrawer", 1).getBoolean("ok"));
        await(() -> !printed.isEmpty());
        // The drawer pulse for connector 1 must arrive as exactly these five bytes in one job.
        assertArrayEquals(new byte[]{27, 112, 1, 25, (byte) 250}, printed.get(0));
        // Only connectors 0 and 1 are accepted; 2 is answered with ok false and an error message.
        JSONObject refused = call("openDrawer", 2);
        assertFalse(refused.getBoolean("ok"));
        assertEquals("The drawer connector must be 0 or 1.", refused.get("error"));
    }

    @Test
    public void openPrinterSetupStartsTheSetupScreen() throws Exception {
        assertTrue(activity.config.nativeBridgeEnabled);
        assertTrue(call("openPrinterSetup").getBoolean("ok"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrinterSetupActivity.class.getName(), started.getComponent().getClassName());
        PrinterSetupActivity setup = Robolectric.buildActivity(PrinterSetupActivity.class, started).setup().get();
        String shown = text(setup.getWindow().getDecorView());
        // The setup screen shows the app name and version, and has no notice that page printing is
        // disabled, since the bridge is on.
        assertTrue(shown.contains("Shopfront 1.0.0 (build 1)"));
        assertFalse(shown.contains("Printing from the page is off"));
    }

    /**
     * Gathers the text of a view tree depth first. A TextView gives its own text, each ViewGroup
     * child adds its text plus a newline, and any other view adds an empty string.
     */
    static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i))).append('\n');
        }
        return all.toString();
    }

    @Test
    public void unknownMethodIsAnError() throws Exception {
        JSONObject reply = call("reboot");
        assertFalse(reply.getBoolean("ok"));
        assertEquals("Unknown method: reboot", reply.get("error"));
    }

    @Test
    public void onlyWellFormedMainFrameStoreMessagesAreAnswered() throws Exception {
        // Both the message listener and the document-start script must be registered for exactly
        // the store origin and nothing else.
        String[] storeOnly = {"https://pos.storefront.example"};
        assertArrayEquals(storeOnly, SupportLibWebViewChromium.listenerOrigins(activity.webView));
        assertArrayEquals(storeOnly, SupportLibWebViewChromium.documentStartScriptOrigins(activity.webView));
        assertTrue(SupportLibWebViewChromium.documentStartScript(activity.webView).contains("{platform:'android',shellVersion:'1.0.0',getStatus:"));
        String ok = "{\"id\":5,\"method\":\"reboot\"}";
        // A message from the store host but with user info in its origin is accepted by the double
        // yet must get no reply.
        assertTrue(SupportLibWebViewChromium.postMessage(activity.webView, ok, Uri.parse("https://user@pos.storefront.example"), true));
        // Each of these gets no reply: truncated JSON, an object id, a boolean id, a missing
        // method, and a __saveFile message padded with millions of characters.
        for (String bad : new String[]{"{\"id\":", "{\"id\":{},\"method\":\"reboot\"}", "{\"id\":true,\"method\":\"reboot\"}", "{\"id\":2}",
                "{\"id\":6,\"method\":\"__saveFile\",\"args\":[\"a\",\"b\",\"" + "A".repeat(34956600) + "\"]}"}) {
            assertTrue(SupportLibWebViewChromium.postMessage(activity.webView, bad, STORE, true));
        }
        // The same valid message, posted with the flag set to false, must also go unanswered.
        assertTrue(SupportLibWebViewChromium.postMessage(activity.webView, ok, STORE, false));
        // An oversized argument is still answered, with an error, under the request's own id
        // "big".
        assertEquals("That request was too large.", call(activity, "big", "getStatus", "x".repeat(1600000)).get("error"));
        assertEquals("Unknown method: reboot", call(activity, "last", "reboot").get("error"));
        // The sleep and idle let any late replies arrive before counting. Exactly two must exist,
        // the "big" and "last" replies, which proves every message above was dropped.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, replies(activity).size());
    }

    /**
     * Drives the scanner flow end to end. It posts scanCode, waits for MainActivity to start the
     * delegate activity, and builds that activity from the intent. It then checks that the
     * delegate starts ScannerUiActivity for a result, delivers the given result, and returns the
     * first new reply.
     */
    JSONObject scan(int resultCode, Intent data) throws Exception {
        int before = replies(activity).size();
        assertTrue(SupportLibWebViewChromium.postMessage(activity.webView, "{\"id\":9,\"method\":\"scanCode\"}", STORE, true));
        ShadowActivity main = shadowOf(activity);
        await(() -> main.peekNextStartedActivity() != null);
        GmsBarcodeScanningDelegateActivity delegate = Robolectric.buildActivity(
                GmsBarcodeScanningDelegateActivity.class, main.getNextStartedActivity()).setup().get();
        Intent ui = shadowOf(delegate).getNextStartedActivityForResult().intent;
        assertEquals(ScannerUiActivity.class.getName(), ui.getComponent().getClassName());
        shadowOf(delegate).receiveResult(ui, resultCode, data);
        // The delegate must finish itself once it has passed the result on.
        assertTrue(delegate.isFinishing());
        await(() -> replies(activity).size() > before);
        return new JSONObject(replies(activity).get(before));
    }

    @Test
    public void scanCodeAnswersTheScannedText() throws Exception {
        Parcel parcel = Parcel.obtain();
        new BarcodeParcel("4006381333931").writeToParcel(parcel, 0);
        // The barcode travels as the marshalled bytes of a BarcodeParcel under the
        // "extra_barcode_result" extra.
        Intent data = new Intent().putExtra("extra_barcode_result", parcel.marshall());
        // marshall() returns a byte array, so the parcel can be recycled before the intent is
        // used.
        parcel.recycle();
        JSONObject reply = scan(Activity.RESULT_OK, data);
        assertEquals("4006381333931", reply.get("result"));
    }

    @Test
    public void cancelledScanIsAnError() throws Exception {
        // A cancelled result carrying error code 201 must be answered as an error with the
        // user-cancel message.
        JSONObject reply = scan(Activity.RESULT_CANCELED, new Intent().putExtra("extra_error_code", 201));
        assertFalse(reply.getBoolean("ok"));
        assertEquals("Scanning was cancelled by the user.", reply.get("error"));
    }
}
