package com.obvivex.emmsdk.component.net.response.info;

/**
 * The DeviceStatus part of a server reply: whether the server has removed this device ("1").
 */
public class DeviceStatus {
    public String deviceRemoved;
}
