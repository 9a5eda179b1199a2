package support;

import androidx.emoji2.text.UpdateCheck;
import androidx.emoji2.text.RoleHolder;

import app.codec.Base64Decoder;
import app.printer.PrinterController;
import app.printer.PrinterStatus;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import live.innovatehub.landos.pos.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasks.core.ErrorListener;
import tasks.core.ListenerDispatcher;
import tasks.core.ResultListener;
import tasks.core.Task;

import ui.host.HostConfig;
import ui.host.LatchResultListener;

import util.FileSaver;

/**
 * One holder for several roles, chosen by kind. Kind 9 is the page's native bridge: originRules
 * the store's origin rules, handler the bridge handler, executor the executor bridge calls run
 * on.
 */
public final class SharedHolder implements inject.Source {
    public final Object originRules;
    public final Object handler;
    public final Object executor;
    public final int kind;

    public SharedHolder(Object originRules, Object handler, Object executor, int kind) {
        this.originRules = originRules;
        this.handler = handler;
        this.executor = executor;
        this.kind = kind;
    }

    /**
     * Kind 15 is the transport runtime (originRules the scheduler, handler the uploader, executor
     * the work initializer); as a source it gives itself.
     */
    @Override
    public Object get() {
        return this;
    }

    /**
     * Kind 2, the work scheduler (originRules the context holder, handler the event store source,
     * executor the wall clock): records that the destination's next upload may run attempt times
     * 30 seconds from now. A time still to come is kept unless force is set.
     */
    public void schedule(runtime.Destination destination, int attempt, boolean force) {
        long now = ((time.WallClock) this.executor).getTime();
        long next = now + attempt * 30000L;
        persistence.EventStore store = (persistence.EventStore) ((inject.Source) this.handler).get();
        if (force) {
            store.getDatabase().execSQL("UPDATE transport_contexts SET next_request_ms = ? WHERE _id = ?",
                    new Object[] {next, destination.id});
        } else {
            store.getDatabase().execSQL("UPDATE transport_contexts SET next_request_ms = ? WHERE _id = ? AND next_request_ms <= ?",
                    new Object[] {next, destination.id, now});
        }
    }

    /** The reply for a failed bridge call. */
    public static String errorResponse(Object id, String message) {
        try {
            return new JSONObject().put("id", id).put("ok", false).put("error", message).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs one bridge call of the page (kind 9) on the calling worker thread and returns its
     * result; a failure throws, and its message is what the page sees.
     */
    public Object invoke(String method, JSONArray args) throws Exception {
        HostConfig config = (HostConfig) ((RoleHolder) handler).target;
        MainActivity activity = (MainActivity) ((RoleHolder) handler).extra;
        PrinterController printers = config.controller;
        switch (method) {
            case "getStatus": {
                PrinterStatus status = printers.queryStatus();
                return new JSONObject()
                        .put("configured", status.printerType != 5)
                        .put("ready", status.ready)
                        .put("model", status.model == null ? JSONObject.NULL : status.model)
                        .put("paperWidth", status.paperWidth)
                        .put("drawer", status.cashDrawer)
                        .put("message", status.message == null ? JSONObject.NULL : status.message);
            }
            case "printRaw": {
                byte[] bytes;
                try {
                    bytes = Base64Decoder.decode(args.getString(0));
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("The print data is not valid base64.");
                }
                printers.printBytes(bytes);
                return null;
            }
            case "openDrawer":
                printers.openCashDrawer(args.getInt(0));
                return null;
            case "openPrinterSetup":
                activity.mainHandler.post(new androidx.activity.SmallAction(5, activity));
                return null;
            case "checkForUpdate": {
                RoleHolder updater = config.updater;
                Executor executor = (Executor) updater.extra;
                executor.execute(new UpdateCheck((RoleHolder) updater.target, activity, executor, 1));
                return null;
            }
            case "scanCode": {
                String[] text = new String[1];
                Exception[] error = new Exception[1];
                CountDownLatch latch = new CountDownLatch(1);
                Task task = scanning.ScanCallbacks.start(activity);
                task.listeners.add(new ListenerDispatcher((Executor) executor, (ResultListener) new LatchResultListener(text, latch)));
                task.listeners.add(new ListenerDispatcher((Executor) executor, (ErrorListener) new LatchResultListener(error, latch)));
                task.notifyIfComplete();
                // The scanner waits for the person holding the device, so the wait is long.
                if (!latch.await(5, TimeUnit.MINUTES)) {
                    throw new IllegalStateException("The scanner did not answer.");
                }
                if (error[0] != null) {
                    throw error[0];
                }
                return text[0];
            }
            case "__saveFile": {
                byte[] bytes;
                try {
                    bytes = Base64Decoder.decode(args.getString(2));
                } catch (IllegalArgumentException e) {
                    throw new IllegalArgumentException("The file data is not valid base64.");
                }
                String destination = FileSaver.save(activity, args.getString(0), args.getString(1), bytes);
                activity.showMessage("Saved to " + destination);
                return destination;
            }
            default:
                throw new IllegalArgumentException("Unknown method: " + method);
        }
    }
}
