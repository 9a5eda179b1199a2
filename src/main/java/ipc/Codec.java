package ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Writes values into call parcels. A Parcelable is preceded by tag, or by 0 when it is null.
 */
public abstract class Codec {
    public static final int tag = 1;

    public static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(tag);
        value.writeToParcel(parcel, 0);
    }
}
