package com.obvivex.emmsdk.component.net.response.info;

/**
 * The ClientUpgrade part of a server reply: the newest client version and where to get it.
 */
public class ClientUpgradeInfo {
    public int latestVersionCode;
    public int size;
    public String updateURL;
    public String storeURL;
    public String updateTipMsg;
}
