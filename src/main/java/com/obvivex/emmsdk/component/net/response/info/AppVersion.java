package com.obvivex.emmsdk.component.net.response.info;

import java.io.Serializable;

/**
 * One entry of an app's VersionList in an AppList reply: which app (appId, appUUID), the version
 * name, the OS version it needs, when it was published and its release notes. Kept in
 * AppInfo.appVersionList, so it is Serializable like AppInfo.
 */
public class AppVersion implements Serializable {
    public int appId;
    public String appUUID;
    public String version;
    public String osVersion;
    public String updateDate;
    public String description;
}
