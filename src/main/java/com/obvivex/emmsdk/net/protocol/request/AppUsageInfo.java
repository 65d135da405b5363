package com.obvivex.emmsdk.net.protocol.request;

/**
 * One installed application as the app list report sends it: package, label, version, size in
 * bytes, and first install and last update times (ms since the epoch, from PackageInfo).
 */
public class AppUsageInfo {
    public String pkgName;
    public String appName;
    public String versionName;
    public int versionCode;
    public long size;
    public long firstInstallTime;
    public long lastUpdateTime;

    public long getFirstInstallTime() {
        return firstInstallTime;
    }

    /**
     * End of the install period so far: the last update time.
     */
    public long getEndTime() {
        return lastUpdateTime;
    }
}
