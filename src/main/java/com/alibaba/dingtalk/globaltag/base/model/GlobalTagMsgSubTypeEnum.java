package com.alibaba.dingtalk.globaltag.base.model;

/**
 * The kind of chat message a tagged message is, as the sub type GlobalTagEntityParam carries: an
 * image message (its content type, 2).
 */
public enum GlobalTagMsgSubTypeEnum {
    IM_IMAGE(2);

    private final int type;

    GlobalTagMsgSubTypeEnum(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
