package com.alibaba.android.encrypt.sdk;

/**
 * 加解密 SDK 异常, carrying the error code as a string (see {@link EncryptSdkErrorEnum#getCodeString()}).
 */
public class EncryptSdkException extends Exception {

    private final String code;

    public EncryptSdkException(String code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
