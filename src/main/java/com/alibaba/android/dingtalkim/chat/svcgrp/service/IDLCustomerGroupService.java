package com.alibaba.android.dingtalkim.chat.svcgrp.service;

import com.alibaba.android.dingtalkim.chat.svcgrp.model.DecodeMsgInfoModel;
import com.alibaba.android.dingtalkim.chat.svcgrp.model.MsgActionRequestModel;
import com.laiwang.idl.AppName;

import taurus.IdlService;
import taurus.ServiceCallback;

/**
 * Customer service group calls. Each method hands its result only to the ServiceCallback.
 */
@AppName("DD")
public interface IDLCustomerGroupService extends IdlService {

    /** Carries out an action on a message of the group. */
    void doMsgAction(MsgActionRequestModel request, ServiceCallback<Void> callback);

    /** Decodes a service message's info for the user, with the caller's extra info. */
    void decMsgInfo(String serviceMsgInfo, String userId, String extraInfo, ServiceCallback<DecodeMsgInfoModel> callback);
}
