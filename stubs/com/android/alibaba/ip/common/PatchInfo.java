/*
 * Stand-in for the instant-patch SDK's PatchInfo (com.android.alibaba.ip.common): the description
 * of one patch file (base app version, patch version, url, md5, size, priority, type).
 */
package com.android.alibaba.ip.common;

public class PatchInfo {

    public String baseVersion;
    public int patchVersion;
    public int priority;
    public String patchUrl;
    public String md5;
    public long size;
    public String type;

    public String getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getPatchUrl() {
        return patchUrl;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(String type) {
        this.type = type;
    }
}
