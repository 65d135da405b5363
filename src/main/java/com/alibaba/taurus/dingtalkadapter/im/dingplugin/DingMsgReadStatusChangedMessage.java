/*
 * Event that reports a change to the read flag, either for one conversation (SINGLE, value fixed
 * at 1) or for all conversations (ALL, with the caller's value).
 */
package com.alibaba.taurus.dingtalkadapter.im.dingplugin;

import android.support.annotation.IntDef;

import taurus.Event2;

/**
 * 更新会话消息已读标识事件
 */
public class DingMsgReadStatusChangedMessage implements Event2 {
    public String conversationId;
    @Type
    public int type;
    public int value;

    public DingMsgReadStatusChangedMessage(String conversationId) {
        this.conversationId = conversationId;
        this.type = Type.SINGLE;
        this.value = 1;
    }

    /**
     * Leaves conversationId null, so handlers of ALL events must not rely on it.
     */
    public DingMsgReadStatusChangedMessage(int value) {
        this.type = Type.ALL;
        this.value = value;
    }

    @Override
    public int getThreadMode() {
        return 2;
    }

    /**
     * Limits type to SINGLE or ALL for annotation checks; it adds no check at run time.
     */
    @IntDef({Type.SINGLE, Type.ALL})
    public @interface Type {
        int SINGLE = 1; // 单个会话
        int ALL = 2; // 全部会话
    }
}
