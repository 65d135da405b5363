/*
 * One call with no arguments except the callback, which receives a String.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.laiwang.idl.AppName;

import taurus.ServiceCallback;
import taurus.IdlService;

@AppName("DD")
public interface ConversationIService extends IdlService {
    void getFilesHelperConversationId(ServiceCallback<String> callback);
}
