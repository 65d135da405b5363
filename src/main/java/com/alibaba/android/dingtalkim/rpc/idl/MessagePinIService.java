package com.alibaba.android.dingtalkim.rpc.idl;

import com.laiwang.idl.AppName;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * Pins a message to the top of its conversation, or takes it off again.
 */
@AppName("DD")
public interface MessagePinIService extends RpcService {
    void pinMessage(String conversationId, Long messageId, ServiceCallback<Void> callback);

    void unpinMessage(String conversationId, Long messageId, ServiceCallback<Void> callback);
}
