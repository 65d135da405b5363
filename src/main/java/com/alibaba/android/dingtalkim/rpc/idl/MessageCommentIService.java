package com.alibaba.android.dingtalkim.rpc.idl;

import com.alibaba.dingtalk.cspacebase.idl.model.CommentIContentModel;
import com.laiwang.idl.AppName;

import java.util.Map;

import taurus.RpcService;
import taurus.ServiceCallback;

/**
 * Comments (reactions written as text) on a message of a conversation.
 */
@AppName("DD")
public interface MessageCommentIService extends RpcService {
    void addComment(String conversationId, Long messageId, String text, Map<Long, String> atOpenIds,
                    Boolean anonymous, ServiceCallback<CommentIContentModel> callback);
}
