/*
 * A single asynchronous call sends a ConversationTipViewRequest and gets a Void callback with no
 * result value.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.ConversationTipViewRequest;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface ConversationTipService extends IdlService {
    void view(ConversationTipViewRequest request, ServiceCallback<Void> status);
}
