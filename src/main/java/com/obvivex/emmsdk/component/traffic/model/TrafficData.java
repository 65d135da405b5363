/*
 * Pairs a mobile traffic count with a Wi-Fi traffic count. The public constructor keeps only
 * positive values, so zero or a negative input leaves that field at 0.
 */
package com.obvivex.emmsdk.component.traffic.model;

public class TrafficData {
    private TrafficData() {

    }

    public TrafficData(long mobileTraffic, long wifiTraffic) {
        if (mobileTraffic > 0) {
            this.mobileTraffic = mobileTraffic;
        }
        if (wifiTraffic > 0) {
            this.wifiTraffic = wifiTraffic;
        }
    }

    public long mobileTraffic;
    public long wifiTraffic;

}
