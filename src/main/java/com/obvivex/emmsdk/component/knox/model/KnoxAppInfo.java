/*
 * Holds one app's package name, version, display name and status, all as strings. The
 * four-argument constructor sets them all at once, or the setters set them one by one. The empty
 * constructor leaves every field null.
 */
package com.obvivex.emmsdk.component.knox.model;

/** One row of the knox_app_info table: an app in the Knox container and its status. */
public class KnoxAppInfo {
    private String pakName;
    private String appVersion;
    private String appName;
    private String appStatus;

    public KnoxAppInfo() {
    }

    /**
     * The arguments go in field order: package, version, name, status.
     */
    public KnoxAppInfo(String pakName, String appVersion, String appName, String appStatus) {
        this.pakName = pakName;
        this.appVersion = appVersion;
        this.appName = appName;
        this.appStatus = appStatus;
    }

    public String getPakName() {
        return pakName;
    }

    public void setPakName(String pakName) {
        this.pakName = pakName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(String appStatus) {
        this.appStatus = appStatus;
    }
}
