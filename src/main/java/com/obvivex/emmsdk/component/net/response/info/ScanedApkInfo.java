package com.obvivex.emmsdk.component.net.response.info;

/**
 * One scanned package of a cloud scan report.
 */
public class ScanedApkInfo {
    public int rClass;
    public int dClass;
    public String virusName;
    public int wanted;
    public boolean systemApp;
    public int security;
    public String pkgName;
    public int serverId;
}
