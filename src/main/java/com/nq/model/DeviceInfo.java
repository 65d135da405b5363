package com.nq.model;

/**
 * The user of the device as the host passes it with a watermark config.
 */
public class DeviceInfo {
    public String loginId;
    public String name;
    public String email;
    public String mobile;
}
