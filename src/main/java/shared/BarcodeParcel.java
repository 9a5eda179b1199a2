package shared;

import android.os.Parcel;
import android.os.Parcelable;

import model.SafeParcel;

/**
 * A scanned code as the code scanner returns it, marshalled in the result extra
 * "extra_barcode_result"; text is the decoded value.
 */
public final class BarcodeParcel extends SafeParcel {
    public static final Parcelable.Creator<BarcodeParcel> CREATOR = new Parcelable.Creator<BarcodeParcel>() {
        @Override
        public BarcodeParcel createFromParcel(Parcel parcel) {
            return new BarcodeParcel(parcel.readString());
        }

        @Override
        public BarcodeParcel[] newArray(int size) {
            return new BarcodeParcel[size];
        }
    };

    public final String text;

    public BarcodeParcel(String text) {
        this.text = text;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(text);
    }
}
