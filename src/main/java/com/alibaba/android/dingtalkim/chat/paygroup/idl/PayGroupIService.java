package com.alibaba.android.dingtalkim.chat.paygroup.idl;

import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.EntryGroupModel;
import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.SharePayGroupJoinLinkReqModel;
import com.alibaba.android.dingtalkim.chat.paygroup.idl.models.SharePayGroupJoinLinkRspModel;
import com.laiwang.idl.AppName;

import taurus.IdlService;
import taurus.ServiceCallback;

/**
 * Pay-group calls. Each method hands its result only to the ServiceCallback.
 */
@AppName("DD")
public interface PayGroupIService extends IdlService {

    /**
     * Shares the join link of a pay group to the given conversations and invitees.
     */
    void sharePayGroupJoinLink(SharePayGroupJoinLinkReqModel request, ServiceCallback<SharePayGroupJoinLinkRspModel> callback);

    /**
     * Reads whether the conversation is in pay-group mode, with its price and join URL.
     */
    void getEntryGroupMode(String cid, ServiceCallback<EntryGroupModel> callback);
}
