package com.alibaba.taurus.networkdiagnostic.model;

import java.io.Serializable;

/** The result of an MTR (route trace) to a host: the probe's raw output. */
public class MtrResultInfo implements Serializable {
    private String originString;

    public String getOriginString() {
        return originString;
    }

    public void setOriginString(String originString) {
        this.originString = originString;
    }
}
