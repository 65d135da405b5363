package com.obvivex.emmsdk.component.net.response.info;

/**
 * The NetInfo part of a server reply.
 */
public class NetInfo {
}
