/*
 * Holds one user's face record (a presence flag, an image URL, a record time and a user name). It
 * is filled either field by field through decode, keyed by the same numbers as the FieldId
 * annotations, or from a Parcel. writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, with a marker byte before each nullable boxed value, so that an
 * instance can be passed between Android components.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class UserFaceResult implements Parcelable, FieldDecoder {
    public UserFaceResult() {
    }

    protected UserFaceResult(Parcel in) {
        byte hasFaceVal = in.readByte();
        // Tri-state byte: 0 restores null, 1 restores true and any other value restores false,
        // matching the 0/1/2 codes that writeToParcel writes.
        hasFace = hasFaceVal == 0x00 ? null : hasFaceVal == 0x01;
        faceUrl = in.readString();
        // A zero marker means no long follows; reading a long without checking the marker would
        // shift every later field, starting with userName.
        if (in.readByte() == 0) {
            recordTime = null;
        } else {
            recordTime = in.readLong();
        }
        userName = in.readString();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (hasFace == null ? 0x00 : hasFace ? 0x01 : 0x02));
        dest.writeString(faceUrl);
        if (recordTime == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeLong(recordTime);
        }
        dest.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UserFaceResult> CREATOR = new Creator<UserFaceResult>() {
        @Override
        public UserFaceResult createFromParcel(Parcel in) {
            return new UserFaceResult(in);
        }

        @Override
        public UserFaceResult[] newArray(int size) {
            return new UserFaceResult[size];
        }
    };

    @Override
    public void decode(int index, Object value) {
        // Indexes 1 to 4 match the FieldId numbers on the fields below, and any other index is
        // ignored. A value of the wrong boxed type throws ClassCastException.
        switch (index) {
            case 1: {
                hasFace = (Boolean) value;
                break;
            }
            case 2: {
                this.faceUrl = (String) value;
                break;
            }
            case 3: {
                this.recordTime = (Long) value;
                break;
            }
            case 4: {
                this.userName = (String) value;
                break;
            }
        }
    }

    @FieldId(1)
    public Boolean hasFace;
    @FieldId(2)
    public String faceUrl;
    @FieldId(3)
    public Long recordTime;
    @FieldId(4)
    public String userName;
}
