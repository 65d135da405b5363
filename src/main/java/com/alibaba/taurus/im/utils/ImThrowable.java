package com.alibaba.taurus.im.utils;

/** An IM failure that keeps the server's error code and message for the caller to show. */
public class ImThrowable extends Throwable {
    public final String errorCode;
    public final String errorMsg;

    public ImThrowable(String errorCode, String errorMsg) {
        super(errorCode + ": " + errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
