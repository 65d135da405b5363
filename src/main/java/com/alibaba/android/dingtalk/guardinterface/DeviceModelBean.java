package com.alibaba.android.dingtalk.guardinterface;

import java.io.Serializable;

/**
 * A guard device as its beacon reports it: the raw data the device keeps for the app.
 */
public class DeviceModelBean implements Serializable {
    /** Bytes the device retains and hands back unchanged. */
    public byte[] retainData;
}
