package client;

import android.os.Parcelable;

/**
 * A request sent to the remote service.
 */
public interface Request extends Parcelable {
}
