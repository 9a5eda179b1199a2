package app.compat;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Never started: the manifest entry of this service only carries the autoStoreLocales metadata.
 */
public final class LocalesMetadataService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException();
    }
}
