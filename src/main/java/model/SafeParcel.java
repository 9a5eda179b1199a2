package model;

import android.os.Parcelable;

/**
 * Base of the Parcelable data classes passed between the app and Google Play services.
 */
public abstract class SafeParcel implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
