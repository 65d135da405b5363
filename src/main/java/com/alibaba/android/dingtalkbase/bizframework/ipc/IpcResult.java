package com.alibaba.android.dingtalkbase.bizframework.ipc;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of an API call that crosses processes, as IApiEventListener delivers it: the
 * answer's payload as text.
 */
public class IpcResult implements Parcelable {

    public String data;

    public IpcResult(String data) {
        this.data = data;
    }

    protected IpcResult(Parcel in) {
        data = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(data);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IpcResult> CREATOR = new Creator<IpcResult>() {
        @Override
        public IpcResult createFromParcel(Parcel in) {
            return new IpcResult(in);
        }

        @Override
        public IpcResult[] newArray(int size) {
            return new IpcResult[size];
        }
    };
}
