package com.alibaba.android.dingtalkim.monitor;

/**
 * Business areas of the chat module whose success rate is reported; the value names the area in
 * the report.
 */
public enum BizType {
    GROUP_MEMBER_MANAGER("group_member_manager"),
    LIST_MESSAGE("list_message");

    private final String value;

    BizType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
