package com.alibaba.doraemon.utils;

/**
 * Image mime types that the encoders are chosen by.
 */
public enum MimeTypeEnum {
    PNG("image/png");

    private final String mimeType;

    MimeTypeEnum(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
