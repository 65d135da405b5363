package com.alibaba.android.encrypt.utils;

/**
 * The kind of open-encryption event an alarm reports; its name is the alarm's point.
 */
public enum EncryptBizAlarmType {
    TEXT_ENCRYPT,
    TEXT_DECRYPT,
    FILE_ENCRYPT,
    FILE_DECRYPT;

    public String getPoint() {
        return name().toLowerCase();
    }
}
