package com.alibaba.dinggov.taurus.network.exception;

/**
 * Thrown while a gateway reply is parsed when the request should be handled again: errorCode
 * " -4" for a time offset (the server's offset in playload) and " -3" for a retry; a refreshed
 * token carries the gateway's own code and message.
 */
public class RetryException extends RuntimeException {
    public String errorCode;
    public String errorMsg;
    public Object playload;

    public RetryException(String errorCode) {
        this(errorCode, null);
    }

    public RetryException(String errorCode, String errorMsg) {
        super(errorMsg == null ? errorCode : errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
