/*
 * Asynchronous remote service for reading and changing chat context. Each method returns nothing
 * and delivers its result or error through the given ServiceCallback, so callers must handle
 * outcomes inside that callback, not after the call returns.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.AppName;

import java.util.List;
import java.util.Map;

import taurus.IdlService;
import taurus.ServiceCallback;

@AppName("DD")
public interface ChatContextIService extends IdlService {
    /**
     * Results arrive as a map from string keys to response models; each request model names one
     * context type and an extension string.
     */
    void getChatContextByTypes(final String bizCode, final List<ChatContextRequestModel> requests,
                               final ServiceCallback<Map<String, ChatContextResponseModel>> callback);

    void putMsgTop(final String cid, final long msgId, final ServiceCallback<Void> callback);

    void unTopMsg(final String cid, final long msgId, final ServiceCallback<Void> callback);

    void modifyConvChatContext(final String cid, final String mid, final ServiceCallback<Void> callback);

    void getGlobalChatContextByTypes(final String bizCode,
                                     final List<ChatContextRequestModel> requests,
                                     final ServiceCallback<Map<String, ChatContextResponseModel>> callback);

    void updateChatContextByType(final String cid,
                                 final ChatContextRequestModel request,
                                 final ServiceCallback<Void> callback);

}
