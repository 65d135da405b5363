/*
 * Parcels a result code and an optional Intent. writeToParcel writes the code, then a presence
 * flag of 0 or 1, then the intent only when it is present. The Parcel constructor reads these back
 * in the same order, so the two must change together.
 */
package com.alibaba.taurus.todo.kit.callback;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A result an activity returned: its result code and the data intent (null when it sent none),
 * kept in a Bundle until a callback takes it.
 */
public final class ActivityResult implements Parcelable {

    private final int resultCode;
    private final Intent data;

    public ActivityResult(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    ActivityResult(Parcel in) {
        this.resultCode = in.readInt();
        // A 0 flag means no intent follows; reading one anyway would consume whatever the parcel
        // holds next.
        this.data = in.readInt() == 0 ? null : Intent.CREATOR.createFromParcel(in);
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(resultCode);
        dest.writeInt(data == null ? 0 : 1);
        if (data != null) {
            data.writeToParcel(dest, flags);
        }
    }

    @Override
    public int describeContents() {
        // Nothing special such as a file descriptor is declared.
        return 0;
    }

    public static final Creator<ActivityResult> CREATOR = new Creator<ActivityResult>() {
        @Override
        public ActivityResult createFromParcel(Parcel in) {
            return new ActivityResult(in);
        }

        @Override
        public ActivityResult[] newArray(int size) {
            return new ActivityResult[size];
        }
    };
}
