// Stand-in for the app parcel of the Samsung plugin app's AIDL (a separate APK, not part of this
// build): one app inside the Knox container, with the fields its callers read.
package com.obvivex.emmsdk.component.knox.param;

public class KnoxAppInfo {
    private String packageName;
    private String name;
    private String versionName;
    private int versionCode;
    private long size;

    public KnoxAppInfo(String packageName, String name, String versionName, int versionCode, long size) {
        this.packageName = packageName;
        this.name = name;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "KnoxAppInfo{" + packageName + ", " + versionName + "(" + versionCode + ")}";
    }
}
