package com.alibaba.android.dingtalkim.chat.combine.model;

/**
 * Where messages may be merged (MergeObject.mRule): only within one loaded page of the chat, or
 * across pages.
 */
public enum RuleType {
    INNER_PAGE(1),
    CROSS_PAGE(2);

    private final int value;

    RuleType(int value) {
        this.value = value;
    }

    public int typeValue() {
        return value;
    }
}
