package com.alibaba.dingtalk.globaltag.base.model;

/**
 * Where a global tag request comes from, as the source code GlobalTagEntityParam carries: the
 * message list of a chat or the conversation list.
 */
public enum GlobalTagSourceEnum {
    IM_MSG_LIST(1),
    IM_CHAT_LIST(2);

    private final int source;

    GlobalTagSourceEnum(int source) {
        this.source = source;
    }

    public int getSource() {
        return source;
    }
}
