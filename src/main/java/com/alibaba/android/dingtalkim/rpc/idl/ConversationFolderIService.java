/*
 * Declares one RPC that sends an EmendSubConversationModel holding conversation IDs; the callback
 * carries no result value, only completion or failure.
 */
package com.alibaba.android.dingtalkim.rpc.idl;

import com.alibaba.android.dingtalkim.rpc.idl.model.EmendSubConversationModel;
import com.laiwang.idl.AppName;

import taurus.RpcService;
import taurus.ServiceCallback;

@AppName("DD")
public interface ConversationFolderIService extends RpcService {
    void emendSubConversation(EmendSubConversationModel request, ServiceCallback<Void> callback);
}
