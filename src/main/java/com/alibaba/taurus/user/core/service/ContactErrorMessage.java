package com.alibaba.taurus.user.core.service;

/**
 * A failed contact lookup as the contact service's streams report it: the server's (or the
 * service's own) error code and message.
 */
public class ContactErrorMessage extends Exception {
    public String errorCode;
    public String errorMsg;

    public ContactErrorMessage(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
