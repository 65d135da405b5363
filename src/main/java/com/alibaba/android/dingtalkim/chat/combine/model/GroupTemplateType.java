package com.alibaba.android.dingtalkim.chat.combine.model;

/**
 * Template of a mergeable system message (MergeObject.mGroupTemplateId): which event it reports.
 */
public enum GroupTemplateType {
    JOIN_INVITED(1),
    JOIN_QR(2),
    SET_PERSONAL_ROLE(3),
    CANCEL_PERSONAL_ROLE(4),
    DELETE_GLOBAL_ROLE(5),
    QUOTE_TEXT(6),
    QUOTE_GROUP_TEXT(7);

    private final int value;

    GroupTemplateType(int value) {
        this.value = value;
    }

    public int typeValue() {
        return value;
    }
}
