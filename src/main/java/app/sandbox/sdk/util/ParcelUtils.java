package app.sandbox.sdk.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Turns a Parcelable into the bytes of its parcel and back into a parcel that reads from the
 * start, so it can be rebuilt with its CREATOR.
 */
public class ParcelUtils {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    public static Parcel obtainParcel(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        return parcel;
    }
}
