package com.alibaba.dinggov.bundle.foundation.network.api;

/**
 * The envelope the gateway wraps every answer in: whether the call succeeded, its content (the
 * business JSON) or the error, and the server's time offset for requests signed with a stale
 * timestamp.
 */
public class AecpGatewayResponse {

    public boolean success;

    /** The business answer, as JSON text. */
    public String content;

    public String errorCode;

    public String errorMsg;

    public String errorLevel;

    /** The gateway's own code, e.g. "InvalidTimeStamp". */
    public String Code;

    /** Milliseconds the server's clock is ahead of the signed timestamp. */
    public long timeOffest;
}
