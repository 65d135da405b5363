package com.alibaba.android.dingtalk.userbase.model.ownness;

/**
 * The kind of an auto-reply text, told by the text's numeric id; an id that names no kind is the
 * default (user-written) kind.
 */
public enum AutoReplyTextType {
    TYPE_DEFAULT(0);

    private final int value;

    AutoReplyTextType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AutoReplyTextType valueOf(int value) {
        for (AutoReplyTextType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return TYPE_DEFAULT;
    }
}
