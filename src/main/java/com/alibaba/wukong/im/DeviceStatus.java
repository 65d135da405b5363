package com.alibaba.wukong.im;

import java.io.Serializable;

/**
 * Online status of one of the user's devices: its type (see DeviceStatusModel.DeviceType codes)
 * and its status, 1 meaning online.
 */
public class DeviceStatus implements Serializable {
    private static final long serialVersionUID = 1L;

    private int deviceType;
    private int status;

    public DeviceStatus() {}

    public DeviceStatus(int deviceType, int status) {
        this.deviceType = deviceType;
        this.status = status;
    }

    public int deviceType() {
        return deviceType;
    }

    public int status() {
        return status;
    }
}
