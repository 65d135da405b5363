package com.alibaba.android.dingtalkim.chat.svcgrp.model;

import com.laiwang.idl.FieldId;

/**
 * Request of IDLCustomerGroupService.doMsgAction: an action taken on one message of a customer
 * service group.
 */
public class MsgActionRequestModel {
    @FieldId(1)
    public Long msgId;
    @FieldId(2)
    public String cid;
    @FieldId(3)
    public String actionType;
}
