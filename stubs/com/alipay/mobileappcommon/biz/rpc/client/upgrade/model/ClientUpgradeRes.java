// Stand-in for the mPaaS upgrade RPC model (the mPaaS upgrade SDK is not served by a registry).
package com.alipay.mobileappcommon.biz.rpc.client.upgrade.model;

/**
 * Answer of an upgrade check: status, the newest version and where its package is.
 */
public class ClientUpgradeRes {
    public String downloadURL;
    public String fullMd5;
    public String guideMemo;
    public int resultStatus;
    public String memo;
    public String newestVersion;
    public int silentType;
    public String upgradeVersion;
    public String userId;
    public String netType;
    public String android64DownloadUrl;
    public long android64FileSize;
    public String android64FileMd5;
}
