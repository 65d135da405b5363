package com.alibaba.android.dingtalkim.chat.svcgrp.object;

import com.alibaba.android.dingtalkim.chat.svcgrp.model.MsgActionRequestModel;

/**
 * An action on one message of a customer service group: the message, its conversation and the
 * kind of action.
 */
public class MsgActionRequestObject {
    private final long msgId;
    private final String cid;
    private final String actionType;

    public MsgActionRequestObject(long msgId, String cid, String actionType) {
        this.msgId = msgId;
        this.cid = cid;
        this.actionType = actionType;
    }

    public long getMsgId() {
        return msgId;
    }

    public String getCid() {
        return cid;
    }

    public String getActionType() {
        return actionType;
    }

    public MsgActionRequestModel toIdl() {
        MsgActionRequestModel model = new MsgActionRequestModel();
        model.msgId = msgId;
        model.cid = cid;
        model.actionType = actionType;
        return model;
    }
}
