/*
 * Carries an app's package name, version name and version code across a Binder boundary as a
 * Parcelable. writeToParcel writes package name, version name, then version code, and CREATOR
 * reads them back in that same order. The two must change together, since any mismatch would shift
 * values into the wrong fields or misread the int.
 */
package com.obvivex.emmsdk.service.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class PAppInfo implements Parcelable {
    private String pkgName;
    private String versionName;
    private int versionCode;

    public String getPkgName() {
        return pkgName;
    }
    public int getVersionCode() {
        return versionCode;
    }
    public String getVersionName() {
        return versionName;
    }
    public void setPkgName(String pkgName){
        this.pkgName = pkgName;
    }
    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public static final Creator<PAppInfo> CREATOR = new Creator<PAppInfo>() {
        @Override
        public PAppInfo createFromParcel(Parcel source) {
            String pkgName = source.readString();
            String versionName = source.readString();
            int versionCode = source.readInt();

            // There is no constructor taking values, so the fields are assigned directly; a
            // private field is reachable here because the anonymous creator is nested in the
            // class.
            PAppInfo mPAppInfo = new PAppInfo();

            mPAppInfo.pkgName = pkgName;
            mPAppInfo.versionName = versionName;
            mPAppInfo.versionCode = versionCode;

            return mPAppInfo;
        }

        @Override
        public PAppInfo[] newArray(int size) {
            return new PAppInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
    }

}
