package com.alibaba.laiwang.photokit.swipe;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a picture sat on the screen when its preview was opened (the id of what it shows and the
 * view's bounds in window coordinates), so swiping the preview away can shrink it back there.
 */
public class SwipeObject implements Parcelable {

    public long id;
    public int left;
    public int top;
    public int width;
    public int height;

    public SwipeObject() {
    }

    protected SwipeObject(Parcel in) {
        id = in.readLong();
        left = in.readInt();
        top = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SwipeObject> CREATOR = new Creator<SwipeObject>() {
        @Override
        public SwipeObject createFromParcel(Parcel in) {
            return new SwipeObject(in);
        }

        @Override
        public SwipeObject[] newArray(int size) {
            return new SwipeObject[size];
        }
    };
}
