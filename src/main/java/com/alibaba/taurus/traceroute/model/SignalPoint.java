/*
 * Holds one point of the signal-strength line: the pixel coordinates computed by
 * DrawLineChart.getSignalPoints and the snapshot whose network type DrawSignalLine reads.
 */
package com.alibaba.taurus.traceroute.model;

import taurus.NetworkStatusSnapshot;

public class SignalPoint {
    /**
     * 折线点的X坐标
     */
    public int x;
    /**
     * 折线点的Y坐标
     */
    public int y;
    /**
     * 折线点的值
     */
    public NetworkStatusSnapshot networkState;

    public SignalPoint(int x, int y, NetworkStatusSnapshot networkStatusSnapshot) {
        this.x = x;
        this.y = y;
        this.networkState = networkStatusSnapshot;
    }
}
