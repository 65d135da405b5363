package com.alibaba.android.dingtalkim.chatcontext.ui.onebox;

import android.text.TextUtils;

/**
 * Kind of a box pinned at the top of a conversation, as the server names it in the box's
 * boxType: the conversation's work items, its business items or an approval.
 */
public enum OneBoxType {
    WORK_ITEM("work"),
    BUSINESS("business"),
    APPROVAL("approval"),
    UNKNOWN("");

    private final String type;

    OneBoxType(String type) {
        this.type = type;
    }

    public String getTypeName() {
        return type;
    }

    /** The kind named by the server's type (case-insensitive); UNKNOWN for any other. */
    public static OneBoxType getType(String type) {
        if (!TextUtils.isEmpty(type)) {
            for (OneBoxType value : values()) {
                if (value.type.equalsIgnoreCase(type)) {
                    return value;
                }
            }
        }
        return UNKNOWN;
    }
}
