package com.alibaba.android.dingtalkim.chat.combine.model;

/**
 * How merged messages are laid out (MergeObject.mGroupRenderId).
 */
public enum GroupRenderType {
    VERTICAL_WATERFALL(1);

    private final int value;

    GroupRenderType(int value) {
        this.value = value;
    }

    public int typeValue() {
        return value;
    }
}
