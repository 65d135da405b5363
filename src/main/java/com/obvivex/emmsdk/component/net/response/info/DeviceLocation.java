package com.obvivex.emmsdk.component.net.response.info;

/**
 * The DeviceLocation part of a server reply.
 */
public class DeviceLocation {
}
