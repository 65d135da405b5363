// Stand-in for the mini-app engine's (Ariver) start bundle: what the engine hands the activity
// that shows a mini app, under "ariverStartBundle" in the launch intent; sceneParams carries the
// launch scene's flags and times.
package com.alibaba.ariver.app.api.activity;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class StartClientBundle implements Parcelable {
    public Bundle sceneParams;

    public StartClientBundle() {
    }

    protected StartClientBundle(Parcel in) {
        sceneParams = in.readBundle(StartClientBundle.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(sceneParams);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StartClientBundle> CREATOR = new Creator<StartClientBundle>() {
        @Override
        public StartClientBundle createFromParcel(Parcel in) {
            return new StartClientBundle(in);
        }

        @Override
        public StartClientBundle[] newArray(int size) {
            return new StartClientBundle[size];
        }
    };
}
