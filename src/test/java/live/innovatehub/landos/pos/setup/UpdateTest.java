/*
 * Robolectric tests for the update check started from PrinterSetupActivity's Check for updates
 * row. A local HttpServer on a free loopback port serves the files map under /app/ and answers 404
 * for anything missing, and the stored host address points at it, so the activity fetches
 * version.txt and shopfront.apk from there. Results arrive asynchronously and are polled through
 * await, which idles the main looper between tries.
 */
package live.innovatehub.landos.pos.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ui.host.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Request paths mapped to bodies; each test fills in only what it needs.
     */
    private final Map<String, String> files = new HashMap<>();
    private HttpServer server;
    private PrinterSetupActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app/", exchange -> {
            String body = files.get(exchange.getRequestURI().getPath());
            byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
            // A missing file gets 404 with length -1, meaning no body, so writing the empty array
            // adds nothing.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("host", Context.MODE_PRIVATE).edit()
                .putString("address", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        HostConfig.instance = null;
        // Installs are allowed unless a test turns this off.
        shadowOf(context.getPackageManager()).setCanRequestPackageInstalls(true);
    }

    @After
    public void tearDown() {
        server.stop(0);
        HostConfig.instance = null;
    }

    private void check() {
        activity = Robolectric.buildActivity(PrinterSetupActivity.class).setup().get();
        PrinterSetupActivityTest.click(activity, "Check for updates");
    }

    /**
     * Up to 250 tries 20 ms apart, about 5 seconds, returning the first non-null value or failing
     * with "timed out".
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T result = value.get();
            if (result != null) return result;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private AlertDialog awaitDialog(String title) throws InterruptedException {
        return await(() -> {
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog with the wanted title ends the wait.
            return dialog != null && title.equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
        });
    }

    @Test
    public void installsANewerBuild() throws Exception {
        // Serving 2 leads to an install and serving 1 to up to date; the trailing newline is
        // tolerated.
        files.put("/app/version.txt", "2\n");
        files.put("/app/shopfront.apk", "APK bytes");
        check();
        // The install intent uses a content URI for cache/updates/shopfront.apk with the
        // package-archive type, and the file holds the downloaded bytes.
        Intent install = await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://live.innovatehub.biboyz.pos.updates/shopfront.apk", install.getData().toString());
        assertEquals(install.getType(), activity.getContentResolver().getType(install.getData()));
        File apk = new File(activity.getCacheDir(), "updates/shopfront.apk");
        assertEquals("APK bytes", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void saysUpToDateWithoutANewerBuild() throws Exception {
        files.put("/app/version.txt", "1");
        check();
        await(() -> "Shopfront is up to date.".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        files.put("/app/version.txt", "2");
        check();
        // Without shopfront.apk the download gets 404, which the error dialog reports, and no
        // install starts.
        AlertDialog dialog = awaitDialog("Update not installed");
        assertTrue(shadowOf(dialog).getMessage().toString().contains("404"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void asksToAllowInstallsFirst() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(false);
        files.put("/app/version.txt", "2");
        files.put("/app/shopfront.apk", "APK bytes");
        check();
        // Confirming the dialog opens the unknown-sources settings for this package.
        awaitDialog("Allow installs from this app").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        assertEquals("package:live.innovatehub.biboyz.pos", settings.getDataString());
    }
}
