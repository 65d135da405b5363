package com.alibaba.android.dingtalkim.plugin.constant;

/**
 * Business under which a message is marked as viewed; the value names it to the server.
 */
public enum UpdateToViewBizType {
    EDUCATION("education");

    private final String value;

    UpdateToViewBizType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
