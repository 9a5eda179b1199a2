/*
 * Holds process-wide state shared by all delegates: locale fields with their own lock object, a
 * weakly referenced set of live delegates guarded by activeDelegatesLock, and one SerialExecutor
 * for background work. Subclasses supply the lifecycle, content, night mode and feature methods.
 * readAutoStoreLocales reads an autoStoreLocales flag from the metadata of LocalesMetadataService
 * once and caches it, and removeDelegate prunes the delegate set.
 */
package app.compat;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.BaseBundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import compat.collection.ReferenceSet;
import compat.collection.ReferenceSetIterator;
import compat.locale.Locales;
import java.lang.ref.WeakReference;

public abstract class AppCompatDelegateBase {
    public static final Object localesLock;
    public static final Object activeDelegatesLock;
    /**
     * Holds WeakReferences, so a delegate still listed here can be collected; code that walks the
     * set must check get() for null.
     */
    public static final ReferenceSet activeDelegates;
    public static boolean localesChecked;
    /**
     * Boxed so that null can mean not read yet; readAutoStoreLocales fills it on its first call.
     */
    public static Boolean autoStoreLocales;
    public static Locales storedLocales;
    public static Locales currentLocales;
    public static final int MODE_NIGHT_UNSPECIFIED;
    public static final SerialExecutor serialExecutor;

    public abstract void onStart();

    public abstract void onDestroy();

    public abstract void onStop();

    public abstract void setTitle(CharSequence title);

    public abstract void setContentView(View view);

    public abstract void setContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setDefaultNightMode(int mode);

    public abstract boolean requestFeature(int featureId);

    /**
     * The result is read once and then cached. PackageManager.GET_META_DATA is needed for
     * metaData to be filled in. A missing service, or one without metadata, caches false.
     */
    public static boolean readAutoStoreLocales(Context context) {
        if (autoStoreLocales == null) {
            try {
                BaseBundle metaData = context.getPackageManager().getServiceInfo(new ComponentName(context, LocalesMetadataService.class), ServiceInfoFlags.baseFlags() | PackageManager.GET_META_DATA).metaData;
                if (metaData != null) {
                    // getBoolean returns false when the key is absent, so metadata without the
                    // entry also caches false.
                    autoStoreLocales = Boolean.valueOf(metaData.getBoolean("autoStoreLocales"));
                } else {
                    autoStoreLocales = Boolean.FALSE;
                }
            } catch (PackageManager.NameNotFoundException e) {
                Log.d("AppCompatDelegate", "Checking for metadata for AppLocalesMetadataHolderService : Service not found");
                autoStoreLocales = Boolean.FALSE;
            }
        }
        // Unboxed on return; every branch above has set the field, so it is not null here.
        return autoStoreLocales;
    }

    public static void removeDelegate(AppCompatDelegateImpl delegate) {
        // Holding the lock stops other code that uses the same lock from changing the set while it
        // is iterated.
        synchronized (activeDelegatesLock) {
            ReferenceSet delegates = activeDelegates;
            ReferenceSetIterator iterator = new ReferenceSetIterator(delegates);
            while (iterator.hasNext()) {
                // get() returns null once the delegate has been garbage collected, and such stale
                // entries are removed too.
                AppCompatDelegateBase appCompatDelegateBase = (AppCompatDelegateBase) ((WeakReference) iterator.next()).get();
                // Drop the given delegate and any entry whose referent was collected
                if (appCompatDelegateBase == delegate || appCompatDelegateBase == null) {
                    iterator.remove();
                }
            }
        }
    }

    static {
        // Locale state starts null or false, meaning not yet read or checked.
        MODE_NIGHT_UNSPECIFIED = -100;
        currentLocales = null;
        storedLocales = null;
        autoStoreLocales = null;
        localesChecked = false;
        activeDelegates = new ReferenceSet(0);
        activeDelegatesLock = new Object();
        localesLock = new Object();
        // Tasks given to serialExecutor run on the background executor one at a time, in
        // submission order.
        serialExecutor = new SerialExecutor(new BackgroundExecutor(0));
    }
}
