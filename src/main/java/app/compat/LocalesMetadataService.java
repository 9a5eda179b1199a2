package app.compat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Never started: AppCompatDelegateBase only looks up this service's autoStoreLocales metadata.
 */
public final class LocalesMetadataService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException();
    }
}
