/*
 * One class serves many unrelated roles, picked by the kind code and the object held in target.
 * Each interface method casts target to the type its role needs, so a method called on an instance
 * of another role fails with ClassCastException. Roles shown include a WebView message listener
 * that forwards JSON calls from the main frame to the app's native bridge, activity-result
 * handling for fragments and a barcode scanner, grouping cursor rows into a map, menu callbacks,
 * printing with a timeout, building a transport component, and wrapping ContentInfo.
 */
package compat.webview;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.emoji2.text.OriginRules;
import androidx.emoji2.text.WorkInitializer;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentMenuProvider;
import androidx.fragment.app.LaunchedFragmentInfo;

import com.google.mlkit.vision.codescanner.internal.GmsBarcodeScanningDelegateActivity;

import java.lang.reflect.InvocationHandler;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import live.innovatehub.landos.pos.MainActivity;

import org.chromium.support_lib_boundary.JsReplyProxyBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessageListenerBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePayloadBoundaryInterface;
import org.chromium.support_lib_boundary.WebMessagePortBoundaryInterface;
import org.chromium.support_lib_boundary.WebSettingsBoundaryInterface;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import shared.BarcodeParcel;
import support.Operation;
import util.Preconditions;

/**
 * kind is fixed per instance. The switch-based methods (onActivityResult, get, toString) fall to
 * their default branch for any kind they do not name.
 */
public class MultiTypeHolder implements WebMessageListenerBoundaryInterface, Operation, ActivityResultCallback,
        sync.GuardedWork, persistence.CursorFunction, di.Factory, components.InstanceFactory, menu.MenuCallback,
        widget.ContentWrapper, remote.ClientCall {

    // Selects which role this instance plays.
    public final int kind;
    /**
     * Its type depends on the role. The (int, Object) constructor stores whatever it is given, and
     * the (int, boolean) constructor leaves it null.
     */
    public Object target;

    /**
     * Only kinds 13 and 19 get special targets here. Every other kind gets a fresh Task.
     */
    public MultiTypeHolder(int kind) {
        this.kind = kind;
        switch (kind) {
            case 13:
                // A single-thread executor runs one submitted task at a time, so callWithTimeout
                // calls on this instance queue behind each other.
                this.target = Executors.newSingleThreadExecutor(new ui.host.NamedThreadFactory(3));
                return;
            case 19:
                // Access order (third argument true) makes iteration run from the least to the
                // most recently accessed entry.
                this.target = new LinkedHashMap<>(0, 0.75F, true);
                return;
            default:
                this.target = new tasks.core.Task();
                return;
        }
    }

    @Override
    public boolean onMenuItemSelected(menu.MenuModel menuModel, MenuItem item) {
        // The click listener is itself a MultiTypeHolder wrapping a Toolbar. Each fragment menu
        // provider is asked in turn, and the first one that handles the item stops the loop. A
        // null listener, or no provider handling the item, gives false.
        widget.ContentWrapper listener = ((ActionMenuView) this.target).menuItemClickListener;
        if (listener != null) {
            for (FragmentMenuProvider provider : ((Toolbar) ((MultiTypeHolder) listener).target).menuHostHelper.menuProviders) {
                if (provider.fragmentManager.dispatchOptionsItemSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void accept(Object o, Object o1) {
        // Sends the stored request over binder: the interface token, a callback binder built
        // around taskSource, the request parcelable and a null binder, then a transact with code
        // 2. Parcel fields are read back by position, so this write order is part of the call's
        // format.
        client.Request request = (client.Request) this.target;
        com.google.android.gms.common.internal.BaseGmsClient serviceClient = (client.ServiceClient) o;
        tasks.core.TaskCompletionSource taskSource = (tasks.core.TaskCompletionSource) o1;
        client.ResultCallback callback = new client.ResultCallback(taskSource, 1);
        ipc.BaseProxy proxy = (client.ServiceProxy) serviceClient.getService();
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken(proxy.descriptor);
        parcel.writeStrongBinder(callback);
        ipc.Codec.writeParcelable(parcel, request);
        parcel.writeStrongBinder(null);
        proxy.transact(parcel, 2);
    }

    @Override
    public Object apply(Object obj) {
        // Groups cursor rows by the id in column 0 into sets of metadata built from columns 1 and
        // 2. It fills the target map in place and returns null. Rows (5,a,b), (5,c,d), (7,e,f)
        // give key 5 with two entries and key 7 with one. Keys are boxed Long, so lookups must use
        // Long, not Integer.
        HashMap metadataByContext = (HashMap) this.target;
        Cursor cursor = (Cursor) obj;
        while (cursor.moveToNext()) {
            long id = cursor.getLong(0);
            Set set = (Set) metadataByContext.get(id);
            if (set == null) {
                set = new HashSet<>();
                metadataByContext.put(id, set);
            }
            set.add(new persistence.EventMetadata(cursor.getString(1), cursor.getString(2)));
        }
        return null;
    }

    @Override
    public ClipData getClip() {
        return ((ContentInfo) this.target).getClip();
    }

    @Override
    public void onActivityResult(Object obj) {
        // Kind 3 routes results to fragments; every other kind treats target as the barcode
        // scanner activity.
        switch (this.kind) {
            case 3: {
                ActivityResult result = (ActivityResult) obj;
                FragmentManager fragmentManager = (FragmentManager) this.target;
                // Each result is matched with the oldest pending launch record. An empty queue, or
                // a fragment that is no longer active, only logs a warning and drops the result.
                LaunchedFragmentInfo launched = (LaunchedFragmentInfo) fragmentManager.launchedFragments.pollFirst();
                if (launched == null) {
                    Log.w("FragmentManager", "No Activities were started for result for " + this);
                } else {
                    String who = launched.who;
                    int requestCode = launched.requestCode;
                    Fragment fragment = fragmentManager.fragmentStore.findActiveFragment(who);
                    if (fragment == null) {
                        Log.w("FragmentManager", "Activity result delivered for unknown Fragment " + who);
                    } else {
                        fragment.onActivityResult(requestCode, result.resultCode, result.data);
                    }
                }
                return;
            }
            default: {
                Activity activity = (GmsBarcodeScanningDelegateActivity) this.target;
                ActivityResult result = (ActivityResult) obj;
                Intent intent = result.data;
                // -1 is Activity.RESULT_OK; success also needs the serialized barcode extra.
                if (result.resultCode == -1 && intent != null && intent.hasExtra("extra_barcode_result")) {
                    byte[] byteArrayExtra = intent.getByteArrayExtra("extra_barcode_result");
                    Preconditions.checkNotNull(byteArrayExtra);
                    Parcelable.Creator<BarcodeParcel> creator = BarcodeParcel.CREATOR;
                    Preconditions.checkNotNull(creator);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(byteArrayExtra, 0, byteArrayExtra.length);
                    // unmarshall leaves the position at the end of the data, so it is reset to 0
                    // before the creator reads.
                    parcel.setDataPosition(0);
                    model.SafeParcel parsed = creator.createFromParcel(parcel);
                    parcel.recycle();
                    BarcodeParcel barcodeParcel = (BarcodeParcel) parsed;
                    // The barcode is wrapped in a kind-24 holder inside the scan result and
                    // delivered with code 0.
                    scanning.ScanCallbacks.deliver(new scan.ScanResult(new MultiTypeHolder(24, barcodeParcel)), 0);
                } else {
                    // Failure reports the intent's extra_error_code, or 13 when the intent or the
                    // extra is absent.
                    scanning.ScanCallbacks.deliver(null, intent != null ? intent.getIntExtra("extra_error_code", 13) : 13);
                }
                // The scanner activity finishes on success and on failure alike.
                activity.finish();
                return;
            }
        }
    }

    @Override
    public int getFlags() {
        return ((ContentInfo) this.target).getFlags();
    }

    @Override
    public Object execute() {
        // Reads, inside a transaction, each transport context that has at least one stored event.
        // The join with events filters out contexts without events, and DISTINCT drops the repeats
        // that come from contexts with many events. Each result is handed to the scheduler only
        // after the transaction has ended.
        WorkInitializer pending = (WorkInitializer) this.target;
        SQLiteDatabase database = ((persistence.EventStore) pending.store).getDatabase();
        database.beginTransaction();
        Iterable iterable;
        try {
            iterable = (List) persistence.EventStore.useCursor(database.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                    new String[0]), persistence.ContextReader.INSTANCE);
            // Without this mark endTransaction rolls back. The finally block ends the transaction
            // even when the query throws.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        for (runtime.Destination destination : (Iterable<runtime.Destination>) iterable) {
            ((support.SharedHolder) pending.scheduler).schedule(destination, 1, false);
        }
        return null;
    }

    @Override
    public Object create(components.Container container) {
        // Hands back the stored object itself on every call, ignoring the container.
        return this.target;
    }

    @Override
    public void onMenuModeChange(menu.MenuModel menuModel) {
        core.ValueHolder callback = ((ActionMenuView) this.target).menuCallback;
        if (callback != null) {
            callback.onMenuModeChange(menuModel);
        }
    }

    @Override
    public Object get() {
        // Kind 8 builds the helper for the events database from the context its source supplies.
        // Other kinds build a SharedHolder from the stored context plus fresh wall and uptime
        // clocks.
        switch (this.kind) {
            case 8: {
                Context context = (Context) ((inject.Source) this.target).get();
                return new persistence.DatabaseHelper(4, context, "com.google.android.datatransport.events");
            }
            default: {
                Context context = (Context) ((core.ValueHolder) this.target).value;
                time.WallClock wallClock = new time.WallClock();
                clock.UptimeClock uptimeClock = new clock.UptimeClock();
                return new support.SharedHolder(context, wallClock, uptimeClock, 16);
            }
        }
    }

    @Override
    public String[] getSupportedFeatures() {
        // Features this listener declares to the WebView boundary.
        return new String[]{"WEB_MESSAGE_LISTENER", "WEB_MESSAGE_ARRAY_BUFFER"};
    }

    @Override
    public ContentInfo getWrapped() {
        return (ContentInfo) this.target;
    }

    @Override
    public int getSource() {
        return ((ContentInfo) this.target).getSource();
    }

    public runtime.TransportComponent build() {
        // target must be a Context, and the transport runtime is wired from it. Executor, context,
        // registry and store sources are created first. A scheduler, an uploader and a work
        // initializer then share them, and all three are combined into the runtime source.
        Context context = (Context) this.target;
        if (context == null) {
            throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
        }
        runtime.TransportComponent component = new runtime.TransportComponent();
        component.executorSource = di.Memoizer.of(runtime.ExecutorModule.INSTANCE);
        core.ValueHolder contextHolder = new core.ValueHolder(25, context);
        component.contextHolder = contextHolder;
        MultiTypeHolder contextFactory = new MultiTypeHolder(27, contextHolder);
        component.registrySource = di.Memoizer.of(new androidx.emoji2.text.RoleHolder(contextHolder, 22, contextFactory));
        core.ValueHolder storedContext = component.contextHolder;
        // Kind 8 makes get above create the events database helper from this context.
        MultiTypeHolder schemaFactory = new MultiTypeHolder(8, storedContext);
        inject.Source storeSource = di.Memoizer.of(new core.ValueHolder(6, schemaFactory));
        component.storeSource = storeSource;
        time.WallClock wallClock = new time.WallClock();
        core.ValueHolder holder = component.contextHolder;
        // The same store source is passed in several positions to the scheduler, the uploader and
        // the initializer, so all of them share one store source.
        support.SharedHolder scheduler = new support.SharedHolder(holder, storeSource, wallClock, 2);
        inject.Source executorSource = component.executorSource;
        inject.Source registrySource = component.registrySource;
        scheduling.Scheduler defaultScheduler = new scheduling.Scheduler(executorSource, registrySource, scheduler, storeSource, storeSource);
        jobs.Uploader uploader = new jobs.Uploader();
        uploader.context = holder;
        uploader.registry = registrySource;
        uploader.store = storeSource;
        uploader.scheduler = scheduler;
        uploader.executor = executorSource;
        uploader.guard = storeSource;
        WorkInitializer initializer = new WorkInitializer(executorSource, storeSource, scheduler, storeSource);
        component.runtimeSource = di.Memoizer.of(new support.SharedHolder(defaultScheduler, uploader, initializer, 15));
        return component;
    }

    public void execPendingTransactions() {
        ((androidx.fragment.app.FragmentHost) this.target).fragmentManager.execPendingActions();
    }

    public Object callWithTimeout(Callable callable, long timeoutMillis) {
        try {
            // target must be the executor service from kind 13. The call waits at most
            // timeoutMillis for the task. On timeout or interrupt, the task is cancelled with
            // interruption and a PrinterException is thrown.
            Future future = ((ExecutorService) this.target).submit(callable);
            try {
                return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                future.cancel(true);
                throw new app.printer.PrinterException("The printer took too long to answer. Check that it is on and in range, then try again.");
            } catch (InterruptedException e) {
                // Restores the interrupt flag that was cleared when InterruptedException was
                // caught, so callers still see the interruption.
                Thread.currentThread().interrupt();
                future.cancel(true);
                throw new app.printer.PrinterException("Printing was interrupted.");
            } catch (ExecutionException e) {
                Throwable cause = e.getCause();
                // A PrinterException from the task passes through unchanged. Any other cause is
                // wrapped: a cause with message "socket closed" becomes "Printing failed: socket
                // closed", and a missing cause gives "Printing failed: unknown error".
                if (cause instanceof app.printer.PrinterException) {
                    throw ((app.printer.PrinterException) cause);
                }
                throw new app.printer.PrinterException("Printing failed: "
                        .concat(cause == null ? "unknown error" : String.valueOf(cause.getMessage())), cause);
            }
        } catch (Throwable th) {
            // Every throwable, including the PrinterExceptions built above, leaves through
            // rethrow, so the method needs no throws clause.
            throw rethrow(th);
        }
    }

    /**
     * target must be the WebView settings boundary here; NoOpSettingsHolder overrides both setters
     * to do nothing.
     */
    public void disableAlgorithmicDarkening() {
        ((WebSettingsBoundaryInterface) this.target).setAlgorithmicDarkeningAllowed(false);
    }

    public void enableSafeBrowsing() {
        ((WebSettingsBoundaryInterface) this.target).setSafeBrowsingEnabled(true);
    }

    @Override
    public void onPostMessage(WebView webView, InvocationHandler messageHandler, Uri uri, boolean isMainFrame, InvocationHandler replyProxyHandler) {
        // Converts the boundary message into port holders and a payload, then forwards string
        // requests from matching main-frame origins to the native bridge.
        WebMessageBoundaryInterface webMessageBoundaryInterface = boundary.BoundaryReflection.castTo(WebMessageBoundaryInterface.class, messageHandler);
        InvocationHandler[] webMessagePorts = webMessageBoundaryInterface.getPorts();
        core.ValueHolder[] ports = new core.ValueHolder[webMessagePorts.length];
        for (int i = 0; i < webMessagePorts.length; i++) {
            core.ValueHolder port = new core.ValueHolder();
            port.value = boundary.BoundaryReflection.castTo(WebMessagePortBoundaryInterface.class, webMessagePorts[i]);
            ports[i] = port;
        }
        webmessage.WebMessagePayload payload;
        // With the payload feature, type 0 is a string, type 1 is an array buffer, and any other
        // type yields null, which drops the message. Without the feature, the legacy string data
        // is used.
        if (WebViewFeatures.messagePayload.isEnabledInRuntime()) {
            WebMessagePayloadBoundaryInterface webMessagePayloadBoundaryInterface = boundary.BoundaryReflection.castTo(WebMessagePayloadBoundaryInterface.class, webMessageBoundaryInterface.getMessagePayload());
            int type = webMessagePayloadBoundaryInterface.getType();
            if (type == 0) {
                payload = new webmessage.WebMessagePayload(webMessagePayloadBoundaryInterface.getAsString());
            } else if (type != 1) {
                payload = null;
            } else {
                byte[] asArrayBuffer = webMessagePayloadBoundaryInterface.getAsArrayBuffer();
                payload = new webmessage.WebMessagePayload(asArrayBuffer);
            }
        } else {
            payload = new webmessage.WebMessagePayload(webMessageBoundaryInterface.getData());
        }
        if (payload != null) {
            JsReplyProxyBoundaryInterface jsReplyProxyBoundaryInterface = boundary.BoundaryReflection.castTo(JsReplyProxyBoundaryInterface.class, replyProxyHandler);
            WebViewTarget replyProxy = (WebViewTarget) jsReplyProxyBoundaryInterface.getOrCreatePeer(() -> new WebViewTarget(jsReplyProxyBoundaryInterface));
            MainActivity mainActivity = ((ui.host.ActivityResultHandler) this.target).mainActivity;
            int dataType = payload.type;
            // Only string payloads are handled; an array-buffer or other non-string payload throws
            // IllegalStateException.
            if (dataType != 0) {
                StringBuilder sb = new StringBuilder("Wrong data accessor type detected. ");
                if (dataType == 1) {
                    sb.append("ArrayBuffer");
                } else {
                    sb.append("Unknown");
                }
                sb.append(" expected, but got ");
                sb.append("String");
                throw new IllegalStateException(sb.toString());
            }
            String json = (String) payload.data;
            support.SharedHolder rpc = mainActivity.nativeBridge;
            String sourceUrl = uri.toString();
            ui.host.LatchResultListener replySink = new ui.host.LatchResultListener(mainActivity, replyProxy);
            if (isMainFrame) {
                // Messages from URLs that the origin rules reject, or with null data, are ignored
                // without a reply.
                if (((OriginRules) rpc.originRules).matches(sourceUrl) && json != null) {
                    Object id;
                    String method;
                    JSONArray args;
                    try {
                        // Text longer than this hard cap is treated like malformed JSON.
                        // Unparsable text, or a missing id or method, returns silently with no
                        // reply.
                        if (json.length() > 34956628) {
                            throw new JSONException("too large");
                        }
                        JSONObject request = new JSONObject(json);
                        id = request.get("id");
                        method = request.getString("method");
                        JSONArray argsArray = request.optJSONArray("args");
                        args = argsArray == null ? new JSONArray() : argsArray;
                    } catch (JSONException e) {
                        return;
                    }
                    // An id that is neither a number nor a string, such as null or an object,
                    // drops the request with no reply.
                    if (id instanceof Number || id instanceof String) {
                        // Except for __saveFile, requests over 1,600,000 characters get an error
                        // reply posted through mainHandler. A 2,000,000-character call to any
                        // other method is refused, while a __saveFile call of that size runs.
                        if (!method.equals("__saveFile") && json.length() > 1600000) {
                            String error = support.SharedHolder.errorResponse(id, "That request was too large.");
                            mainActivity.mainHandler.post(new app.compat.ActionRunnable(replyProxy, 2, error));
                            return;
                        }
                        ((Executor) rpc.executor).execute(new ui.host.DownloadOrInstallTask(rpc, replySink, id, method, args));
                        return;
                    }
                }
            } else {
                // Messages from frames other than the main frame are dropped; this call only
                // throws NullPointerException if the bridge is null.
                rpc.getClass();
            }
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 1:
                // Kind 1 shows the wrapped ContentInfo; other kinds use Object's default text.
                return "ContentInfoCompat{" + ((ContentInfo) this.target) + "}";
            default:
                return super.toString();
        }
    }

    public MultiTypeHolder(int kind, Object target) {
        this.kind = kind;
        // Stores target as given, with no type check; a wrong type fails only when a role method
        // casts it.
        this.target = target;
    }

    public MultiTypeHolder(int kind, boolean flag) {
        // Leaves target null.
        this.kind = kind;
    }

    public MultiTypeHolder(client.ServiceApi api, client.Request request) {
        // Kind 20 keeps only the request, which accept sends.
        this.kind = 20;
        this.target = request;
    }

    public MultiTypeHolder(TextView view) {
        this.kind = 14;
        this.target = new text.TextViewHelper(view);
    }

    public MultiTypeHolder(BluetoothSocket socket) {
        this.kind = 12;
        // A null socket is rejected before target is set.
        if (socket == null) {
            throw new IllegalStateException("no socket");
        }
        this.target = socket;
    }

    public MultiTypeHolder(ContentInfo contentInfoCompat) {
        this.kind = 1;
        // getClass forces a NullPointerException for a null argument.
        contentInfoCompat.getClass();
        this.target = (ContentInfo) contentInfoCompat;
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked exceptions pass the compiler. The
        // RuntimeException return type lets callers write throw rethrow(th).
        throw (T) thrown;
    }
}
