package com.alibaba.laiwang.photokit.compress;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a picked picture is compressed when the caller asks for its own compression (the album's
 * "intent_key_compress_config" extra): the bound of the longer side in pixels and the JPEG
 * quality (0 to 1).
 */
public class CompressConfig implements Parcelable {

    private int maxSide;
    private float quality;

    public CompressConfig(int maxSide, float quality) {
        this.maxSide = maxSide;
        this.quality = quality;
    }

    protected CompressConfig(Parcel in) {
        maxSide = in.readInt();
        quality = in.readFloat();
    }

    public int getMaxSide() {
        return maxSide;
    }

    public float getQuality() {
        return quality;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(maxSide);
        dest.writeFloat(quality);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CompressConfig> CREATOR = new Creator<CompressConfig>() {
        @Override
        public CompressConfig createFromParcel(Parcel in) {
            return new CompressConfig(in);
        }

        @Override
        public CompressConfig[] newArray(int size) {
            return new CompressConfig[size];
        }
    };
}
