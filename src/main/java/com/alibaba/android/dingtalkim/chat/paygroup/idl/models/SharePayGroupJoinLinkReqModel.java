/*
 * Each FieldId number is the field's tag in the request. Unlike the reply models, this class has
 * no decode method.
 */
package com.alibaba.android.dingtalkim.chat.paygroup.idl.models;

import com.laiwang.idl.FieldId;

import java.util.List;

/**
 * Request of PayGroupIService.sharePayGroupJoinLink.
 */
public class SharePayGroupJoinLinkReqModel {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public List<String> shareConversationIds;
    @FieldId(3)
    public List<Long> invitees;
    @FieldId(4)
    public String rpcUuid;
}
