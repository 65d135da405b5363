/*
 * An immutable record of mobile and Wi-Fi traffic totals plus an overload flag, all fixed when the
 * object is built.
 */
package com.obvivex.emmsdk.api.model;

public class TrafficInfoData {

    /**
     * 包括蜂窝 2G ，3G，4G 等数据流量
     */
    public final long mobileTraffic;

    /**
     * wifi流量
     */
    public final long wifiTraffic;

    /**
     * 当月流量超过上限
     */
    public final boolean isOverload;

    public TrafficInfoData(long pMobileTraffic, long pWifiTraffic, boolean pIsOverload) {
        mobileTraffic = pMobileTraffic;
        wifiTraffic = pWifiTraffic;
        isOverload = pIsOverload;
    }

}
