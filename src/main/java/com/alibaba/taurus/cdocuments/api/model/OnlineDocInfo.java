/*
 * Carries an online document's uuid and url through a Parcel. writeToParcel writes the two strings
 * in field order, and CREATOR builds a new instance through the Parcel constructor, which reads
 * them back in that same order.
 */
package com.alibaba.taurus.cdocuments.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/** An online document: its uuid and the url its page opens at. */
public class OnlineDocInfo implements Parcelable {
    public String docUuid;
    public String docUrl;

    public OnlineDocInfo() {
    }

    /**
     * Reads must follow the order of writeToParcel; swapping them would put the url into docUuid.
     */
    protected OnlineDocInfo(Parcel in) {
        docUuid = in.readString();
        docUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(docUuid);
        dest.writeString(docUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OnlineDocInfo> CREATOR = new Creator<OnlineDocInfo>() {
        @Override
        public OnlineDocInfo createFromParcel(Parcel in) {
            return new OnlineDocInfo(in);
        }

        @Override
        public OnlineDocInfo[] newArray(int size) {
            return new OnlineDocInfo[size];
        }
    };
}
