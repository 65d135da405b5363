/*
 * Carries launcher settings: a strategy id, version, entry password, package name, several
 * permission flags held as strings, a download URL and an app list. Eight of the eleven getters
 * return "0" when the stored value is null or empty, so callers always get a value. password,
 * appUrl and appList are returned as stored and may be null.
 */
package com.obvivex.emmsdk.base.model;

import com.obvivex.emmsdk.component.net.response.info.AppInfo;

import java.util.ArrayList;

public class LauncherInfo {
    /**
     * 应用策略Id
     */
    private String appId;

    /**
     * 版本号
     */
    private String version;

    /**
     * 密码箱的进入密码
     */
    private String password;

    /**
     * 包名
     */
    private String pkgName;

    /**
     * 是否允许通知栏
     */
    private String allowNotificationBar;

    /**
     * 是否允许密码箱
     */
    private String allowLauncher;

    /**
     * 是否允许卸载或更新本应用
     */
    private String allowUninstallAppFromMdm;

    /**
     * 是否允许访问密码箱的时候需要进行安全校验
     */
    private String reqAuthWhenAccessMdm;

    /**
     * 是否允许访问其他应用时需要进行安全校验
     */
    private String reqAuthWhenAccessOtherApps;

    /**
     * 密码箱的下载地址
     */

    private String appUrl;

    /**
     * Holds entries of the network response type; the setter and getter pass the same list
     * reference, so changes made through either are shared.
     */
    private ArrayList<AppInfo> appList;

    public String getAllowLauncher() {
        // Null and empty both map to "0". Any other value is returned unchanged, whitespace
        // included, so " " stays " ".
        if (allowLauncher == null || "".equals(allowLauncher)) {
            return "0";
        } else {
            return allowLauncher;
        }
    }

    public String getAllowNotificationBar() {
        if (allowNotificationBar == null || "".equals(allowNotificationBar)) {
            return "0";
        } else {
            return allowNotificationBar;
        }
    }

    public String getAllowUninstallAppFromMdm() {
        if (allowUninstallAppFromMdm == null || "".equals(allowUninstallAppFromMdm)) {
            return "0";
        } else {
            return allowUninstallAppFromMdm;
        }
    }

    public String getAppId() {
        // appId falls back to "0" as well, so a stored "0" cannot be told apart from a missing
        // value.
        if (appId == null || "".equals(appId)) {
            return "0";
        } else {
            return appId;
        }
    }

    public ArrayList<AppInfo> getAppList() {
        return appList;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getPassword() {
        // Unlike the flag getters, returns the stored value as is, null included.
        return password;
    }

    public String getPkgName() {
        // A missing package name also reads as "0", not as null, so callers checking for null
        // never see it.
        if (pkgName == null || "".equals(pkgName)) {
            return "0";
        } else {
            return pkgName;
        }
    }

    public String getReqAuthWhenAccessMdm() {
        if (reqAuthWhenAccessMdm == null || "".equals(reqAuthWhenAccessMdm)) {
            return "0";
        } else {
            return reqAuthWhenAccessMdm;
        }
    }

    public String getReqAuthWhenAccessOtherApps() {
        if (reqAuthWhenAccessOtherApps == null || "".equals(reqAuthWhenAccessOtherApps)) {
            return "0";
        } else {
            return reqAuthWhenAccessOtherApps;
        }
    }

    public String getVersion() {
        // A missing version reads as "0", the same default string as the flags.
        if (version == null || "".equals(version)) {
            return "0";
        } else {
            return version;
        }
    }

    /**
     * The setters store the raw value, null or empty included; the "0" default is applied only on
     * read.
     */
    public void setAllowLauncher(String allowLauncher) {
        this.allowLauncher = allowLauncher;
    }

    public void setAllowNotificationBar(String allowNotificationBar) {
        this.allowNotificationBar = allowNotificationBar;
    }

    public void setAllowUninstallAppFromMdm(String allowUninstallAppFromMdm) {
        this.allowUninstallAppFromMdm = allowUninstallAppFromMdm;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppList(ArrayList<AppInfo> appList) {
        this.appList = appList;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setReqAuthWhenAccessMdm(String reqAuthWhenAccessMdm) {
        this.reqAuthWhenAccessMdm = reqAuthWhenAccessMdm;
    }

    public void setReqAuthWhenAccessOtherApps(String reqAuthWhenAccessOtherApps) {
        this.reqAuthWhenAccessOtherApps = reqAuthWhenAccessOtherApps;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
