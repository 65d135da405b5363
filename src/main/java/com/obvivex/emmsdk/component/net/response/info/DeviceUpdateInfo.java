package com.obvivex.emmsdk.component.net.response.info;

/**
 * The DeviceUpdateInfo part of a server reply.
 */
public class DeviceUpdateInfo {
}
