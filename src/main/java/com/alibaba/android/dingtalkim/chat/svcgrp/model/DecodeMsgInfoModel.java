package com.alibaba.android.dingtalkim.chat.svcgrp.model;

import com.laiwang.idl.FieldId;

/**
 * Result of IDLCustomerGroupService.decMsgInfo: the service message's content in plain form.
 */
public class DecodeMsgInfoModel {
    @FieldId(1)
    public String content;
}
