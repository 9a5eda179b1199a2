/*
 * Packs many small callbacks into one Runnable: the kind number chosen at construction selects
 * which branch of run() executes, and target and argument are cast to whatever that branch
 * expects. Kind 0 wraps a task for SerialExecutor and advances that executor's queue once the task
 * ends. Kinds 5 and 7 query the printer controller and then post the outcome to the UI thread.
 * Kind 5 does this by creating another ActionRunnable of kind 6, which writes the text into a
 * TextView. The remaining kinds guard a web view callback, post a web message, show a toast, close
 * a Bluetooth socket or apply a typeface.
 */
package app.compat;

import android.bluetooth.BluetoothSocket;
import android.graphics.Typeface;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import app.printer.PrintFont;
import app.printer.PrinterController;
import app.printer.PrinterException;
import app.printer.PrinterStatus;
import app.printer.PrinterUtils;
import listeners.MessageRunnable;
import compat.webview.MultiTypeHolder;
import compat.webview.WebViewFeatures;
import compat.webview.WebViewTarget;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import live.innovatehub.landos.pos.MainActivity;
import live.innovatehub.landos.pos.setup.PrinterSetupActivity;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); any value outside 0 to 7 falls to the default branch, which
     * applies a typeface.
     */
    public final int kind;
    /**
     * Cast to a different type for each kind, so a mismatched kind and target fail with
     * ClassCastException only when run() executes.
     */
    public final Object target;
    public final Object argument;

    public ActionRunnable(Object target, int kind, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            // The finally block calls runNext even when the wrapped task throws, so one failing
            // task does not stall the tasks queued behind it in SerialExecutor.
            case 0: {
                SerialExecutor serialExecutor = (SerialExecutor) target;
                Runnable runnable = (Runnable) argument;
                try {
                    runnable.run();
                    return;
                } finally {
                    serialExecutor.runNext();
                }
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                Consumer consumer = (Consumer) argument;
                WebView webView;
                // Skips the callback when the activity is finishing or destroyed or has no web
                // view, so the consumer never acts on a screen that is going away.
                if (activity.isFinishing() || activity.isDestroyed() || (webView = activity.webView) == null) {
                    return;
                }
                String url = webView.getUrl();
                // The consumer runs only while the loaded page matches the configured origins; a
                // null URL counts as no match.
                if (url == null || !activity.config.origins.matches(url)) {
                    return;
                }
                // Zero is View.VISIBLE, so the consumer is skipped while the retry view is
                // showing.
                if (activity.retryView.getVisibility() != 0) {
                    consumer.accept(activity);
                    return;
                }
                return;
            }
            case 2: {
                WebViewTarget bridge = (WebViewTarget) target;
                String text = (String) argument;
                try {
                    // A failed feature check throws, and that exception is caught below along with
                    // any RuntimeException from postMessage, so the message is dropped and run()
                    // still returns normally.
                    if (!WebViewFeatures.SAFE_BROWSING_ENABLE.isSupported()) {
                        throw WebViewFeatures.unsupportedOperation();
                    }
                    bridge.replyProxy.postMessage(text);
                } catch (RuntimeException e) {
                }
                return;
            }
            case 3: {
                MainActivity activity = (MainActivity) target;
                String text = (String) argument;
                Toast.makeText(activity.getApplicationContext(), text, Toast.LENGTH_LONG).show();
                return;
            }
            case 4: {
                AtomicBoolean closed = (AtomicBoolean) target;
                MultiTypeHolder holder = (MultiTypeHolder) argument;
                // The flag is set before the close, so it already reads true even if closing
                // fails; an IOException from close is ignored.
                closed.set(true);
                BluetoothSocket socket = (BluetoothSocket) holder.target;
                try {
                    socket.close();
                    return;
                } catch (IOException e) {
                    return;
                }
            }
            case 5: {
                PrinterSetupActivity activity = (PrinterSetupActivity) target;
                TextView statusView = (TextView) argument;
                String description;
                try {
                    // The query runs on whichever thread runs this runnable; only the finished
                    // text goes to the UI thread below.
                    PrinterStatus status = activity.settings.controller.queryStatus();
                    // Printer type 5 is reported as no printer selected. Otherwise the result
                    // reads, for example, "READY  X\nPaper 80 mm  |  cash drawer: no", plus the
                    // reply text on its own line when present.
                    if (status.printerType == 5) {
                        description = "No printer selected.";
                    } else {
                        String replyText = status.message;
                        StringBuilder sb = new StringBuilder();
                        sb.append(status.ready ? "READY  " : "NOT READY  ");
                        sb.append(status.model);
                        sb.append("\nPaper ");
                        sb.append(status.paperWidth);
                        sb.append(" mm");
                        sb.append(status.cashDrawer ? "  |  cash drawer: yes" : "  |  cash drawer: no");
                        sb.append(replyText == null ? "" : "\n".concat(replyText));
                        description = sb.toString();
                    }
                } catch (PrinterException e) {
                    // A failed query becomes a line of text instead of an exception, so the status
                    // view always receives something to show.
                    description = "Could not read the printer: " + e.getMessage();
                }
                // Views may only be changed on the UI thread, so the text is handed to a kind 6
                // runnable posted there.
                activity.runOnUiThread(new ActionRunnable(statusView, 6, description));
                return;
            }
            case 6: {
                TextView statusView = (TextView) target;
                String description = (String) argument;
                statusView.setText(description);
                return;
            }
            case 7: {
                PrinterSetupActivity activity = (PrinterSetupActivity) target;
                androidx.emoji2.text.PrinterChoice selected = (androidx.emoji2.text.PrinterChoice) argument;
                String message;
                try {
                    PrinterStatus status = activity.settings.controller.queryStatus();
                    // The test page uses the extended layout unless the selection's type is 1.
                    boolean extended = selected.type != 1;
                    PrinterController controller = activity.settings.controller;
                    String model = status.model;
                    // A printer that reports no model name is labelled Printer on the test page.
                    if (model == null) {
                        model = "Printer";
                    }
                    // Paper width and type name come from the reported status, while the selection
                    // only decides the extended layout.
                    controller.printBytes(PrinterUtils.buildTestPage(status.paperWidth, model, androidx.activity.PrinterTypes.nameOf(status.printerType), extended));
                    message = "Test page sent.";
                } catch (PrinterException e) {
                    // The exception text is shown unchanged, so the user sees the controller's own
                    // failure reason.
                    message = e.getMessage();
                }
                // Success or failure, exactly one message goes back to the UI thread.
                activity.runOnUiThread(new MessageRunnable(activity, message, 1));
                return;
            }
            // Reached for every kind not handled by the cases above.
            default:
                ((PrintFont) target).apply((Typeface) argument);
                return;
        }
    }
}
