package android.sec.clipboard.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

public class ClipboardData implements Parcelable {
    public static final Creator CREATOR = new Creator<ClipboardData>() {
        @Override
        public ClipboardData createFromParcel(Parcel parcel) {
            // Unparcelling always yields null, so a receiver gets no instance back.
            return null;
        }

        @Override
        public ClipboardData[] newArray(int size) {
            return new ClipboardData[size];
        }
    };
    private static final String TAG = ClipboardData.class.getName();

    public ClipboardData() {
        Log.i(TAG, "This class is created for compile time only, shouldn't be loaded during runtime");
    }

    public CharSequence GetText() {
        Log.i(TAG, "This class is created for compile time only, shouldn't be loaded during runtime");
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Nothing is written to the parcel, so no field survives a round trip; only a log line is
        // emitted.
        Log.i(TAG, "SandboxMessage.writeToParcel()");
    }
}
