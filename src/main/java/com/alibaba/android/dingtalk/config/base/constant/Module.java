package com.alibaba.android.dingtalk.config.base.constant;

/**
 * 配置所属模块; its value is the model name a remote key is read under.
 */
public enum Module {
    GENERAL("general"),
    IM("im"),
    CONTACT("contact");

    private final String value;

    Module(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
