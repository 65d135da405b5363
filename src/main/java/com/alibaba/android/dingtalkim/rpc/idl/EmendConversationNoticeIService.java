/*
 * Declares one RPC that sends a FoldNoticeConvRequest holding conversation IDs; the callback
 * carries no result value, only completion or failure.
 */
package com.alibaba.android.dingtalkim.rpc.idl;

import com.alibaba.android.dingtalkim.rpc.idl.model.FoldNoticeConvRequest;
import com.laiwang.idl.AppName;

import taurus.RpcService;
import taurus.ServiceCallback;

@AppName("DD")
public interface EmendConversationNoticeIService extends RpcService {
    void foldNoticeConversation(FoldNoticeConvRequest request, ServiceCallback<Void> callback);
}
