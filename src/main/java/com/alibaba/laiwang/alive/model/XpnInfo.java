package com.alibaba.laiwang.alive.model;

/**
 * The registered (or, without registration, the supported) push channel as AliveManager.getXpnInfo
 * reports it; shown by XpnDebugActivity as JSON and sent by XpnMonitor.reportXpnInfo.
 */
public class XpnInfo {
    public int xpnType;
    public String xpnName;
    public String xpnDesc;
    public String xpnToken;
    public boolean expired;
    public long registerTimestamp;
    public String profileId;

    @Override
    public String toString() {
        return "XpnInfo{xpnType=" + xpnType + ", xpnName=" + xpnName + ", xpnDesc=" + xpnDesc
                + ", xpnToken=" + xpnToken + ", expired=" + expired
                + ", registerTimestamp=" + registerTimestamp + ", profileId=" + profileId + "}";
    }
}
