package com.dingtalk.quic.longlink;

/**
 * The priority a request is written to the QUIC long link with.
 */
public enum RequestPriorityOpen {
    kRequestPriorityLow,
    kRequestPriorityNormal,
    kRequestPriorityHigh
}
