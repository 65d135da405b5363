/*
 * Carries a picked department across a Parcel. writeToParcel writes orgId, deptId and deptName in
 * that order, and the Parcel constructor, reached through CREATOR, reads them back in the same
 * order.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A department picked in the chooser, passed in lists beside the picked users.
 */
public class OrgDeptObject implements Parcelable {

    public long orgId;
    public long deptId;
    public String deptName;

    public OrgDeptObject() {
    }

    /**
     * Reads must keep writeToParcel's order exactly: swapping any two lines on either side shifts
     * every later value into the wrong field.
     */
    protected OrgDeptObject(Parcel in) {
        orgId = in.readLong();
        deptId = in.readLong();
        deptName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(orgId);
        dest.writeLong(deptId);
        dest.writeString(deptName);
    }

    @Override
    public int describeContents() {
        // 0 because none of the three fields is a file descriptor.
        return 0;
    }

    public static final Creator<OrgDeptObject> CREATOR = new Creator<OrgDeptObject>() {
        @Override
        public OrgDeptObject createFromParcel(Parcel in) {
            return new OrgDeptObject(in);
        }

        @Override
        public OrgDeptObject[] newArray(int size) {
            return new OrgDeptObject[size];
        }
    };
}
