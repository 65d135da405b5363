package com.obvivex.emmsdk.component.net.response.info;

/**
 * The update part of the client update reply: the newest client version, its build number, the
 * description, file hash and download address, whether the update is forced (1) and the check
 * cycle.
 */
public class ClientUpdateInfo {
    public String lastedVersion;
    public int lastedBuild;
    public String desc;
    public String fileHash;
    public String url;
    public int forceUpdate;
    public int checkCycle;
}
