/*
 * Abstract Parcelable with clip id and timestamp accessors whose own parceling does nothing: the
 * creator returns null, writeToParcel writes nothing and describeContents reports 0.
 */
package com.samsung.android.content.clipboard.data;

import android.os.Parcel;
import android.os.Parcelable;

import sandbox.core.util.common.Logger2;

public abstract class SemClipData implements Parcelable {
    private static final String TAG = SemClipData.class.getName();

    public abstract long getTimestamp();

    public abstract void setClipId(String clipId);

    public abstract void setTimestamp(long timestamp);

    static 
    {
        // Assigned in a static block placed above the final field's declaration, which Java allows
        // for a simple assignment; newArray builds a real array, but createFromParcel always
        // yields null.
        CREATOR = new Parcelable.Creator() {

            public SemClipData[] newArray(int size)
            {
                return new SemClipData[size];
            }

            public SemClipData createFromParcel(Parcel source)
            {
                return null;
            }

        };

    }


    public SemClipData()
    {
        Logger2.log(TAG, "This class is created for compile time only, shouldn't be loaded during runtime");
    }

    public static final Parcelable.Creator CREATOR;

    public int describeContents()
    {
        return 0 ;
    }

    public void writeToParcel(Parcel dest, int flag)
    {
    }
}
