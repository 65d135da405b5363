/*
 * Holds one app record exchanged with the server, Serializable so an instance can be passed whole.
 * Several int fields start at -1 as an unset marker, and toString uses that marker to decide what
 * to print. It lists optional fields only when set, then appends a fixed tail of fields that is
 * always printed.
 */
package com.obvivex.emmsdk.component.net.response.info;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AppInfo implements Serializable {



    /**
     * Values expected in type; these statics are not final, so any code can reassign them.
     */
    public static int APP_TYPE_ENTERPRISE = 1;
    public static int APP_TYPE_COMMON = 2;

    public String appConfig;
    /**
     * enable and must start at -1, so toString leaves them out until they are set.
     */
    public int enable = -1;
    public String appName;
    public int must = -1;

    public int appId;
    public String category;
    public String createDate;
    public String updateDate;
    public String description;
    public String developer;
    public String fileHash;
    public int wifiDownload = 0;//优先WiFi下载
    public String icon;
    public String newFeature;
    public String packageName;
    public String rating;
    public String title;
    public String url;
    public String version;
    public int versionCode = -1;
    public int appClass = -1;
    public int inKnox = 0; //是否KNOX专有App
    public int domainType = -1;
    
    public int type; // 1 企业 2 普通
    
    /**
     * Only this constructor creates the screenShots list. The two-argument constructor leaves it
     * null, which toString handles.
     */
    public AppInfo() {
        screenShots = new ArrayList<String>();
    }
    
    public AppInfo(int appId, String packageName) {
        this.appId = appId;
        this.packageName = packageName;
    }
    
    @Override
    public String toString() {
        // Screenshots are joined with commas and the trailing comma is cut: entries a and b give
        // "a,b," then "a,b", printed as [a,b].
        String screenShotsStr = "";
        if (screenShots != null) {
            for (String screenShot : screenShots) {
                screenShotsStr += screenShot + ",";
            }
        }
        if (screenShotsStr.length() > 0) {
            screenShotsStr = screenShotsStr.substring(0, screenShotsStr.length() - 1);
        }
        // After bracketing, the string is never empty, so the screenShots entry below is always
        // printed, as [] when there are none.
        screenShotsStr = "[" + screenShotsStr + "]";
        
        String appStr = "AppInfo {" + "appId=" + appId;
        
        if (!TextUtils.isEmpty(appUUID)) appStr += ", appUUID=" + appUUID;
        if (!TextUtils.isEmpty(title)) appStr += ", title=" + title;
        if (!TextUtils.isEmpty(icon)) appStr += ", icon=" + icon;
        if (!TextUtils.isEmpty(category)) appStr += ", category=" + category;
        if (!TextUtils.isEmpty(rating)) appStr += ", rating=" + rating;
        if (!TextUtils.isEmpty(createDate)) appStr += ", createDate=" + createDate;
        if (!TextUtils.isEmpty(updateDate)) appStr += ", updateDate=" + updateDate;
        // status, size and wifiDownload default to 0, so they are printed unless set negative.
        if (status >= 0) appStr += ", status=" + status;
        if (!TextUtils.isEmpty(developer)) appStr += ", developer=" + developer;
        if (!TextUtils.isEmpty(version)) appStr += ", version=" + version;
        if (size >= 0) appStr += ", size=" + size;
        if (!TextUtils.isEmpty(requiredOS)) appStr += ", requiredOS=" + requiredOS;
        if (!TextUtils.isEmpty(description)) appStr += ", description=" + description;
        if (!TextUtils.isEmpty(newFeature)) appStr += ", newFeature=" + newFeature;
        if (!TextUtils.isEmpty(screenShotsStr)) appStr += ", screenShots=" + screenShotsStr;
        if (!TextUtils.isEmpty(url)) appStr += ", URL=" + url;
        if (!TextUtils.isEmpty(fileHash)) appStr += ", fileHash=" + fileHash;
        if (wifiDownload > -1) appStr += ", wifiDownload=" + wifiDownload;
        if (enable > -1) appStr += ", enable=" + enable;
        if (!TextUtils.isEmpty(appName)) appStr += ", appName=" + appName;
        if (must > -1) appStr += ", must=" + must;
        if (!TextUtils.isEmpty(appConfig)) appStr += ", appConfig=" + appConfig;
        // From here on, every field is printed unconditionally, so title, appId, versionCode and
        // appName can appear twice.
        appStr += ",versionCode=" + versionCode;
        appStr += ",appClass=" + appClass;
        appStr += ",domainType=" + domainType;
        appStr += ",type=" + type;
        appStr += ",delapp=" + delApp;
        appStr += ",fileType=" + fileType;
        appStr += ",fileName=" + fileName;
        appStr += ",filePath=" + filePath;
        appStr += ",inUemContainer=" + inUemContainer;
        appStr += ",showIconOnSysDesktop=" + showIconOnSysDesktop;
        appStr += ",allowDemotion=" + allowDemotion;
        appStr += ",title=" + title;
        appStr += ",appId=" + appId;
        appStr += ",versionCode=" + versionCode;
        appStr += ",appName=" + appName;
        appStr += "}";
        
        return appStr;
    }
    
    public String requiredOS;
    public ArrayList<String> screenShots;
    public long size;
    public int status;
    public String appUUID;
    public String fileName;
    public String filePath;
    /**
     * -1 is the unset marker, yet toString prints delapp in its fixed tail regardless.
     */
    public int delApp = -1; // 删除App 操作
    public int fileType = 0;
    public int showSandboxMark = 1;
    public int inUemContainer = 0;//是否在uem容器中
    public int showIconOnSysDesktop = 0;//是否显示桌面图标
    public int allowDemotion = 0;//是否被允许降权
    public List<AppVersion> appVersionList;//版本列表
    public int localStatus;//app在本地状态
    public boolean enableUninstall = true;//是否可卸载
}
