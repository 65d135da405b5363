package com.alibaba.android.dingtalk.guardinterface;

import java.io.Serializable;

/**
 * A guard device's status as its beacon reports it (second version): its timer, reboot flag,
 * power code and battery level, firmware version and MAC address.
 */
public class DeviceModelBeanV2 implements Serializable {
    public int timer;
    public int rebootFlag;
    public int powerCode;
    public int battery;
    public int version;
    public String macAddress;
}
