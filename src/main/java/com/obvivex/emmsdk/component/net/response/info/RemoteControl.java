package com.obvivex.emmsdk.component.net.response.info;

/**
 * The RemoteControl part of a server reply.
 */
public class RemoteControl {
}
