// Stand-in for the security guard SDK's error (the SDK is not served by a registry).
package com.alibaba.wireless.security.open;

/**
 * A failure of a security guard component, with its error code.
 */
public class SecException extends Exception {

    private final int errorCode;

    public SecException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
