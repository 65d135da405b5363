/*
 * Lists the encrypt SDK's error codes with their messages, in ranges by stage: 11000 when no
 * encrypt SDK is available, 12000 to 12004 for decrypting, and 13001 to 13003 for requesting a
 * decrypt key.
 */
package com.alibaba.android.encrypt.sdk;

/**
 * 加解密 SDK 错误码.
 */
public enum EncryptSdkErrorEnum {
    NO_VALID_ENCRYPT_SDK(11000, "no valid encrypt sdk"),
    DECRYPT_FAIL(12000, "decrypt failed"),
    DECRYPT_FORMAT_INVALID(12001, "decrypt data format invalid"),
    DECRYPT_KEY_LOADING(12002, "decrypt key is loading"),
    DECRYPT_KEY_NOT_EXIST(12003, "decrypt key not exist"),
    NOT_BELONG_RESOURCE(12004, "not belong to resource"),
    REQ_DK_TOKEN_ERROR(13001, "request decrypt key token error"),
    REQ_DK_TASK_EXCEPTION(13002, "request decrypt key task exception"),
    REQ_DK_REQ_RETRYING_ERROR(13003, "request decrypt key retrying");

    private final int code;
    private final String msg;

    EncryptSdkErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Gives the code as the text that EncryptSdkException carries; DECRYPT_FAIL gives "12000".
     */
    public String getCodeString() {
        return String.valueOf(code);
    }

    public String getMsg() {
        return msg;
    }
}
