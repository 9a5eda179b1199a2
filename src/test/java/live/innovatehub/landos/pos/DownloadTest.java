/*
 * Robolectric tests for MainActivity's download handling and the page's __saveFile bridge method.
 * A local HttpServer on the loopback address is saved as the store address before the activity
 * starts. It serves a small PDF that logs the Cookie header, a 404, and an oversized body. The
 * MediaStore output stream for the first Downloads row is captured in memory, so each test can
 * check what was written and the toast that reports the outcome.
 */
package live.innovatehub.landos.pos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ui.host.HostConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    HttpServer server;
    String store;
    MainActivity activity;
    DownloadListener downloads;
    final List<String> cookies = new CopyOnWriteArrayList<>();
    /**
     * Receives everything the app writes to the first Downloads row registered in setUp.
     */
    final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    /**
     * Declares the full length of body repeated times, then writes body that many times. A write
     * failure is swallowed so the handler never throws on the server thread.
     */
    static void send(HttpExchange exchange, int status, byte[] body, int times) throws IOException {
        exchange.sendResponseHeaders(status, (long) body.length * times);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < times; i++) out.write(body);
        } catch (IOException ignored) {
        }
    }

    @Before
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/report", ex -> {
            cookies.add(ex.getRequestHeaders().getFirst("Cookie"));
            send(ex, 200, "%PDF-1.4".getBytes(), 1);
        });
        server.createContext("/gone", ex -> send(ex, 404, new byte[0], 1));
        // Fifty copies of a body one byte over 1 MiB, about 52 MB in all, for the size-refusal
        // case.
        server.createContext("/huge", ex -> send(ex, 200, new byte[1024 * 1024 + 1], 50));
        server.start();
        store = "http://127.0.0.1:" + server.getAddress().getPort();
        HostConfig.instance = null;
        // Saving the server's address under "address" in the "host" preferences before the
        // activity is built makes the local server the store.
        RuntimeEnvironment.getApplication().getSharedPreferences("host", Context.MODE_PRIVATE).edit().putString("address", store).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        downloads = shadowOf(activity.webView).getDownloadListener();
        // Maps the URI the shadow resolver should give for the first Downloads insert to the
        // in-memory stream.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Downloads.EXTERNAL_CONTENT_URI, "1"), saved);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void awaitToast(String text) throws InterruptedException {
        // Reuses BridgeTest's looper-pumping poll until the latest toast shows exactly this text.
        BridgeTest.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void downloadIsSavedWithTheCookies() throws Exception {
        CookieManager.getInstance().setCookie(store, "session=abc");
        // The file name in the toast comes from the Content-Disposition header. The cookie set for
        // the store must be sent with the request.
        downloads.onDownloadStart(store + "/report", "UA", "attachment; filename=\"report.pdf\"", "application/pdf", 8);
        awaitToast("Saved to Download/report.pdf");
        assertEquals("session=abc", cookies.get(0));
        assertEquals("%PDF-1.4", saved.toString());
    }

    @Test
    public void linksThatCannotBeFetchedAreNotDownloaded() throws Exception {
        // blob: and data: links can't be fetched, so each one only gets the unsupported-download
        // toast.
        downloads.onDownloadStart("blob:" + store + "/1", "UA", null, "text/csv", 3);
        awaitToast("This download is not supported by this version of Android System WebView.");
        // Resetting toasts makes sure the second wait sees a new toast rather than the old one.
        ShadowToast.reset();
        downloads.onDownloadStart("data:text/plain,hi", "UA", null, "text/plain", 2);
        awaitToast("This download is not supported by this version of Android System WebView.");
        // A link on another host is handed to an outside app as a view intent, and none of these
        // requests reached the local server.
        downloads.onDownloadStart("https://files.example/a.pdf", "UA", null, "application/pdf", 1);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("https://files.example/a.pdf"), browser.getData());
        assertTrue(cookies.isEmpty());
    }

    @Test
    public void failedDownloadsAreRefused() throws Exception {
        downloads.onDownloadStart(store + "/gone", "UA", null, "application/pdf", 0);
        awaitToast("Could not download the file: The server answered 404.");
        // The huge body is refused with a size error; neither refusal inserts a Downloads row or
        // writes any bytes.
        downloads.onDownloadStart(store + "/huge", "UA", null, "application/zip", 0);
        awaitToast("Could not download the file: The file is too large.");
        assertEquals(0, saved.size());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());
    }

    @Test
    public void saveFileFromThePageSavesTheBytes() throws Exception {
        // The file is 1,300,000 bytes (1,733,336 base64 characters), more than the 1 MB print
        // limit. One non-zero byte lets the comparison catch misplaced data.
        byte[] bytes = new byte[1300000];
        bytes[7] = 42;
        // The reply's result is the saved path relative to shared storage. The write completes
        // afterwards, which the toast confirms.
        JSONObject reply = BridgeTest.call(activity, 3, "__saveFile", "sales.csv", "text/csv", Base64.getEncoder().encodeToString(bytes));
        assertEquals("Download/sales.csv", reply.get("result"));
        awaitToast("Saved to Download/sales.csv");
        assertArrayEquals(bytes, saved.toByteArray());
        // Text containing characters outside the base64 alphabet is refused with a decoding error.
        assertEquals("The file data is not valid base64.", BridgeTest.call(activity, 4, "__saveFile", "a", "text/plain", "%%").get("error"));
    }
}
