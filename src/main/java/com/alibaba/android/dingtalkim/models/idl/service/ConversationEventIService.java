/*
 * A single asynchronous call passes a ConversationEventRequestModel to handleEvent; its Void
 * callback returns no data.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.ConversationEventRequestModel;
import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface ConversationEventIService extends IdlServiceExt {
    void handleEvent(ConversationEventRequestModel event, ServiceCallback<Void> callback);
}
