package com.alibaba.taurus.model;

import java.io.Serializable;

/**
 * An available client upgrade: the version, where to download it and its checksum, the notes to
 * show, and whether it is forced (result status 203 or 206).
 */
public class ClientUpgradeInfo implements Serializable {
    public String downloadURL;
    public String fullMd5;
    public String guideMemo;
    public boolean isForce;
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
