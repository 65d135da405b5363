package com.alibaba.taurus.networkdiagnostic.model;

import java.io.Serializable;

/**
 * The result of pinging a host: packets sent, the lost fraction (0..1) and the round-trip times
 * in milliseconds, with the probe's raw output. A result made while offline says so.
 */
public class PingResultInfo implements Serializable {
    public String host;
    public int count;
    public float loss;
    public float min;
    public float max;
    public float avg;
    public float stddev;
    private boolean noneNetwork;
    private String originString;

    /** The result while there is no network: nothing sent, everything lost. */
    public static PingResultInfo noneNetwork() {
        PingResultInfo info = new PingResultInfo();
        info.noneNetwork = true;
        info.loss = 1;
        return info;
    }

    public boolean isNoneNetwork() {
        return noneNetwork;
    }

    public String getOriginString() {
        return originString;
    }

    public void setOriginString(String originString) {
        this.originString = originString;
    }
}
