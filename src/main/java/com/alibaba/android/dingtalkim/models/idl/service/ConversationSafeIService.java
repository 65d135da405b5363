/*
 * A single asynchronous call sends a FirstEnterConversationModel and receives a list of
 * BaseMessageModel messages through the callback.
 */
package com.alibaba.android.dingtalkim.models.idl.service;

import com.alibaba.android.dingtalkim.models.idl.FirstEnterConversationModel;
import com.alibaba.wukong.idl.im.models.BaseMessageModel;
import com.laiwang.idl.AppName;

import java.util.List;

import taurus.ServiceCallback;
import taurus.IdlServiceExt;

@AppName("DD")
public interface ConversationSafeIService extends IdlServiceExt {
    void getFirstEnterConversationMsgs(FirstEnterConversationModel firstEnterConversationModel, ServiceCallback<List<BaseMessageModel>> callback);
}
