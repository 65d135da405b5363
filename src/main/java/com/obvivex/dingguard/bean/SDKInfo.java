package com.obvivex.dingguard.bean;

/**
 * Version code and version name of the guard SDK.
 */
public class SDKInfo {
    private final String versionCode;
    private final String versionName;

    public SDKInfo(String versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }
}
