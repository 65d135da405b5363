package com.obvivex.emmsdk.component.net.response.info;

/**
 * The TrafficInfo part of a server reply.
 */
public class TrafficInfo {
}
